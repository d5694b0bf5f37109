/*
 * Recharges the account through either WeChat Pay or Alipay, chosen by tapping one of two rows.
 * chooseType is 0 for WeChat and 1 for Alipay, and it drives both the checkbox images and which
 * pay path the recharge button starts. Each path asks the server for an order on a background
 * thread through ClientAPI.recharge and hands the JSON to its own Handler. The WeChat handler
 * builds a PayReq and sends it through the SDK, and the outcome arrives later as an EventBus
 * event. The Alipay handler runs PayTask on another thread and posts the result to mHandler, and
 * on success both paths set result code 1234 and finish.
 */
package com.ellevia.main.a77zuche.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ellevia.main.a77zuche.BaseActivity;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.beans.OrderInfo_WX_Entity;
import com.ellevia.main.a77zuche.beans.OrderInfo_ZFB_Entity;
import com.ellevia.main.a77zuche.beans.PayResult;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.utils.EventCons;
import com.ellevia.main.a77zuche.utils.JsonUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 充值
 */
public class DepositRechargeActivity extends BaseActivity {
    /**
     * 微信支付参数
     */
    private static final int WEIXIN_CODE = 1;
    /**
     * 支付宝支付参数
     */
    private static final int ZHIFUBAO_CODE = 2;
    /**
     * Created and registered in onCreate, before any pay request can be sent through it.
     */
    private IWXAPI msgApi;
    /**
     * 0 selects WeChat and 1 selects Alipay; it starts at 0, so WeChat is preselected when the
     * screen opens.
     */
    private int chooseType = 0;
    private View layout_choose_weixin, layout_choose_zhifubao, view_pay;
    private ImageView iv_cb_weixin, iv_cb_zhifubao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_recharge);
        // The id registered here is also written into every PayReq built in handler_weixin.
        msgApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        initView();
    }

    private void initView() {
        View back = findViewById(R.id.view_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_choose_weixin = findViewById(R.id.view_choose_weixin);
        layout_choose_zhifubao = findViewById(R.id.view_choose_zhifubao);
        iv_cb_weixin = (ImageView) findViewById(R.id.iv_checkbox1);
        iv_cb_zhifubao = (ImageView) findViewById(R.id.iv_checkbox2);
        view_pay = findViewById(R.id.view_recharge);
        // Runs once before any tap, so the checkboxes show the default chooseType of 0.
        setChoose();

        layout_choose_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing, so setChoose runs only on
                // a real change.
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
                if (chooseType == 0) {
                    // Both paths request type 0 with an amount of 29900; they differ only in
                    // payType, 0 for WeChat and 1 for Alipay, which goes to the server.
                    payWeiXin(0, 0, 29900);
                } else if (chooseType == 1) {
                    payZhiFuBao(0, 1, 29900);
                }

            }
        });
    }

    /**
     * Only the values 0 and 1 update the images; any other chooseType leaves them as they are.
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

    /**
     * 微信支付
     */
    private void payWeiXin(final int type, final int payType, final int payAmount) {
        // The dialog stays up until handler_weixin receives the server's reply.
        showLoadingDialog();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The network call runs off the UI thread; its result, possibly null, is passed on
                // unparsed, and the handler treats null as an HTTP error.
                JSONObject object = ClientAPI.recharge(type, payType, payAmount);
                Message msg = new Message();
                msg.obj = object;
                handler_weixin.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Created on the UI thread with the activity, so its handling runs there; it turns the
     * server's order into a WeChat PayReq.
     */
    private Handler handler_weixin = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cancelLoadingDialog();
            try {
                if (msg.obj != null) {
                    OrderInfo_WX_Entity entity = JsonUtils.deserialize(
                            msg.obj.toString(), OrderInfo_WX_Entity.class);
                    // ret 0 means an order was created; every PayReq field except appId comes from
                    // response.data.msg.
                    if (entity.getResponse().getRet() == 0) {
                        PayReq req = new PayReq();
                        req.appId = "YOUR_WECHAT_APP_ID";
                        req.partnerId = entity.getResponse().getData().getMsg()
                                .getPartnerid();
                        req.prepayId = entity.getResponse().getData().getMsg()
                                .getPrepayid();
                        req.packageValue = entity.getResponse().getData()
                                .getMsg().getPackageX();
                        req.nonceStr = entity.getResponse().getData().getMsg()
                                .getNoncestr();
                        // Concatenating with an empty string turns the timestamp into text,
                        // whatever type the getter returns.
                        req.timeStamp = ""
                                + entity.getResponse().getData().getMsg()
                                .getTimestamp();
                        req.sign = entity.getResponse().getData().getMsg()
                                .getSign();

                        Log.e(TAG, "req.appId = " + req.appId);
                        Log.e(TAG, "req.partnerId = " + req.partnerId);
                        Log.e(TAG, "req.prepayId = " + req.prepayId);
                        Log.e(TAG, "req.packageValue = " + req.packageValue);
                        Log.e(TAG, "req.nonceStr = " + req.nonceStr);
                        Log.e(TAG, "req.timeStamp = " + req.timeStamp);
                        Log.e(TAG, "req.sign = " + req.sign);

                        // sendReq only launches the payment; the outcome arrives later through
                        // onEventMainThread, not here.
                        msgApi.sendReq(req);
                    } else {
                        mContext.showToast(entity.getResponse().getDesc()
                                .toString(), Toast.LENGTH_SHORT);
                    }
                } else {
                    mContext.showToast(
                            getResources().getString(
                                    R.string.http_response_error),
                            Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                // If any link in the getter chain is null, the NullPointerException lands here and
                // shows the generic error toast.
                e.printStackTrace();
                mContext.showToast(
                        getResources().getString(R.string.http_response_error),
                        Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Runs while registered, from onStart until onDestroy.
     */
    @Subscribe
    public void onEventMainThread(EventCons.WXPayRes res) {
        // Each WeChat result maps to one toast. Only success sets result 1234 and closes the
        // screen, while cancle, fail and error leave the user here to try again.
        Log.e(TAG, "微信返回结果=" + res);
        switch (res) {
            case success:
                Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                setResult(1234);
                finish();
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
            // Registration and unregistration both use mContext, so the same object is the
            // subscriber throughout; an exception from either is only logged.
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

    /**
     * 支付宝支付
     */
    private void payZhiFuBao(final int type, final int payType, final int payAmount) {
        // The dialog stays up until handler_zhifubao receives the order reply.
        mContext.showLoadingDialog();
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject object = ClientAPI.recharge(type, payType,
                        payAmount);
                Message msg = new Message();
                msg.obj = object;
                handler_zhifubao.sendMessage(msg);
            }
        }).start();

    }

    /**
     * Turns the server's reply into an order string and hands it to zhifubao_task; a ret other
     * than 0 shows the server's desc instead.
     */
    private Handler handler_zhifubao = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mContext.cancelLoadingDialog();
            try {
                if (msg.obj != null) {
                    OrderInfo_ZFB_Entity entity = JsonUtils.deserialize(
                            msg.obj.toString(), OrderInfo_ZFB_Entity.class);
                    if (entity.getResponse().getRet() == 0) {
                        String orderInfo = entity.getResponse().getData().getOrderInfo();
                        //启动支付宝
                        zhifubao_task(orderInfo);
                    } else {
                        mContext.showToast(entity.getResponse().getDesc(),
                                Toast.LENGTH_SHORT);
                    }
                } else {
                    mContext.showToast(getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mContext.showToast(
                        getResources().getString(R.string.http_response_error),
                        Toast.LENGTH_SHORT);
            }
        }
    };

    private void zhifubao_task(final String orderInfo) {
        // 支付宝支付须在子线程中调用
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mContext);
                // payV2 blocks until the Alipay flow ends and then returns its outcome as a map of
                // strings.
                Map<String, String> result = alipay.payV2(orderInfo, true);
        Log.i("msp", result.toString());

                Message msg = new Message();
                // mHandler acts only on what == ZHIFUBAO_CODE; any other value is ignored.
                msg.what = ZHIFUBAO_CODE;
                msg.obj = result;
                // Posting through mHandler brings the result back to the UI thread, so the toasts
                // and finish run there.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Dispatches on msg.what; this class only ever sends it ZHIFUBAO_CODE.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ZHIFUBAO_CODE:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // The value from getResult is discarded; only the status string decides the
                    // outcome.
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        // Same 1234 result code as the WeChat success path, so the caller receives
                        // one code whichever method paid.
                        setResult(1234);
                        finish();
                    } else {
                        // 其他值均视为支付失败
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };


}
