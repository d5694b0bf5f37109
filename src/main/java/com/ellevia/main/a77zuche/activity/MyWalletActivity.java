/*
 * Shows the wallet: balance, deposit state and riding-card status, loaded from the server in one
 * request. initView binds the views, draws a first deposit label from the cached MyApplication
 * values, wires the navigation taps and calls loadBalance. loadBalance fetches on a worker thread,
 * and the handler parses the reply, caches the raw balance and deposit in MyApplication, redraws
 * the deposit label and calls showContent for the card section. The deposit, recharge and
 * card-purchase screens are opened for a result, and onActivityResult reloads the balance when one
 * of them reports success.
 */
package com.ellevia.main.a77zuche.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellevia.main.a77zuche.BaseActivity;
import com.ellevia.main.a77zuche.MyApplication;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.beans.BalanceResult;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.utils.JsonUtils;
import com.ellevia.main.a77zuche.utils.TimeUtils;

public class MyWalletActivity extends BaseActivity {
    private TextView tv_balance, tv_deposit, tv_card_time, tv_card_state, tv_card_notice, tv_card_title, tv_card_buying;
    private View layout_my_deposit;
    private LinearLayout ll_cardtime;
    private ImageView iv_buying, iv_right_arrow;
    private View layout_recharge;
    private View layout_details;
    /**
     * Holds the balance in yuan from the latest successful reply. It is static, so it is shared by
     * every instance and stays set after the screen closes, and it is 0 before any reply. It is
     * the value handed to the recharge screen.
     */
    private static double balance = 0;

