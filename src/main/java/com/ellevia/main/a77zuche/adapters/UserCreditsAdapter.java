/*
 * Lists credit entries, each row showing the entry's content text, its creation date and its
 * credit number with a leading plus sign. A ViewHolder stored in the view tag lets recycled rows
 * skip the child view lookups.
 */
package com.ellevia.main.a77zuche.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.beans.UserCredits;
import com.ellevia.main.a77zuche.utils.TimeUtils;

import java.util.List;

public class UserCreditsAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Public and kept by reference; null means zero rows from getCount and a null item from
	 * getItem.
	 */
	public List<UserCredits.PageBean.ResultBean> dataList;

	public UserCreditsAdapter(Context context, List<UserCredits.PageBean.ResultBean> dataList) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_credits, null);
			holder = new ViewHolder();
			holder.tv_credits_name = (TextView) convertView.findViewById(R.id.tv_credits_name);
			holder.tv_credits_time = (TextView) convertView.findViewById(R.id.tv_credits_time);
			holder.tv_credits_mark = (TextView) convertView.findViewById(R.id.tv_credits_mark);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Any exception while binding is printed and the view is returned as it stands.
		try{
			UserCredits.PageBean.ResultBean resultBean = dataList.get(position);
			holder.tv_credits_name.setText(resultBean.getContent());
			holder.tv_credits_time.setText(TimeUtils.formatyyyyMMdd(resultBean.getCreateTime()));
			// The plus sign is always prepended, so a number of 5 shows as +5.
			holder.tv_credits_mark.setText("+"+resultBean.getNumber());
		}catch (Exception e){
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Caches the three text views found at inflation so that rebinding a reused row needs no
	 * further lookups.
	 */
	class ViewHolder{
		TextView tv_credits_name;
		TextView tv_credits_time;
		TextView tv_credits_mark;
	}
}
