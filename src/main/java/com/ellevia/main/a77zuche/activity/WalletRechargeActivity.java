/*
 * Lets the user top up a wallet by picking one of four fixed amounts and paying through WeChat Pay
 * or Alipay. Each network call runs on a new background thread and posts its JSONObject to a
 * Handler field. That Handler runs on the main thread and either updates views or starts the next
 * step. Picking an amount fetches promotion text for it; pressing pay asks ClientAPI.recharge for
 * an order and hands the returned order data to the WeChat or Alipay SDK. A WeChat result comes
 * back as an EventBus event and an Alipay result through mHandler; on success either path sets
 * result code 1234 and closes the screen.
 */
package com.ellevia.main.a77zuche.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ellevia.main.a77zuche.BaseActivity;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.beans.OrderInfo_WX_Entity;
import com.ellevia.main.a77zuche.beans.OrderInfo_ZFB_Entity;
import com.ellevia.main.a77zuche.beans.PayResult;
import com.ellevia.main.a77zuche.beans.RechargeActivityEntity;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.component.AmountOfMoneyView;
import com.ellevia.main.a77zuche.utils.EventCons;
import com.ellevia.main.a77zuche.utils.JsonUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class WalletRechargeActivity extends BaseActivity {
    private View view_pay;
    /**
     * Amounts shown on the four buttons, in the same order as moneyView1 to moneyView4; each is
     * multiplied by 100 before going to the server, so 20 is sent as 2000.
     */
    private int[] valueArray = new int[]{10, 20, 50, 100};// 充值金额数组
    private AmountOfMoneyView moneyView1;
    private AmountOfMoneyView moneyView2;
    private AmountOfMoneyView moneyView3;
    private AmountOfMoneyView moneyView4;
    /**
     * Index into valueArray of the selected amount, starting on the first entry (10); it also tags
     * promotion replies so stale ones can be filtered.
     */
    private int selectIndex = 0;
    private ImageView iv_cb_weixin;
    private ImageView iv_cb_zhifubao;
    private View layout_choose_weixin;
    private View layout_choose_zhifubao;
    private TextView tv_recharge_activity_info;
    private TextView tv_balance;
    /**
     * 0:微信 <br>
     * 1.支付宝
     */
    private int chooseType = 0;

    /**
     * Read from the launching intent's "balance" extra, 0 when absent, and only displayed.
     */
    private double balance = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_recharge);
        balance = getIntent().getDoubleExtra("balance", 0);
        msgApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
        msgApi.registerApp("YOUR_WX_APP_ID");
        initView();
        // Fetches promotion text for the default amount; later selections start their own fetches
        // from the click listener.
        loadRechargeInfo(selectIndex);
    }

    private void initView() {
        View back = findViewById(R.id.view_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        moneyView1 = (AmountOfMoneyView) findViewById(R.id.money_view1);
        moneyView2 = (AmountOfMoneyView) findViewById(R.id.money_view2);
        moneyView3 = (AmountOfMoneyView) findViewById(R.id.money_view3);
        moneyView4 = (AmountOfMoneyView) findViewById(R.id.money_view4);

        // Captured by every click listener so that one click can clear the selection on the other
        // three views.
        final AmountOfMoneyView[] views = new AmountOfMoneyView[]{moneyView1, moneyView2, moneyView3, moneyView4};

        for (int i = 0; i < views.length; i++) {
            // Copied to a final local so each listener keeps its own index.
            final int index = i;
            AmountOfMoneyView aView = views[index];
            aView.setValue(valueArray[index]);
            if (index == selectIndex) {
                aView.setSelected(true);
            } else {
                aView.setSelected(false);
            }
            aView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Clicking the amount that is already selected does nothing, so no duplicate
                    // request is sent.
                    if (index != selectIndex) {
                        // Default text stays visible until the reply for the new amount arrives.
                        tv_recharge_activity_info.setText(R.string.recharge_activity_def_info);
                        // The request starts before selectIndex changes. Its reply is handled on
                        // the main thread only after this listener returns, so the reply's tag is
                        // compared against the updated selectIndex.
                        loadRechargeInfo(index);
                        selectIndex = index;
                        for (int j = 0; j < views.length; j++) {
                            AmountOfMoneyView aView = views[j];
                            if (j == selectIndex) {
                                aView.setSelected(true);
                            } else {
                                aView.setSelected(false);
                            }
                        }
                    }
                }
            });
        }

        layout_choose_weixin = findViewById(R.id.view_choose_weixin);
        layout_choose_zhifubao = findViewById(R.id.view_choose_zhifubao);

        iv_cb_weixin = (ImageView) findViewById(R.id.iv_checkbox1);
        iv_cb_zhifubao = (ImageView) findViewById(R.id.iv_checkbox2);

        tv_recharge_activity_info = (TextView) findViewById(R.id.tv_recharge_activity_info);

        view_pay = findViewById(R.id.view_recharge);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        // Concatenation prints the double in Java's format, so 12.5 stays 12.5 and 0 becomes 0.0.
        tv_balance.setText("" + balance);

        // Draws the initial WeChat selection, since chooseType starts at 0.
        setChoose();

        layout_choose_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseType != 0) {
                    chooseType = 0;
                    setChoose();
                }
            }
        });

        layout_choose_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseType != 1) {
                    chooseType = 1;
                    setChoose();
                }
            }
        });

        view_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (chooseType == 0) { // 微信
                    if (isWXAppInstalledAndSupported()) {
                        // Arguments are type 1, payType 0 and the amount times 100, so choosing
                        // 100 sends 10000.
                        payWeiXin(1, 0, valueArray[selectIndex] * 100);

                    } else {
                        Toast.makeText(WalletRechargeActivity.this, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                    }

                } else if (chooseType == 1) { // 支付宝
                    // Same request with payType 1; the reply carries the order string that is
                    // passed to the Alipay SDK.
                    payZhiFuBao(1, 1, valueArray[selectIndex] * 100);
                }

            }
        });
    }

    /**
     * Keeps the two checkbox images in step with chooseType; a value other than 0 or 1 leaves both
     * as they were.
     */
    private void setChoose() {
        if (chooseType == 0) {
            iv_cb_weixin.setSelected(true);
            iv_cb_zhifubao.setSelected(false);
        } else if (chooseType == 1) {
            iv_cb_weixin.setSelected(false);
            iv_cb_zhifubao.setSelected(true);
        }
    }

    private boolean isWXAppInstalledAndSupported() {
        // Answers from installation alone.
        return msgApi.isWXAppInstalled();
    }

    /**
     * Created with the no-argument constructor on the thread that builds the activity, so
     * handleMessage runs on the main thread and may touch views.
     */
    private Handler handler_rechargeInfo = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Each reply carries in what the index it was requested for. A reply for an amount
                // the user has since left is dropped, so a slow earlier request cannot overwrite
                // the current text.
                if (msg.what != selectIndex) {
                    return;
                }
                if (null != msg.obj) {
                    RechargeActivityEntity entity = JsonUtils.deserialize(msg.obj.toString(), RechargeActivityEntity.class);
                    // A nonzero ret leaves the default text in place; parse failures are caught
                    // and only logged.
                    if (entity.getResponse().getRet() == 0) {// 成功
                        tv_recharge_activity_info.setText(entity.getResponse().getData().getName() + "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "获得充值活动信息异常");
            }
        }
    };
    private IWXAPI msgApi;

    /**
     * Runs the blocking ClientAPI call off the main thread and hands the result, possibly null, to
     * handler_rechargeInfo tagged with chooseIndex.
     */
    private void loadRechargeInfo(final int chooseIndex) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject object = ClientAPI.getRechargeInfo(valueArray[chooseIndex] * 100);
                Message msg = new Message();
                msg.obj = object;
                msg.what = chooseIndex;
                handler_rechargeInfo.sendMessage(msg);
            }
        }).start();
    }

    private Handler handler_weixin = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissing first closes the dialog opened in payWeiXin on every path below, failures
            // included.
            cancelLoadingDialog();
            try {
                if (null != msg.obj) {
                    OrderInfo_WX_Entity entity = JsonUtils.deserialize(msg.obj.toString(), OrderInfo_WX_Entity.class);
                    // On ret 0 the server's prepay fields are copied into a PayReq; the timestamp
                    // is appended to an empty string because the field holds text.
                    if (entity.getResponse().getRet() == 0) {// 成功
                        PayReq req = new PayReq();
                        req.appId = "YOUR_WX_APP_ID";

                        req.partnerId = entity.getResponse().getData().getMsg().getPartnerid();

                        /**
                         * 预支付码
                         */
                        req.prepayId = entity.getResponse().getData().getMsg().getPrepayid();

                        /**
                         * 扩展字段
                         */
                        req.packageValue = entity.getResponse().getData().getMsg().getPackageX();

                        /**
                         * 随机串，防重发
                         */
                        req.nonceStr = entity.getResponse().getData().getMsg().getNoncestr();

                        /**
                         * 时间戳，防重发
                         */
                        req.timeStamp = entity.getResponse().getData().getMsg().getTimestamp() + "";
                        req.sign = entity.getResponse().getData().getMsg().getSign();
                    
                        
                        Log.e(TAG, "req.appId = " + req.appId);
                        Log.e(TAG, "req.partnerId = " + req.partnerId);
                        Log.e(TAG, "req.prepayId = " + req.prepayId);
                        Log.e(TAG, "req.packageValue = " + req.packageValue);
                        Log.e(TAG, "req.nonceStr = " + req.nonceStr);
                        Log.e(TAG, "req.timeStamp = " + req.timeStamp);
                        Log.e(TAG, "req.sign = " + req.sign);

                        // Hands the request to the WeChat app; the outcome does not come back here
                        // but as an EventCons.WXPayRes event to onEventMainThread.
                        msgApi.sendReq(req);
                    } else {
                        // A nonzero ret shows the server's desc; a null reply or any exception
                        // shows the generic http_response_error text.
                        mContext.showToast(entity.getResponse().getDesc().toString(), Toast.LENGTH_SHORT);
                    }
                } else {
                    mContext.showToast(getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mContext.showToast(getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * 微信支付
     */
    private void payWeiXin(final int type, final int payType, final int payAmount) {
        showLoadingDialog();
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject object = ClientAPI.recharge(type, payType, payAmount);
                Message msg = new Message();
                msg.obj = object;
                handler_weixin.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Delivered while registered, from onStart until onDestroy, so a result posted while the
     * activity is stopped under WeChat's page still reaches this method.
     */
    @Subscribe
    public void onEventMainThread(EventCons.WXPayRes res) {
        Log.e(TAG, "微信返回结果=" + res);
        switch (res) {
            case success:
                Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                // Result code 1234 tells the caller the top-up succeeded; cancel, fail and error
                // only show a toast and keep the screen open for another try.
                setResult(1234);
                WalletRechargeActivity.this.finish();
                break;
            case cancle:
                Toast.makeText(mContext, "用户取消", Toast.LENGTH_SHORT).show();
                break;
            case fail:
                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                break;
            case error:
                Toast.makeText(mContext, "未知错误", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // onStart runs again after each return to the foreground but onDestroy runs once, so a
            // repeat register can throw; the catch absorbs it and the first registration stays in
            // force.
            EventBus.getDefault().register(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final int WEIXIN_CODE = 1;
    /**
     * Tag for Alipay results posted from zhifubao_task to mHandler.
     */
    private static final int ZHIFUBAO_CODE = 2;

    /**
     * 支付宝
     */
    private void payZhiFuBao(final int type, final int payType, final int payAmount) {
        // Closed by handler_zhifubao when the order reply arrives, before the Alipay SDK opens its
        // own screen.
        showLoadingDialog();
        // 创建订单信息
        // 支付方式：payType=1 代表支付宝
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject object = ClientAPI.recharge(type, payType, payAmount);
                Message msg = new Message();
                msg.obj = object;
                handler_zhifubao.sendMessage(msg);
            }
        }).start();

    }

    /**
     * 支付宝支付
     *
     * @param orderInfo
     */
    private void zhifubao_task(String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why this runs on its own
                // thread rather than the main one.
                PayTask alipay = new PayTask(mContext);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = ZHIFUBAO_CODE;
                msg.obj = result;
                // The result map goes to mHandler so the outcome is shown on the main thread.
                mHandler.sendMessage(msg);

            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    private Handler handler_zhifubao = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cancelLoadingDialog();
            try {
                if (null != msg.obj) {
                    OrderInfo_ZFB_Entity entity = JsonUtils.deserialize(msg.obj.toString(), OrderInfo_ZFB_Entity.class);
                    if (entity.getResponse().getRet() == 0) {// 成功
                        String orderInfo = entity.getResponse().getData().getOrderInfo();
                        // Only the order string from a ret 0 reply starts a payment; the other
                        // paths show the same messages as handler_weixin.
                        zhifubao_task(orderInfo);
                    } else {
                        mContext.showToast(entity.getResponse().getDesc(), Toast.LENGTH_SHORT);
                    }
                } else {
                    mContext.showToast(getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mContext.showToast(getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT);
            }
        }
    };

    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ZHIFUBAO_CODE:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    // Status 9000 is the only success; any other status shows the failure toast
                    // and keeps the screen open.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        // 判断resultStatus 为9000则代表支付成功
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        // Same result code as the WeChat path, so the caller handles both alike.
                        setResult(1234);
                        WalletRechargeActivity.this.finish();
                    } else {
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                default:
                    break;
            }
        }

    };

}
