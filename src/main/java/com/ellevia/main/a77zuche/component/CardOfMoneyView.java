/*
 * Custom RelativeLayout for a riding-card price option that shows a duration label and a price.
 * Selecting it switches the container's selected state and recolours both texts.
 */
package com.ellevia.main.a77zuche.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.utils.StringUtils;

/**
 * 充值设置
 */

public class CardOfMoneyView extends RelativeLayout {
    private Context mContext;
    private View layout_main;
    private TextView tv_time;
    private TextView tv_value;

    public CardOfMoneyView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardOfMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        View mainView = LayoutInflater.from(mContext).inflate(R.layout.layout_ridingcard_money, this);
        layout_main = mainView.findViewById(R.id.layout_main);
        tv_time = (TextView) mainView.findViewById(R.id.tv_time);
        tv_value = (TextView) mainView.findViewById(R.id.tv_value);
    }

    public void setSelect(boolean isSelect) {
        try {
            layout_main.setSelected(isSelect);
            // Both texts use colorAccent when selected and text_black otherwise. Any failure, such
            // as a missing view, is caught and only printed.
            tv_time.setTextColor(mContext.getResources().getColor(isSelect ? R.color.colorAccent : R.color.text_black));
            tv_value.setTextColor(mContext.getResources().getColor(isSelect ? R.color.colorAccent : R.color.text_black));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setValue(int value) {
        try {
            // The value is passed to StringUtils.fromFenToYuan, and the unit 元 is appended to the
            // result.
            tv_value.setText(StringUtils.fromFenToYuan(value) + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTime(String value) {
        try {
            // Concatenation means a null argument is displayed as the text "null".
            tv_time.setText("" + value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
