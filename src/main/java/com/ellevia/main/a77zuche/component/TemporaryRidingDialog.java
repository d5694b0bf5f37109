/*
 * A two-choice dialog with image buttons that reports the choice through standard DialogInterface
 * click listeners. Either tap first dismisses the dialog, then calls the matching listener if one
 * was set.
 */
package com.ellevia.main.a77zuche.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ellevia.main.a77zuche.R;

public class TemporaryRidingDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private android.content.DialogInterface.OnClickListener positiveListener;
    private android.content.DialogInterface.OnClickListener negativeListener;

    private ImageView iv_continue_regist;
    private ImageView iv_temporary_riding;

    public TemporaryRidingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public TemporaryRidingDialog(Context context) {
        // The one-argument constructor applies the app's MyDialog theme.
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_temporary_riding);
        iv_continue_regist = (ImageView) findViewById(R.id.iv_continue_regist);
        iv_temporary_riding = (ImageView) findViewById(R.id.iv_temporary_riding);
        // The views exist only after setContentView, so the listeners are wired here in onCreate.
        iv_continue_regist.setOnClickListener(this);
        iv_temporary_riding.setOnClickListener(this);
    }

    public void setPositiveButtonListener(android.content.DialogInterface.OnClickListener listener) {
        positiveListener = listener;
    }

    /**
     * Sets the listener for the continue-registration image, which is delivered as
     * BUTTON_NEGATIVE.
     */
    public void setNagetiveButtonListener(android.content.DialogInterface.OnClickListener listener) {
        negativeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before dispatch, so the listener runs while it is already
        // closing; when no listener is set, the tap just closes it.
        this.dismiss();
        switch (v.getId()) {
            case R.id.iv_continue_regist:
                if (negativeListener != null) {
                    negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
                break;
            case R.id.iv_temporary_riding:
                if (positiveListener != null) {
                    positiveListener.onClick(this,DialogInterface.BUTTON_POSITIVE);
                }
                break;

        }
    }
}
