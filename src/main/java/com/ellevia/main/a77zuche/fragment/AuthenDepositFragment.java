/*
 * The deposit payment step of the authentication flow, letting the user pick WeChat Pay or Alipay
 * and pay a fixed amount. Tapping the pay view starts a worker thread that calls
 * ClientAPI.recharge; the resulting JSON comes back through handler_weixin or handler_zhifubao on
 * the fragment's thread. The WeChat branch turns the order into a PayReq for the WeChat SDK. The
 * Alipay branch runs PayTask on another thread and reports back through mHandler. Only an Alipay
 * "9000" status updates MyApplication and advances the activity past step 0, and nothing here
 * handles the WeChat payment outcome.
 */
package com.ellevia.main.a77zuche.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ellevia.main.a77zuche.BaseActivity;
import com.ellevia.main.a77zuche.MyApplication;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.activity.AuthenticationActivity;
import com.ellevia.main.a77zuche.beans.OrderInfo_WX_Entity;
import com.ellevia.main.a77zuche.beans.OrderInfo_ZFB_Entity;
import com.ellevia.main.a77zuche.beans.PayResult;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.utils.JsonUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

public class AuthenDepositFragment extends Fragment {
    private BaseActivity mContext;
    private View fragmentView;

    private static final int WEIXIN_CODE = 1;
    /**
     * The message tag that mHandler's switch recognises as an Alipay result.
     */
    private static final int ZHIFUBAO_CODE = 2;
    /**
     * The selected method, 0 for WeChat and 1 for Alipay; it starts on WeChat, and setChoose
     * ignores any other value.
     */
    private int chooseType = 0;

    View layout_choose_weixin;
    View layout_choose_zhifubao;

    private ImageView iv_cb_weixin;
    private ImageView iv_cb_zhifubao;

    private View view_pay;

