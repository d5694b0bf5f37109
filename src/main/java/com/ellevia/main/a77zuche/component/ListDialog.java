/*
 * Dialog that shows a title and a list of DialogShowEntity rows through DialogAdapter. A tap on a
 * row closes the dialog and reports the row's position to the ItemClickListener given at
 * construction.
 */
package com.ellevia.main.a77zuche.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.adapters.DialogAdapter;
import com.ellevia.main.a77zuche.beans.DialogShowEntity;

import java.util.List;

/**
 * listview dialog
 *
 */

public class ListDialog extends Dialog {

    /**
     * Public and read in onCreate, so a list or title changed before the dialog is first created
     * is what gets shown.
     */
    public Context myContext;
    public List<DialogShowEntity> dataList;
    public String title;

    private TextView tv_title;
    private ListView listview;
    private DialogAdapter adapter;
    private ItemClickListener listener;

    public ListDialog(Context context, String strTitle, List<DialogShowEntity> list, ItemClickListener listener) {
        super(context, R.style.MyDialogStyle);
        this.myContext = context;
        this.dataList = list;
        this.title = strTitle;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(myContext).inflate(R.layout.layout_listview_dialog, null);
        setContentView(contentView);

        setCanceledOnTouchOutside(true);

        tv_title = contentView.findViewById(R.id.title);
        // A null or empty title falls back to the default prompt 请选择.
        tv_title.setText(title != null && title.length() != 0 ? title : "请选择");
        listview = contentView.findViewById(R.id.listview);
        adapter = new DialogAdapter(myContext, dataList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The dialog is dismissed before the callback runs. The listener is called without
                // a null check, so a non-null listener must be supplied.
                dismiss();
                listener.itemClick(position);
            }
        });
    }

    /**
     * Receives the ListView position of the tapped row, after the dialog has been dismissed.
     */
    public interface ItemClickListener {
        public void itemClick(int position);
    }

}
