/*
 * Custom RelativeLayout that inflates a recharge-amount layout into itself. It toggles the
 * selected state of its container and money-sign icon, and it shows a whole number as the amount.
 */
package com.ellevia.main.a77zuche.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellevia.main.a77zuche.R;

/**
 * 充值设置
 */

public class AmountOfMoneyView extends RelativeLayout {
    private Context mContext;
    private View layout_main;
    private ImageView iv_money_sign;
    private TextView tv_value;

    public AmountOfMoneyView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public AmountOfMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout as a child. The returned view is
        // therefore this view, and the finds below search the inflated children.
        View mainView = LayoutInflater.from(mContext).inflate(R.layout.layout_recharge_money, this);
        layout_main = mainView.findViewById(R.id.layout_main);
        iv_money_sign = mainView.findViewById(R.id.iv_money_sign);
        tv_value = mainView.findViewById(R.id.tv_value);
    }

    /**
     * Any exception, such as a null view when the layout lacks an id, is caught and only printed,
     * so the call never throws.
     */
    public void setSelect(boolean isSelect) {
        try {
            layout_main.setSelected(isSelect);
            iv_money_sign.setSelected(isSelect);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setValue(int value) {
        try {
            // Concatenating with an empty string shows the plain integer, so 50 displays as "50".
            tv_value.setText("" + value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
