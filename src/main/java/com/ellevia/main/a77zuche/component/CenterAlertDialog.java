/*
 * Shows a title-less dialog from a layout with a title, a message, and a negative and a positive
 * text button. The setters fill in the texts, and setting a button's text also makes that button
 * visible. Either button dismisses the dialog; the positive one then calls the listener set
 * through setPositiveButtonListener with BUTTON_POSITIVE.
 */
package com.ellevia.main.a77zuche.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ellevia.main.a77zuche.R;

/**
 * 居中确认框: 标题, 内容, 取消与确定按钮. 按钮在设置文字后才显示, 点击后对话框关闭.
 */
public class CenterAlertDialog extends Dialog implements View.OnClickListener {

    private TextView tv_title, tv_message, tv_negative, tv_positive;
    private DialogInterface.OnClickListener positiveListener;

    public CenterAlertDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView adds content to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_center_alert);
        tv_title = (TextView) findViewById(R.id.tv_alert_title);
        tv_message = (TextView) findViewById(R.id.tv_alert_message);
        tv_negative = (TextView) findViewById(R.id.tv_alert_negative);
        tv_positive = (TextView) findViewById(R.id.tv_alert_positive);
        tv_negative.setOnClickListener(this);
        tv_positive.setOnClickListener(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        tv_title.setText(title);
    }

    public void setMessage(String message) {
        tv_message.setText(message);
    }

    public void setNagetiveButton(String text) {
        // Visibility is set only here, so a button whose text is never set keeps the visibility
        // the layout gives it.
        tv_negative.setText(text);
        tv_negative.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(String text) {
        tv_positive.setText(text);
        tv_positive.setVisibility(View.VISIBLE);
    }

    public void setPositiveButtonListener(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
    }

    @Override
    public void onClick(View v) {
        // dismiss runs first, so the listener runs while the dialog is already closing. The
        // negative button has no callback of its own.
        dismiss();
        if (v == tv_positive && positiveListener != null) {
            positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
    }
}
