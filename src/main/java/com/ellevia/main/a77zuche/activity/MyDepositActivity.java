/*
 * Lets the user ask for their deposit back. The refund button checks the deposit and balance
 * cached in MyApplication. A zero deposit opens the deposit recharge screen, a negative balance
 * shows a warning, and otherwise a confirm dialog appears whose positive button calls refund.
 * refund sends the request on a worker thread, and the handler reads the reply. On success it
 * clears the cached deposit, sets result code 1234 and closes.
 */
package com.ellevia.main.a77zuche.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellevia.main.a77zuche.BaseActivity;
import com.ellevia.main.a77zuche.MyApplication;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.beans.RefundDepositEntity;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.component.CenterAlertDialog;
import com.ellevia.main.a77zuche.utils.JsonUtils;

public class MyDepositActivity extends BaseActivity {
    private TextView tv_refund_deposit;

    /**
     * The only message posted here comes from refund, so the handler does not check msg.what.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cancelLoadingDialog();
            try {
                if (msg.obj != null) {
                    RefundDepositEntity entity = JsonUtils.deserialize(msg.obj.toString(), RefundDepositEntity.class);
                    // A ret of 0 means the refund was accepted, and any other value shows the
                    // server's desc.
                    if (entity.getResponse().getRet() == 0) {
                        showToast("申请成功", Toast.LENGTH_SHORT);
                        // The cached deposit is zeroed at once, so other screens that read
                        // MyApplication see no deposit before their next server load.
                        MyApplication.getInstance().setDeposit(0);
                        // 1234 is one of the result codes MyWalletActivity accepts to reload the
                        // balance.
                        setResult(1234);
                        finish();
                    } else {
                        showToast(entity.getResponse().getDesc(), Toast.LENGTH_SHORT);
                    }
                } else {
                    showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
            }


        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_deposit);
        initView();
    }

    private void initView() {
        View back = findViewById(R.id.view_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_refund_deposit = (TextView) findViewById(R.id.tv_refund_deposit);
        tv_refund_deposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero deposit sends the user to pay one rather than refund it.
                if (MyApplication.getInstance().getDeposit() != 0.0) {
                    // The refund is refused while the cached balance is below zero, for example an
                    // account owing money.
                    if (MyApplication.getInstance().getBalance() < 0) {
                        showToast(R.string.cant_refund_deposit, Toast.LENGTH_SHORT);
                    } else {
                        // The dialog is shown before its texts and listener are set, and only the
                        // confirm button has an action here.
                        CenterAlertDialog alertDialog = new CenterAlertDialog(mContext);
                        alertDialog.show();
                        alertDialog.setTitle("退还押金");
                        alertDialog.setMessage("确定要退还押金吗？");
                        alertDialog.setNagetiveButton("取消");
                        alertDialog.setPositiveButton("确定");
                        alertDialog.setPositiveButtonListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                refund();
                            }
                        });
                    }
                } else {
                    Intent intent = new Intent(mContext, DepositRechargeActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The message is sent with the default what of 0, which the handler ignores.
     */
    private void refund() {
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.obj = ClientAPI.refundDeposit();
                handler.sendMessage(msg);
            }
        }).start();
    }
}
