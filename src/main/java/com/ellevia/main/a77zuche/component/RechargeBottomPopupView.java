/*
 * Bottom popup for choosing a recharge payment method among balance, WeChat and Alipay radio
 * buttons. Clicks on the buttons and on view_recharge all go to onClick, which first notifies the
 * optional listener and then records the chosen type. setRadiobuttonChecked keeps only one button
 * checked. getPayType returns the current choice, and setBackgroundAlpha dims the host activity.
 */
package com.ellevia.main.a77zuche.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.ellevia.main.a77zuche.R;

/**
 * 充值
 */

public class RechargeBottomPopupView extends PopupWindow implements View.OnClickListener {
    private View mPopView;
    private Context mContext;
    /**
     * Pay type codes: WECHAT 0, ZHIFUBAO 1, BALANCE 2. miPayType starts as BALANCE before any
     * button is clicked.
     */
    private int WECHAT = 0;
    private int ZHIFUBAO = 1;
    private int BALANCE = 2;
    private int miPayType = BALANCE;
    private OnItemClickListener mListener;
    RadioButton m_radiobutton_balance;
    RadioButton m_radiobutton_wechat;
    RadioButton m_radiobutton_zhifubao;

    public RechargeBottomPopupView(Context context) {
        super(context);
        mContext = context;
        init(context);
        setPopupWindow();
    }

    private void init(Context context) {
        mPopView = LayoutInflater.from(context).inflate(R.layout.dialog_recharge, null);
        m_radiobutton_balance = (RadioButton) mPopView.findViewById(R.id.radiobutton_balance);
        m_radiobutton_wechat = (RadioButton) mPopView.findViewById(R.id.radiobutton_wechat);
        m_radiobutton_zhifubao = (RadioButton) mPopView.findViewById(R.id.radiobutton_zhifubao);

        View view_recharge = mPopView.findViewById(R.id.view_recharge);

        // view_recharge shares onClick with the radio buttons. It reaches the listener but leaves
        // the pay type unchanged.
        view_recharge.setOnClickListener(this);
        m_radiobutton_balance.setOnClickListener(this);
        m_radiobutton_wechat.setOnClickListener(this);
        m_radiobutton_zhifubao.setOnClickListener(this);
    }

    /**
     * The clicked RadioButton checks itself through the platform, so this method only unchecks the
     * other two. A value matching none of the codes just stores it and unchecks nothing.
     */
    private void setRadiobuttonChecked(int item) {
        miPayType = item;
        if (item == BALANCE) {
            m_radiobutton_zhifubao.setChecked(false);
            m_radiobutton_wechat.setChecked(false);
        } else if (item == WECHAT) {
            m_radiobutton_zhifubao.setChecked(false);
            m_radiobutton_balance.setChecked(false);
        } else if (item == ZHIFUBAO) {
            m_radiobutton_balance.setChecked(false);
            m_radiobutton_wechat.setChecked(false);
        }
    }

    private void setPopupWindow() {
        this.setContentView(mPopView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);    //设置弹出窗体的宽
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);   //设置弹出窗体的高
        this.setFocusable(true);    //设置弹出窗体可点击
        this.setAnimationStyle(R.style.point_describe_anim); //设置弹出窗口动画效果
        // A non-null background drawable lets the PopupWindow handle outside touches and the back
        // key.
        this.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.white)));

        mPopView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击内容区域上方时关闭弹出窗
                int height = mPopView.findViewById(R.id.tv_name).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) dismiss();
                }
                return true;
            }
        });
    }

    /**
     * 设置窗口的透明度
     *
     * @param bgAlpha 透明度
     */
    public void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Exactly 1 clears the dim flag. Any other value, such as 0.5, sets that window alpha and
        // turns FLAG_DIM_BEHIND on.
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before miPayType is updated. During the callback, getPayType still
        // returns the previous choice.
        if (mListener != null)
            mListener.setOnItemClick(v);

        int id = v.getId();
        switch (id) {
            case R.id.radiobutton_balance:
                setRadiobuttonChecked(BALANCE);
                break;
            case R.id.radiobutton_wechat:
                setRadiobuttonChecked(WECHAT);
                break;
            case R.id.radiobutton_zhifubao:
                setRadiobuttonChecked(ZHIFUBAO);
                break;

            default:
                break;
        }
    }

    /**
     * Returns 0 for WeChat, 1 for Alipay or 2 for balance, as set by the last radio-button click.
     */
    public int getPayType() {
        return miPayType;
    }

    public interface OnItemClickListener {
        public void setOnItemClick(View v);
    }
}
