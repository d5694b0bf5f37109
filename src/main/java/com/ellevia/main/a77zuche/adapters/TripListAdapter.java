/*
 * Binds trip records to rows showing the trip time, the bike number prefixed with NO., the fee
 * after a currency sign, and a paid or unpaid label. Rows reuse inflated views by keeping a
 * ViewHolder in each view's tag.
 */
package com.ellevia.main.a77zuche.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.beans.Trip;
import com.ellevia.main.a77zuche.utils.StringUtils;
import com.ellevia.main.a77zuche.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class TripListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The empty initial list is replaced by the constructor argument, so the caller's list is used
     * directly and getCount and getItem read it without a null check.
     */
    private List<Trip.PageBean.ResultBean> mTripList = new ArrayList<>();

    public TripListAdapter(Context context, List<Trip.PageBean.ResultBean> triplist) {
        this.mContext = context;
        this.mTripList = triplist;
    }

    @Override
    public int getCount() {
        return mTripList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTripList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.triplist_items, null);
            holder.tv_triptime = (TextView) convertView.findViewById(R.id.tv_triptime);
            holder.tv_bikenumber = (TextView) convertView.findViewById(R.id.tv_bikenumber);
            holder.tv_bikingspend = (TextView) convertView.findViewById(R.id.tv_bikingspend);
            holder.tv_paystatus = (TextView) convertView.findViewById(R.id.tv_paystatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Trip.PageBean.ResultBean data = mTripList.get(position);
        // A null entry leaves the row with whatever the recycled view already showed.
        if (data != null) {
            holder.tv_triptime.setText(TimeUtils.formatyyyyMMddss(data.getCreateTime()));
            holder.tv_bikenumber.setText("NO." + data.getBikeSn());
            holder.tv_bikingspend.setText("\u00A5 " +StringUtils.fromFenToYuan(data.getBalanceFee()));
            // Only pay status 1 counts as paid; every other value shows the unpaid label.
            if(data.getPayStatus() == 1){
                holder.tv_paystatus.setText("已付款");
            }else{
                holder.tv_paystatus.setText("未付款");
            }
        }

        return convertView;
    }


    /**
     * Static, unlike the holders in the other adapters, so it keeps no reference to the adapter.
     */
    public static class ViewHolder {
        TextView tv_triptime;
        TextView tv_bikenumber;
        TextView tv_bikingspend;
        TextView tv_paystatus;
    }
}
