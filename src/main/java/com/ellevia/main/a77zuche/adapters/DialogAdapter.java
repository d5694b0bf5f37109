/*
 * Feeds a list of DialogShowEntity items to a list view, one text row per item showing its
 * showName.
 */
package com.ellevia.main.a77zuche.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.beans.DialogShowEntity;

import java.util.List;

/**
 * 列表对话框的选项: 每行显示showName
 */
public class DialogAdapter extends BaseAdapter {

    private Context mContext;
    private List<DialogShowEntity> dataList;

    public DialogAdapter(Context context, List<DialogShowEntity> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; items carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when no recycled view is offered; the text is set on every call
        // because a recycled row still holds another item's name.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_dialog_item)).setText(dataList.get(position).getShowName());
        return convertView;
    }
}
