/*
 * Full-screen popup with the same bank card and phone form as the dialog version. Its views are
 * inflated and wired in the constructor, so the setters and getters work right after construction.
 * A touch listener on the root closes the popup when a tap ends above or below the central
 * content. The confirm button forwards to a View.OnClickListener.
 */
package com.ellevia.main.a77zuche.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellevia.main.a77zuche.R;

/**
 * 银行卡注册
 */

public class BankCarkRegistPopWin extends PopupWindow implements android.view.View.OnClickListener {
    private EditText m_edit_bankcard;
    private EditText m_edit_phone;
    private View.OnClickListener positiveListener;
    private TextView positiveButton;
    private Context mContext;
    private View view;

    public BankCarkRegistPopWin(Context context) {
        mContext = context;
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bankcard_regist, null);
        // Outside-touch handling here works together with the root touch listener below. Because
        // the popup fills the screen, most outside taps land on the root view.
        setOutsideTouchable(true);
        //实现点击PopupWindow外屏幕其它地方同样可以使PopupWindow dismiss
        this.view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The tap's y is compared with the top and bottom of ll_center_content. With a top
                // of 400 and a bottom of 900, lifting at y=200 or y=950 dismisses, while y=600
                // keeps the popup open.
                int topheight = view.findViewById(R.id.ll_center_content)
                        .getTop();
                int buttomheight = view
                        .findViewById(R.id.ll_center_content).getBottom();
                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < topheight || y > buttomheight) {
                        dismiss();
                    }
                }

                // Returning true consumes every touch that reaches the root, not only those that
                // dismiss.
                return true;
            }
        });


        positiveButton = view.findViewById(R.id.tv_dialog_ok);
        m_edit_bankcard =  view.findViewById(R.id.edt_bank_card);
        m_edit_phone =  view.findViewById(R.id.edt_phone);

        positiveButton.setOnClickListener(this);
        // 设置PopupWindow的View
        this.setContentView(view);

        // MATCH_PARENT on both sides makes the root cover the screen, which lets the touch
        // listener treat taps outside the centre block as outside taps.
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);// 设置弹出窗的高度
        this.setWidth( WindowManager.LayoutParams.MATCH_PARENT);// 设置弹出窗的宽度
        this.setFocusable(true);// 设置PopupWindow弹出窗体可点击
        // 设置PopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.point_describe_anim);
    }

    /**
     * 设置确定按钮监听事件
     *
     * @param listener
     */
    public void setPositiveButtonListener(View.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setPositiveButtonVisable(int iVisable) {
        positiveButton.setVisibility(iVisable);
    }

    public TextView getPositiveButton() {
        return positiveButton;
    }

    public String getBankcardText() {
        return String.valueOf(m_edit_bankcard.getText());
    }

    public String getPhoneText() {
        return String.valueOf(m_edit_phone.getText());
    }

    /**
     * 设置确定按钮文字
     *
     * @param str
     */
    public void setPositiveButton(String str) {
        if (TextUtils.isEmpty(str)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(str);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_ok:
                if (positiveListener != null) {
                    // The listener receives the popup's root view rather than the clicked button.
                    // The popup stays open unless the listener dismisses it.
                    positiveListener.onClick(view);
                }
                break;
            default:
                break;
        }
    }
}
