/*
 * Settings screen that shows and clears the Glide image cache size, opens the about screen and
 * four web documents, and logs the user out. initView wires each row view to a click listener. The
 * four document rows differ only in the URL and title they pass to WebViewActivity. Logging out
 * asks for confirmation, then clears the stored user, opens the registration screen, closes this
 * screen and logs out of the message service if one exists.
 */
package com.ellevia.main.a77zuche.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ellevia.main.a77zuche.BaseActivity;
import com.ellevia.main.a77zuche.MyApplication;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.component.CenterAlertDialog;
import com.ellevia.main.a77zuche.service.MessageService;
import com.ellevia.main.a77zuche.utils.GlideCacheUtil;

/**
 * 系统设置
 */
public class SettingsActivity extends BaseActivity {

    /**
     * Holds the cache size text from GlideCacheUtil; it is written only from the delayed runnable
     * in showCacheData.
     */
    private TextView tv_cache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
    }

    private void initView() {
        View back = findViewById(R.id.view_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.this.finish();
            }
        });

        //显示缓存数据
        tv_cache = findViewById(R.id.tv_cache);
        // Must run after tv_cache is found, since the delayed runnable writes to it.
        showCacheData();

        //缓存
        View view_cache = findViewById(R.id.view_cache);
        view_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除缓存
                GlideCacheUtil.getInstance().clearImageAllCache(mContext);
                // Re-reads the size after clearing, so the label shows the value GlideCacheUtil
                // reports once the delay has passed.
                showCacheData();
            }
        });

        //关于我们
        View view_about = findViewById(R.id.view_about);
        view_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AboutActivity.class);
                startActivity(intent);
            }
        });

        //用户协议
        View view_user_agreement = findViewById(R.id.view_user_agreement);
        view_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // Each document row passes the page URL under "load_url" and the header text under
                // "head_show"; only these two values differ between the four rows.
                intent.putExtra("load_url", ClientAPI.USER_AGREEMENT);
                intent.putExtra("head_show", "用户协议");
                startActivity(intent);
            }
        });

        //押金说明
        View view_deposit_instructions = findViewById(R.id.view_deposit_instructions);
        view_deposit_instructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("load_url", ClientAPI.DEPOSIT_INSTRUCTIONS);
                intent.putExtra("head_show", "押金说明");
                startActivity(intent);
            }
        });

        //充值协议
        View view_recharge_agreement = findViewById(R.id.view_recharge_agreement);
        view_recharge_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("load_url", ClientAPI.RECHARGE_AGREEMENT);
                intent.putExtra("head_show", "充值协议");
                startActivity(intent);
            }
        });

        //服务条款
        View view_use_agreement = findViewById(R.id.view_use_agreement);
        view_use_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("load_url", ClientAPI.SERVICE_AGREEMENT);
                intent.putExtra("head_show", "服务条款");
                startActivity(intent);
            }
        });

        //退出登录
        View view_logout = findViewById(R.id.view_logout);
        view_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CenterAlertDialog alertDialog = new CenterAlertDialog(mContext);
                alertDialog.show();
                alertDialog.setTitle("退出登录");
                alertDialog.setMessage("确定要退出登录吗？");
                alertDialog.setNagetiveButton("取消");
                // Only the positive button gets a listener; the negative button receives just its
                // text.
                alertDialog.setPositiveButton("确定");
                alertDialog.setPositiveButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //清除登录信息
                        MyApplication.getInstance().clearUser();

                        //1.进入注册界面，关闭当前界面
                        Intent intent = new Intent(mContext, RegisterActivity.class);
                        startActivity(intent);
                        // finish() only schedules the close, so logoutSocket below still runs
                        // within this same click, after the user is cleared and the registration
                        // screen is started.
                        SettingsActivity.this.finish();

                        //2.socket退出
                        logoutSocket();
                    }
                });
            }
        });
    }

    /**
     * 显示缓存
     */
    private void showCacheData() {
        try {
            Log.e(TAG, "查询cache");
            // The new Handler is bound to the looper of the calling main thread, so the runnable
            // updates tv_cache on the UI thread 500 ms after the call; the size shown is whatever
            // GlideCacheUtil reports at that moment, not at the click.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_cache.setText(GlideCacheUtil.getInstance().getCacheSize(mContext));
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * socket退出
     */
    private void logoutSocket() {
        MessageService service = MyApplication.getInstance().getMessageService();
        // A null service is skipped, so logging out works whether or not the message service
        // exists.
        if (service != null) {
            service.logout();
        }
    }

}
