/*
 * Receives the WeChat SDK callback that follows a payment. onCreate and onNewIntent both pass the
 * incoming intent to the SDK, which calls back onResp on this activity. A pay response with code
 * 0, -1 or -2 is posted on the default EventBus as success, fail or cancel, and the activity then
 * closes; any other code posts nothing and leaves it open.
 */
package com.ellevia.main.a77zuche.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.utils.EventCons;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    //    appId
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    //    微信接口
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay_res);
        // The API object is created here before the first intent is handled, and onNewIntent
        // reuses it.
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets later getIntent calls return this newest callback
        // rather than the first one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("WXPayEntryActivity", "支付回调");
        if (resp.getType() ==
                ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only these three codes are handled; each posts its event before finish, so
            // subscribers get the result even as the screen closes.
            switch (resp.errCode) {
                case 0:
                    Log.e("WXPayEntryActivity", "支付回调，结果：0");
                    EventBus.getDefault().post(EventCons.WXPayRes.success);
                    finish();
                    break;
                case -1:
                    Log.e("WXPayEntryActivity", "支付回调，结果：-1");
                    EventBus.getDefault().post(EventCons.WXPayRes.fail);
                    finish();
                    break;
                case -2:
                    Log.e("WXPayEntryActivity", "支付回调，结果：-2");
                    EventBus.getDefault().post(EventCons.WXPayRes.cancle);
                    finish();
                    break;
            }
        }
    }

}
