/*
 * Base screen that gives its subclasses toast helpers and one shared spinner dialog, which is
 * shown and retitled through showLoadingDialog, dismissed through cancelLoadingDialog and closed
 * automatically in onDestroy.
 */
package com.ellevia.main.a77zuche;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * 界面基类: 提示框与加载对话框
 */
public class BaseActivity extends Activity {

    /**
     * getClass() runs on the real instance, so a subclass gets its own simple name, e.g.
     * AboutActivity.
     */
    protected String TAG = getClass().getSimpleName();
    //当前界面
    protected BaseActivity mContext = this;
    //加载对话框
    private ProgressDialog loadingDialog;

    public void showToast(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    public void showToast(int resId, int duration) {
        Toast.makeText(this, resId, duration).show();
    }

    public void showLoadingDialog() {
        showLoadingDialog(R.string.base_loading);
    }

    public void showLoadingDialog(int resId) {
        // One dialog is reused; its message is replaced on every call.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Touches outside the dialog do not close it.
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(getString(resId));
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void cancelLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a still-visible dialog from outliving its
        // window.
        cancelLoadingDialog();
        super.onDestroy();
    }
}
