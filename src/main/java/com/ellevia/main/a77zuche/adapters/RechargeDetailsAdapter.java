/*
 * Turns recharge records into list rows, mapping each record's numeric type, pay status and pay
 * channel to Chinese labels and its amount to a yuan figure. Rows are recycled through a
 * ViewHolder stored as the view's tag, so child view lookups happen once per inflated row. Binding
 * runs inside a try block; if anything throws, the stack trace is printed and the view is still
 * returned with whatever text it already held.
 */
package com.ellevia.main.a77zuche.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.beans.RechargeDetailsResult;
import com.ellevia.main.a77zuche.utils.TimeUtils;

import java.util.List;

/**
 * @ClassName: RechargeDetailsAdapter
 * @Description: 充值详情
 */
public class RechargeDetailsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Public and held by reference; a null list yields zero rows from getCount and a null item
     * from getItem.
     */
    public List<RechargeDetailsResult.ResponseBean.DataBean.ListBean> dataList;

    public RechargeDetailsAdapter(Context context, List<RechargeDetailsResult.ResponseBean.DataBean.ListBean> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_details, null);
            holder = new ViewHolder();
            holder.tv_recharge_type = (TextView) convertView.findViewById(R.id.tv_recharge_type);
            holder.tv_from_type = (TextView) convertView.findViewById(R.id.tv_from_type);
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_recharge_amount);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_recharge_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            RechargeDetailsResult.ResponseBean.DataBean.ListBean bean =
                    dataList.get(position);

            String rechargeTypeText = "";

            String payTypeText = "";
            int rechargeType = bean.getType();
            // Type 0 starts with a generic deposit label, and pay status 1, 2 or 3 picks paid,
            // refund requested or refunded; any other status keeps the generic label.
            if (rechargeType == 0) {
                rechargeTypeText = "押金";
                if (bean.getPayStatus() == 1) {
                    rechargeTypeText = "押金缴纳成功";
                } else if (bean.getPayStatus() == 2) {
                    rechargeTypeText = "申请退押金中";
                } else if (bean.getPayStatus() == 3) {
                    rechargeTypeText = "押金退款成功";
                }
            } else if (rechargeType == 1) {
                // Type 1 changes its label only for status 1 (top-up succeeded); type 2 shows the
                // same label whatever the status, and any other type shows the unknown label.
                rechargeTypeText = "余额";
                if (bean.getPayStatus() == 1) {
                    rechargeTypeText = "余额充值成功";
                }
            } else if (rechargeType == 2) {
                rechargeTypeText = "骑行卡";
                if (bean.getPayStatus() == 1) {
                    rechargeTypeText = "骑行卡";
                }
            } else {
                rechargeTypeText = "未知";
            }

            int payChannel = bean.getPayType();
            // Channels 0, 1 and 2 map to WeChat Pay, Alipay and balance payment; any other value
            // shows the unknown label.
            if (payChannel == 0) {
                payTypeText = "微信支付";
            } else if (payChannel == 1) {
                payTypeText = "支付宝支付";
            } else if (payChannel == 2) {
                payTypeText = "余额支付";
            } else {
                payTypeText = "未知";
            }

            holder.tv_recharge_type.setText(rechargeTypeText);
            holder.tv_from_type.setText(payTypeText);
            // The amount is divided by 100 as a double and concatenated, so 1250 shows as 12.5元
            // and 1200 as 12.0元.
            holder.tv_amount.setText(bean.getPayAmount() / 100d + "元");
            holder.tv_time.setText(TimeUtils.getSimpleFormatDate(bean.getCreate_time()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_recharge_type;
        TextView tv_from_type;
        TextView tv_amount;
        TextView tv_time;
    }
}