    /**
     * Created and registered in onCreateView; used both for the install check and for sending the
     * PayReq.
     */
    private IWXAPI msgApi;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mContext = (BaseActivity) getActivity();
        // Inflated against a throwaway RelativeLayout with attachToRoot false, so the root gets
        // RelativeLayout-style layout params without being attached to anything.
        fragmentView = inflater.inflate(R.layout.fragment_authen_deposit, new RelativeLayout(mContext), false);
        msgApi =  WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        // Must run after fragmentView and msgApi are set, because the listeners and setChoose use
        // them.
        initView();
        return fragmentView;
    }
    private void initView(){
        layout_choose_weixin  = fragmentView.findViewById(R.id.view_choose_weixin);
        layout_choose_zhifubao  = fragmentView.findViewById(R.id.view_choose_zhifubao);
        iv_cb_weixin = (ImageView) fragmentView.findViewById(R.id.iv_checkbox1);
        iv_cb_zhifubao = (ImageView) fragmentView.findViewById(R.id.iv_checkbox2);

        view_pay = fragmentView.findViewById(R.id.view_pay);

        // Syncs the checkboxes with the default WeChat choice before any tap.
        setChoose();


        layout_choose_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the method that is already selected does nothing.
                if(chooseType==0)
                    return;
                else
                    chooseType = 0;
                setChoose();
            }
        });
        layout_choose_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(chooseType==1)
                    return;
                else
                    chooseType = 1;
                setChoose();
            }
        });

        view_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both methods request the same amount, 29900, with recharge type 0; payType is 0
                // for WeChat and 1 for Alipay, and only WeChat gets an install check first.
                if(chooseType==0){
                    if(isWXAppInstalledAndSupported()){
                        payWeiXin(0, 0, 29900);
                    }else{
                        Toast.makeText(getActivity(),"未安装微信客户端",Toast.LENGTH_SHORT).show();
                    }


                }else if(chooseType==1){
                    payZhiFuBao(0,1,29900);
                }
            }
        });
    }

    /**
     * Selects exactly one checkbox to match chooseType.
     */
    private void setChoose(){
        if(chooseType==0){
            iv_cb_weixin.setSelected(true);
            iv_cb_zhifubao.setSelected(false);
        }else if(chooseType==1){
            iv_cb_weixin.setSelected(false);
            iv_cb_zhifubao.setSelected(true);
        }
    }

    private boolean isWXAppInstalledAndSupported() {
        // Returns whether the WeChat app is installed; no version check is made.
        return msgApi.isWXAppInstalled();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * A Handler built with the no-argument constructor binds to the looper of the thread that
     * creates the fragment, so handleMessage runs there while recharge runs on a worker thread.
     */
    private Handler handler_weixin = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Closes the loading dialog opened in payWeiXin first, on every outcome, including
            // null or unparsable responses.
            mContext.cancelLoadingDialog();
            try {
                if(msg.obj!=null){
                OrderInfo_WX_Entity vos = JsonUtils.deserialize(msg.obj
                        .toString(), OrderInfo_WX_Entity.class);
                // Ret 0 means the server produced an order; any other value shows the server's
                // desc text instead.
                if (vos.getResponse().getRet() == 0) {
                    PayReq req = new PayReq();
                    req.appId = "YOUR_WECHAT_APP_ID";
                    req.partnerId = vos.getResponse().getData().getMsg()
                            .getPartnerid();
                    req.prepayId = vos.getResponse().getData().getMsg()
                            .getPrepayid();
                    req.packageValue = vos.getResponse().getData().getMsg()
                            .getPackageX();
                    req.nonceStr = vos.getResponse().getData().getMsg()
                            .getNoncestr();
                    // Concatenating with an empty string turns the timestamp into the String field
                    // that PayReq expects.
                    req.timeStamp = ""
                            + vos.getResponse().getData().getMsg()
                            .getTimestamp();
                    req.sign = vos.getResponse().getData().getMsg()
                            .getSign();

                    Log.e("AuthenDepositFragment", "req.appId = "+req.appId);
                    Log.e("AuthenDepositFragment", "req.partnerId = "+req.partnerId);
                    Log.e("AuthenDepositFragment", "req.prepayId = "+req.prepayId);
                    Log.e("AuthenDepositFragment", "req.packageValue = "+req.packageValue);
                    Log.e("AuthenDepositFragment", "req.nonceStr = "+req.nonceStr);
                    Log.e("AuthenDepositFragment", "req.timeStamp = "+req.timeStamp);
                    Log.e("AuthenDepositFragment", "req.sign = "+req.sign);

                    // Opens WeChat to complete the payment.
                    msgApi.sendReq(req);

                } else {
                    mContext.showToast(vos.getResponse().getDesc().toString(), Toast.LENGTH_SHORT);
                }
            }else{
                    mContext.showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mContext.showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
            }
        }
    };

    private Handler handler_zhifubao = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mContext.cancelLoadingDialog();
            try {
                if(msg.obj!=null){
                OrderInfo_ZFB_Entity vo = JsonUtils
                        .deserialize(msg.obj.toString(),
                                OrderInfo_ZFB_Entity.class);

                if (vo.getResponse().getRet() == 0) {

                    // This signed order string is passed unchanged to Alipay.
                    String orderInfo_zhifubao = vo.getResponse().getData().getOrderInfo();

                    zhifubao_task(orderInfo_zhifubao);

                } else {
                    mContext.showToast(vo.getResponse().getDesc(), Toast.LENGTH_SHORT);
                }
            }else{
                    mContext.showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
            }
            } catch (Exception e) {
                e.printStackTrace();
                mContext.showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
            }
        }
    };

    private void payWeiXin(final int type, final int payType, final int payAmount) {

        // Shown on the calling thread before the worker starts; handler_weixin dismisses it.
        mContext.showLoadingDialog();

        new Thread(new Runnable() {
            public void run() {
                // A blocking network call, which is why it runs on the worker thread; a null
                // result becomes a null msg.obj and triggers the handler's error toast.
                JSONObject object = ClientAPI.recharge(
                        type,
                        payType, payAmount);

                Message msg = new Message();

                msg.obj = object;

                handler_weixin.sendMessage(msg);

            }
        }).start();
    }


    private void payZhiFuBao(final int type, final int payType, final int payAmount) {

        mContext.showLoadingDialog();

        new Thread(new Runnable() {
            public void run() {
                JSONObject object = ClientAPI.recharge(
                        type,
                        payType, payAmount);

                Message msg = new Message();

                msg.obj = object;

                // Follows the same path as payWeiXin but routes the result to handler_zhifubao.
                handler_zhifubao.sendMessage(msg);

            }
        }).start();
    }

    private void zhifubao_task(final String orderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mContext);
                // payV2 blocks until the Alipay flow finishes, so it runs on this separate thread;
                // true asks the SDK to show its own loading indicator.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                // Tags the result so mHandler's switch can recognise it.
                msg.what = ZHIFUBAO_CODE;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ZHIFUBAO_CODE: {

                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();

                        // Records step 3 and deposit 299 in the application state before advancing
                        // the activity.
                        MyApplication.getInstance().setStep(3);
                        MyApplication.getInstance().setDeposit(299);
                        setDone();

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }

    };


    /**
     * Tells the host activity that step 0 is done; the cast fails, and the exception is caught and
     * logged, if the host is not an AuthenticationActivity or the fragment is detached.
     */
    private void setDone(){
        try {
            ((AuthenticationActivity)getActivity()).stepDone(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
