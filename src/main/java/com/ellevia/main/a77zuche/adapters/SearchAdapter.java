/*
 * Adapts a list of SearchEntity items to rows showing each item's name and address in two text
 * views.
 */
package com.ellevia.main.a77zuche.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.beans.SearchEntity;

import java.util.List;

/**
 * 搜索地址结果与历史: 名称和地址
 */
public class SearchAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Public so callers can swap the list in place; after any change they must call
     * notifyDataSetChanged for the view to refresh.
     */
    public List<SearchEntity> dataList;

    public SearchAdapter(Context context, List<SearchEntity> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // Null counts as zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and both texts are overwritten every time so no old
        // entry shows through.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_address, parent, false);
        }
        SearchEntity entity = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_search_name)).setText(entity.getName());
        ((TextView) convertView.findViewById(R.id.tv_search_address)).setText(entity.getAddress());
        return convertView;
    }
}