    /**
     * Created on the main thread during field setup, so replies posted from loadBalance's worker
     * thread are handled on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply may come after the screen was left.
            if (isDestroyed()) return;
            cancelLoadingDialog();
            try {
                if (msg.obj != null) {
                    BalanceResult entity = JsonUtils.deserialize(msg.obj.toString(), BalanceResult.class);
                    if (entity.getResponse().getRet() == 0) {
                        // The server amount in fen is shown in yuan, e.g. 2250 shows as "¥ 22.5";
                        // the undivided values are what get cached below.
                        balance = entity.getResponse().getData().getBalance()/100.0;
                        tv_balance.setText("¥ " + balance);
                        MyApplication.getInstance().setBalanceAndDeposit(entity.getResponse().getData().getBalance(), entity.getResponse().getData().getDeposit());
                        // Reads the deposit that was just cached from this reply, so the label
                        // follows the server value rather than the earlier cached one.
                        if (MyApplication.getInstance().getDeposit() != 0) {
                            tv_deposit.setTextColor(Color.GRAY);
                            tv_deposit.setBackgroundColor(Color.WHITE);
                            iv_right_arrow.setVisibility(View.VISIBLE);
                            tv_deposit.setText("押金299");
                        } else {
                            iv_right_arrow.setVisibility(View.GONE);
                            tv_deposit.setText(getString(R.string.wallet_todeposit));
                        }
                        showContent(entity.getResponse().getData());
                    } else {
                        showToast(entity.getResponse().getDesc().toString(), Toast.LENGTH_SHORT);
                    }
                } else {
                    showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, such as a missing response or data object, shows the generic HTTP
                // error.
                showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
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

        tv_balance = (TextView) findViewById(R.id.tv_value);
        tv_deposit = (TextView) findViewById(R.id.tv_deposit);
        ll_cardtime = (LinearLayout) findViewById(R.id.ll_cardtime);
        iv_buying = (ImageView) findViewById(R.id.iv_buying);
        tv_card_notice = (TextView) findViewById(R.id.tv_card_notice);
        tv_card_title = (TextView) findViewById(R.id.tv_card_title);
        tv_card_state = (TextView) findViewById(R.id.tv_card_state);
        tv_card_time = (TextView) findViewById(R.id.tv_card_time);
        tv_card_buying = (TextView) findViewById(R.id.tv_card_buying);
        iv_right_arrow = (ImageView) findViewById(R.id.iv_right_arrow);
        layout_my_deposit = findViewById(R.id.layout_my_deposit);
        layout_recharge = findViewById(R.id.view_recharge);
        layout_details = findViewById(R.id.view_details);

        // Draws a provisional label from the cached deposit so the row is filled before the reply.
        // The handler later redraws it and also sets the arrow, which this branch leaves alone.
        if (MyApplication.getInstance().getDeposit() != 0) {
            tv_deposit.setTextColor(Color.GRAY);
            tv_deposit.setBackgroundColor(Color.WHITE);
            tv_deposit.setText("押金299");
        } else {
            tv_deposit.setText(getString(R.string.wallet_todeposit));
        }
        // Both targets use request code 1001, so onActivityResult reloads after either screen
        // succeeds.
        layout_my_deposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                if (MyApplication.getInstance().getDeposit() != 0) {
                    intent.setClass(mContext, MyDepositActivity.class);
                    startActivityForResult(intent, 1001);
                } else {
                    intent.setClass(mContext, DepositRechargeActivity.class);
                    startActivityForResult(intent, 1001);
                }
            }
        });
        layout_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WalletRechargeActivity.class);
                // Passes the balance in yuan, which is 0 if the first reply has not arrived or
                // failed.
                intent.putExtra("balance",balance);
                startActivityForResult(intent, 1001);
            }
        });
        layout_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, RechargeDetailedActivity.class);
                startActivity(intent);
            }
        });

        tv_card_buying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RidingCardRechargeActivity.class);
                // Request code 1234 matches the code the deposit screen returns as its result, and
                // onActivityResult accepts both values as request and result codes.
                startActivityForResult(intent, 1234);
            }
        });

        // Called last, because the handler writes to every view bound above.
        loadBalance();
    }

    private void loadBalance() {
        // The dialog is closed by the handler, so every reply, including null or failed ones,
        // dismisses it.
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.obj = ClientAPI.getBalance();
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * monthCard selects the card layout: -1 means never bought, 0 means expired, and a positive
     * value is the days left. For example, 15 shows "15天" with an end date from monthTime. A value
     * below -1 matches no branch and leaves the section as it was.
     */
    private void showContent(BalanceResult.ResponseBean.DataBean data) {
        if (data.getMonthCard() == -1) {//未购买过卡
            ll_cardtime.setVisibility(View.GONE);
            iv_buying.setVisibility(View.VISIBLE);
            tv_card_title.setText(getString(R.string.wallet_mycard));
            tv_card_notice.setText(getString(R.string.wallet_ridingcard_notice1));
            tv_card_buying.setText(getString(R.string.wallet_tobuy));
        } else if (data.getMonthCard() == 0) {//卡已过期
            ll_cardtime.setVisibility(View.VISIBLE);
            iv_buying.setVisibility(View.GONE);
            tv_card_title.setText(getString(R.string.wallet_ridingcard_resttime));
            tv_card_notice.setText(getString(R.string.wallet_ridingcard_notice2));
            tv_card_buying.setText(getString(R.string.wallet_card_renew));
            tv_card_state.setText(getString(R.string.wallet_expired));
            tv_card_time.setText(TimeUtils.formatyyyyMMddCHINA(data.getMonthTime()) + "到期");
        } else if (data.getMonthCard() > 0) {//卡在使用
            ll_cardtime.setVisibility(View.VISIBLE);
            iv_buying.setVisibility(View.GONE);
            tv_card_title.setText(getString(R.string.wallet_ridingcard_resttime));
            tv_card_buying.setText(getString(R.string.wallet_card_renew));
            tv_card_state.setText(getString(R.string.wallet_using));
            tv_card_time.setText(TimeUtils.formatyyyyMMddCHINA(data.getMonthTime()) + "到期");
            // The larger bold notice style is set only in the active branch, and the other
            // branches do not reset it.
            tv_card_notice.setTextSize(18);
            tv_card_notice.getPaint().setFakeBoldText(true); //设置粗体
            tv_card_notice.setText(data.getMonthCard() + "天");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The balance is reloaded when a 1001 or 1234 screen ends with RESULT_OK or its own success code 1234.
        if (resultCode == RESULT_OK || resultCode == 1234) {
            // Any other request code with a success result is ignored.
            if (requestCode == 1001|| requestCode==1234) {
                loadBalance();
            }
        }
    }
}
