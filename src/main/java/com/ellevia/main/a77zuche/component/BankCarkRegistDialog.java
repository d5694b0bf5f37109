/*
 * Dialog that collects a bank card number and a phone number. onCreate inflates the views and
 * wires the confirm button to onClick, which forwards to the listener set through
 * setPositiveButtonListener. Callers read the entered text through the two getters.
 */
package com.ellevia.main.a77zuche.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellevia.main.a77zuche.R;

/**
 * 银行卡注册
 */

public class BankCarkRegistDialog extends Dialog implements android.view.View.OnClickListener {
    private EditText m_edit_bankcard;
    private EditText m_edit_phone;
    private DialogInterface.OnClickListener positiveListener;
    private TextView positiveButton;
    private Context mContext;

    public BankCarkRegistDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public BankCarkRegistDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Only this constructor applies the MyDialog style and stores the context. The other two
     * constructors rely on the theme or cancel settings passed in.
     */
    public BankCarkRegistDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view fields are assigned only here. setPositiveButton, setPositiveButtonVisable,
        // getPositiveButton and both text getters therefore need the dialog to have been created,
        // for example by show, before they are called.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bankcard_regist);
        positiveButton = findViewById(R.id.tv_dialog_ok);
        m_edit_bankcard = (EditText) findViewById(R.id.edt_bank_card);
        m_edit_phone = (EditText) findViewById(R.id.edt_phone);

        positiveButton.setOnClickListener(this);
    }

    /**
     * 设置确定按钮监听事件
     *
     * @param listener
     */
    public void setPositiveButtonListener(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setPositiveButtonVisable(int iVisable) {
        positiveButton.setVisibility(iVisable);
    }

    public TextView getPositiveButton() {
        return positiveButton;
    }

    public String getBankcardText() {
        // String.valueOf turns the EditText's Editable into its current text.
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
        // Null or empty text hides the confirm button entirely. Any other text makes it visible
        // with that label.
        if (TextUtils.isEmpty(str)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(str);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_ok:
                if (positiveListener != null) {
                    // The listener receives BUTTON_POSITIVE. The dialog does not dismiss itself
                    // here, so the listener must call dismiss if it wants the dialog closed.
                    positiveListener.onClick(BankCarkRegistDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                break;
            default:
                break;
        }
    }
}
