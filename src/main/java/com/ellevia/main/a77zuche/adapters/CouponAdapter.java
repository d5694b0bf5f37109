/*
 * Fills a list of coupon rows from the caller's coupon data beans, showing each coupon's fee, a
 * phone restriction line and a start-to-end validity range. Rows are recycled through a ViewHolder
 * kept in each view's tag, so getView inflates and looks up child views only when it gets no row
 * to reuse. Each bound row's image also gets a click handler that can close the hosting coupon
 * screen.
 */
package com.ellevia.main.a77zuche.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellevia.main.a77zuche.MyApplication;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.activity.MyCouponActivity;
import com.ellevia.main.a77zuche.beans.CouponResult;
import com.ellevia.main.a77zuche.utils.StringUtils;
import com.ellevia.main.a77zuche.utils.TimeUtils;

import java.util.List;

public class CouponAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Public and held by reference, so the list the caller passes is the one shown; a null list
	 * counts as zero rows.
	 */
	public List<CouponResult.ResponseBean.DataBean> dataList;

	public CouponAdapter(Context context, List<CouponResult.ResponseBean.DataBean> dataList) {
		this.mContext = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList == null? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an item's id changes when items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon, null);
			holder = new ViewHolder();
			holder.tv_fee = (TextView) convertView.findViewById(R.id.tv_fee);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_riding = (ImageView) convertView.findViewById(R.id.iv_riding);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		try{
			int fee = dataList.get(position).getFee();
			holder.tv_fee.setText(StringUtils.fromFenToYuan(fee));
			// The phone number comes from the application singleton, not from the coupon, so every
			// row shows the same number.
			holder.tv_phone.setText("限手机号" + MyApplication.getInstance().getPhone() + "的用户使用");
			holder.tv_time.setText("限"+TimeUtils.formatyyyyMMdd(dataList.get(position).getStartTime())+"至"+
			TimeUtils.formatyyyyMMdd(dataList.get(position).getEndTime())+"使用");

			holder.iv_riding.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finishes only when the adapter was built with the coupon activity itself as
					// its context; with any other context the click does nothing.
					if(mContext instanceof MyCouponActivity){
						MyCouponActivity activity = (MyCouponActivity) mContext;
						activity.finish();
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}

		return convertView;
	}

	class ViewHolder{
		TextView tv_fee;
		TextView tv_phone;
		TextView tv_time;
		ImageView iv_riding;
	}
}
