/*
 * Shows the payment screen for a returned bike's unpaid order and pays it from the balance,
 * through WeChat or through Alipay. The order comes either whole from the "data" extra or, given
 * only an id, from findUnpayOrderTask, which then calls loadingPayData to fill the views. The
 * displayed total is recomputed in several places from the same shared state: mConfirmReturnData,
 * miScenicMinus, mbChecked and iSwitchCouponIndex. All three pay paths call ClientAPI.payOrder on
 * a worker thread and handle the reply in a main-thread Handler. WeChat finishes through an
 * EventBus WXPayRes event, and Alipay finishes through PayTask.payV2 and mHandler.
 */
package com.ellevia.main.a77zuche.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ellevia.main.a77zuche.MyApplication;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.beans.ConfirmReturnBike;
import com.ellevia.main.a77zuche.beans.OrderInfo_WX_Entity;
import com.ellevia.main.a77zuche.beans.OrderInfo_ZFB_Entity;
import com.ellevia.main.a77zuche.beans.PayResult;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.utils.EventCons;
import com.ellevia.main.a77zuche.utils.JsonUtils;
import com.ellevia.main.a77zuche.utils.StringUtils;
import com.ellevia.main.a77zuche.utils.TimeUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class PayOrderActivity extends Activity implements View.OnClickListener{
    /**
     * Request code for CouponQRActivity; onActivityResult only reads results carrying this code.
     */
    private final int QR_NUMBER = 9008;

    TextView m_tv_pay_order_coupon;
    TextView m_tv_pay_order;
    TextView m_tv_pay_order_money;
    TextView m_tv_pay_order_money_youhui;
    TextView m_tv_pay_order_money_scenic_youhui;
    CheckBox m_checkbox;

    EditText m_edt_tiyanquan;
    ImageView m_iv_tiyanquan;
    RadioButton m_radiobutton_balance;
    RadioButton m_radiobutton_wechat;
    RadioButton m_radiobutton_zhifubao;
    private ProgressDialog loadingDialog;
    /**
     * Null until the order is known; every click, watcher and pay path checks it first, so nothing
     * is sent before it is set.
     */
    ConfirmReturnBike.ConfirmReturn.ConfirmReturnData mConfirmReturnData;
    String TAG = "PayOrderActivity";
    int userCouponID;
    /**
     * Index into the coupon list, kept in step with userCouponID. Both start at the first coupon,
     * which loadingPayData selects by default.
     */
    int iSwitchCouponIndex = 0;
    /**
     * True only while the checkbox is ticked and the order has coupons; it decides whether
     * userCouponID is sent with the payment.
     */
    boolean mbChecked;
    /**
     * Scenic discount taken from the preferential rule, or 0 when the order has none; subtracted
     * in every total the screen recomputes.
     */
    int miScenicMinus;
    private IWXAPI msgApi;
    /**
     * Pay type codes; the chosen one is sent to payOrder as a string, so WeChat goes out as "0",
     * Alipay as "1" and balance as "2", the default.
     */
    private int WECHAT = 0;
    private int ZHIFUBAO = 1;
    private int BALANCE = 2;
    private int miPayType = BALANCE;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);

        msgApi = MyApplication.getInstance().wxapi;

        Intent intent = getIntent();
        mConfirmReturnData = (ConfirmReturnBike.ConfirmReturn.ConfirmReturnData)intent.getSerializableExtra("data");
        if(mConfirmReturnData==null) {
            // The Bundle returns the default when "id" was stored as an int rather than a long, so
            // either type works. An absent id gives "0", and then nothing is fetched.
            String id = String.valueOf(intent.getLongExtra("id", intent.getIntExtra("id", 0)));
            if(!id.equals("0")){
                showLoadingDialog("加载中");
                new findUnpayOrderTask().execute(id);
            }
        }

        // Views must exist before loadingPayData writes to them; with no order yet it does nothing
        // and runs again when the fetch returns.
        initView();
        loadingPayData();
    }


    private void initView() {
        m_tv_pay_order = (TextView) findViewById(R.id.tv_pay_order);
        m_tv_pay_order_money = (TextView) findViewById(R.id.tv_pay_order_money);
        m_tv_pay_order_money_youhui = (TextView) findViewById(R.id.tv_pay_order_money_youhui);
        m_tv_pay_order_money_scenic_youhui = (TextView) findViewById(R.id.tv_pay_order_money_scenic_youhui);
        m_tv_pay_order_coupon = (TextView) findViewById(R.id.tv_pay_order_coupon);


        m_edt_tiyanquan = (EditText) findViewById(R.id.edt_coupon_number);
        m_iv_tiyanquan = (ImageView) findViewById(R.id.iv_tiyanquan_qr);
        m_checkbox = (CheckBox) findViewById(R.id.checkBox);
        m_radiobutton_balance = (RadioButton) findViewById(R.id.radiobutton_balance);
        m_radiobutton_wechat = (RadioButton) findViewById(R.id.radiobutton_wechat);
        m_radiobutton_zhifubao = (RadioButton) findViewById(R.id.radiobutton_zhifubao);

        findViewById(R.id.tv_pay_order_coupon).setOnClickListener(this);
        findViewById(R.id.iv_header_back).setOnClickListener(this);
        m_iv_tiyanquan.setOnClickListener(this);
        m_radiobutton_balance.setOnClickListener(this);
        m_radiobutton_wechat.setOnClickListener(this);
        m_radiobutton_zhifubao.setOnClickListener(this);
        m_tv_pay_order.setOnClickListener(this);

        m_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Before the order has loaded, or with an empty coupon list, the checkbox state is
                // not recorded, so mbChecked stays false and no coupon id is sent.
                if(mConfirmReturnData != null && mConfirmReturnData.getListCoupon().size()>0) {
                    mbChecked = b;
                    int coupon = 0;
                    if(mbChecked)
                        coupon = mConfirmReturnData.getListCoupon().get(iSwitchCouponIndex).getFee();
                    // The total is the actual fee minus the scenic discount and the selected
                    // coupon's fee, floored at zero. For example, 800 - 0 - 1000 shows "¥ 0.00".
                    int monney = mConfirmReturnData.getActualFee() - miScenicMinus - coupon;
                    if (monney > 0) {
                        m_tv_pay_order_money.setText("¥ " +StringUtils.fromFenToYuan(monney));
                    } else{
                        m_tv_pay_order_money.setText("¥ 0.00");
                    }

                    if(mbChecked) {
                        m_tv_pay_order_money_youhui.setVisibility(View.VISIBLE);
                        m_tv_pay_order_money_youhui.setText("优惠券金额: ¥ " + StringUtils.fromFenToYuan(coupon));
                    }else{
                        m_tv_pay_order_money_youhui.setVisibility(View.GONE);
                    }
                }

            }
        });
        // Ticking the box fires onCheckedChanged first and this click second, so the voucher field
        // is emptied after the coupon total is shown. The empty text then changes nothing.
        m_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_edt_tiyanquan.setText("");
            }
        });
        m_edt_tiyanquan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                int len = m_edt_tiyanquan.getText().length();
                Log.i(TAG,"beforeTextChanged" + len);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = m_edt_tiyanquan.getText().length();
                Log.i(TAG,"onTextChanged" + len);
                // Typing a voucher unticks the coupon, which reruns onCheckedChanged and drops the
                // coupon from the total, so coupon and voucher are never combined.
                if(mbChecked && len > 0)
                    m_checkbox.setChecked(false);

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = m_edt_tiyanquan.getText().length();
                Log.i(TAG,"afterTextChanged" + len);

                if(len > 0 && mConfirmReturnData != null){// a complete voucher code has 11 characters
                    // The lookup starts each time the text reaches exactly 11 characters, whether
                    // typed or set from the QR result.
                    if(len == 11){
                        String number = String.valueOf(m_edt_tiyanquan.getText());
                        new findTiyanquanTask().execute(number);
                    }
                    else{
                        // Any partial code shows the actual fee less the scenic discount again.
                        int monney = mConfirmReturnData.getActualFee() - miScenicMinus;
                        if (monney > 0) {
                            m_tv_pay_order_money.setText("¥ " +StringUtils.fromFenToYuan(monney));
                        } else{
                            m_tv_pay_order_money.setText("¥ 0.00");
                        }
                        return;
                    }


                }





            }
        });
    }

    /**
     * Fills the views from mConfirmReturnData, preselects the first coupon and shows the total
     * less the scenic discount; no coupon is counted until the box is ticked.
     */
    private void loadingPayData() {
        if(mConfirmReturnData!=null) {

            if(mConfirmReturnData.getListCoupon().size()>0){
                userCouponID = mConfirmReturnData.getListCoupon().get(0).getId();

                m_tv_pay_order_coupon.setText(mConfirmReturnData.getListCoupon().get(0).getName());
                // With no coupons the checkbox cannot be clicked, so mbChecked stays false and no
                // coupon id is ever sent.
                m_checkbox.setClickable(true);
            }else{
                m_checkbox.setClickable(false);
            }

            int money = mConfirmReturnData.getActualFee();


            ConfirmReturnBike.ConfirmReturn.ConfirmReturnData.PreferentialruleBean preferentialrule = mConfirmReturnData.getPreferentialrule();
            if(preferentialrule!=null){
                // The hours and yuan in the label are truncated by integer division. For example,
                // minute 150 and minus 550 read "骑行时间超过2小时, 优惠5元", while the total still subtracts
                // the full 550.
                int time = preferentialrule.getMinute()/60;
                int minus = preferentialrule.getMinus();
                m_tv_pay_order_money_scenic_youhui.setVisibility(View.VISIBLE);
                m_tv_pay_order_money_scenic_youhui.setText("骑行时间超过"+time+"小时, 优惠"+(minus/100)+"元");
                money = money - minus;
                miScenicMinus = minus;
            }



            if(money>0)
                m_tv_pay_order_money.setText("¥ " +StringUtils.fromFenToYuan(money));
            else
                m_tv_pay_order_money.setText("¥ 0.00");
        }

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.iv_header_back:
                finish();
                break;
                case R.id.tv_pay_order_coupon:
                    // The chooser opens only when the order has loaded with at least one coupon.
                    if(mConfirmReturnData != null && mConfirmReturnData.getListCoupon().size()>0){
                        chooseCoupon();
                    }
                    break;
            case R.id.iv_tiyanquan_qr:
                startActivityForResult(new Intent(this, CouponQRActivity.class),QR_NUMBER);
                break;
            case R.id.tv_pay_order:
                //去付钱
                if(mConfirmReturnData!=null){
                    // Stays null when the coupon is not ticked, and is passed to payOrder as null.
                    String strUserCouponID = null;
                    if(mbChecked)
                        strUserCouponID = String.valueOf(userCouponID);
                    String tiyanquan = String.valueOf(m_edt_tiyanquan.getText());
                    // Only codes of 1 to 10 characters are refused here; an empty field or an
                    // 11-character code goes on to payment.
                    if(tiyanquan!=null && tiyanquan.length()<11&&!tiyanquan.equals("")){
                        Toast.makeText(this,"体验券格式错误",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(miPayType == BALANCE){
                        payBalance(strUserCouponID,String.valueOf(mConfirmReturnData.getId()),String.valueOf(miPayType));
                    }else if(miPayType == WECHAT){
                        payWeiXin(strUserCouponID,String.valueOf(mConfirmReturnData.getId()),String.valueOf(miPayType));
                    }else if(miPayType == ZHIFUBAO){
                        payZhiFuBao(strUserCouponID,String.valueOf(mConfirmReturnData.getId()),String.valueOf(miPayType));
                    }


                }
                break;
            case R.id.radiobutton_balance:
                setRadiobuttonChecked(BALANCE);
                break;
            case R.id.radiobutton_wechat:
                setRadiobuttonChecked(WECHAT);
                break;
            case R.id.radiobutton_zhifubao:
                setRadiobuttonChecked(ZHIFUBAO);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // This is paired with unregister in onDestroy, so WeChat results reach this screen also
        // while it is stopped. Registration errors are only logged.
        try {
            // onStart runs again after every return from a stopped state, such as coming back from
            // the QR screen. EventBus then throws for the second registration, and the catch
            // absorbs it.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case QR_NUMBER:
                if(resultCode == RESULT_OK){
                    // A code is accepted only at exactly 11 characters. Setting it fires the text
                    // watcher, which starts the voucher lookup.
                    Bundle bundle = data.getExtras();
                    String code = bundle.getString("code");
                    if(code.length() == 11){//正确，赋值
                        m_edt_tiyanquan.setText(code);
                    }else{//错误
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Records the pay type and clears the other two buttons by hand. The tapped button checks
     * itself through its own click.
     */
    private void setRadiobuttonChecked(int item){
        miPayType = item;
        if(item == BALANCE){
            m_radiobutton_zhifubao.setChecked(false);
            m_radiobutton_wechat.setChecked(false);
        }else if(item == WECHAT){
            m_radiobutton_zhifubao.setChecked(false);
            m_radiobutton_balance.setChecked(false);
        }else if(item == ZHIFUBAO){
            m_radiobutton_balance.setChecked(false);
            m_radiobutton_wechat.setChecked(false);
        }

    }
    /**
     * Reuses one dialog for every load; a dialog already showing is dismissed first, so the new
     * message replaces the old one.
     */
    public void showLoadingDialog(String strName) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        loadingDialog.show();
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage(strName);
    }
    public void cancelLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    /**
     * Each coupon is listed as its name plus its end date, formatted by TimeUtils. Picking one
     * takes effect at once, and the total counts it only if the box is ticked. For example, actual
     * fee 1500, scenic 500 and coupon 300 ticked gives 700, which is passed to fromFenToYuan.
     */
    private void chooseCoupon() {
        String [] items = new String[mConfirmReturnData.getListCoupon().size()];
        for(int i = 0;i<mConfirmReturnData.getListCoupon().size();i++){

            items[i] = mConfirmReturnData.getListCoupon().get(i).getName()+" (限"+ TimeUtils.formatyyyyMMdd(mConfirmReturnData.getListCoupon().get(i).getEndTime())+"前使用)";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择优惠券");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                iSwitchCouponIndex = i;
                userCouponID = mConfirmReturnData.getListCoupon().get(i).getId();
                m_tv_pay_order_coupon.setText(mConfirmReturnData.getListCoupon().get(i).getName());
                int coupon = 0;
                if(mbChecked){
                     coupon = mConfirmReturnData.getListCoupon().get(iSwitchCouponIndex).getFee();
                }

                int monney = mConfirmReturnData.getActualFee() - miScenicMinus - coupon;
                if (monney > 0) {
                    m_tv_pay_order_money.setText("¥ " +StringUtils.fromFenToYuan(monney));
                } else{
                    m_tv_pay_order_money.setText("¥ 0.00");
                }


                if(mbChecked) {
                    m_tv_pay_order_money_youhui.setVisibility(View.VISIBLE);
                    m_tv_pay_order_money_youhui.setText("优惠券金额: ¥ " + StringUtils.fromFenToYuan(coupon));
                }else{
                    m_tv_pay_order_money_youhui.setVisibility(View.GONE);
                }
            }
        });
        // The selection has already been applied on the item tap, so this button only closes the
        // dialog.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The network call runs on a new thread, and the reply is handed to handler_balance so that
     * the UI is touched only on the main thread.
     */
    private void payBalance(final String userCouponID, final String id, final String type) {
        showLoadingDialog("支付中");
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject object = ClientAPI.payOrder(userCouponID,id,type);
                Message msg = new Message();
                msg.obj = object;
                handler_balance.sendMessage(msg);
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler_balance = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cancelLoadingDialog();
            try {
                JSONObject object = new JSONObject(msg.obj.toString());
                JSONObject result = object.getJSONObject("response");
                int ret = result.getInt("ret");
                // A ret of 0 returns RESULT_OK to the caller and closes the screen. Any other ret
                // shows the server's desc and empties the voucher field for a new try.
                if (ret == 0) {
                    Toast.makeText(PayOrderActivity.this, "付款成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    String desc = result.getString("desc");
                    Toast.makeText(PayOrderActivity.this, desc, Toast.LENGTH_SHORT).show();
                    m_edt_tiyanquan.setText("");
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(PayOrderActivity.this,getResources().getString(R.string.http_response_error),Toast.LENGTH_SHORT).show();
            }

        }
    };
    /**
     * Used when only an order id arrives. On ret 0 it stores the order and reruns loadingPayData.
     * On a null reply or a nonzero ret the dialog still closes, but the order stays null and the
     * pay button does nothing.
     */
    class findUnpayOrderTask extends AsyncTask<String,Void,JSONObject> {

        /**
         * Holds the last reply; onPostExecute reads its parameter, not this field.
         */
        private JSONObject object = null;

        @Override
        protected JSONObject doInBackground(String... strings) {

            object = ClientAPI.findUnpayOrder(strings[0]);
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            cancelLoadingDialog();

            if(jsonObject != null){
                Log.i(TAG,String.valueOf(jsonObject));
                Gson gson = new Gson();
                ConfirmReturnBike confirmReturnBike = gson.fromJson(jsonObject.toString(), ConfirmReturnBike.class);
                if(confirmReturnBike.getResponse().getRet()==0){
                    mConfirmReturnData = confirmReturnBike.getResponse().getData();

                    loadingPayData();
                }

            }
        }
    }

    // Attaches the voucher to the unpaid order (the server deducts it on payment); shows the reduced fee or the refusal.
    class findTiyanquanTask extends AsyncTask<String,Void,JSONObject> {
        @Override
        protected JSONObject doInBackground(String... strings) {
            // Reads mConfirmReturnData off the main thread; afterTextChanged starts this task only
            // when that field is already set.
            return ClientAPI.findTiyanquan(strings[0], String.valueOf(mConfirmReturnData.getId()));
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if(jsonObject != null){
                JSONObject result = jsonObject.optJSONObject("response");
                if(result.optInt("ret") == 0){
                    // The total subtracts the voucher fee from the server but no coupon, since
                    // entering a voucher unticks it. For example, 2000 - 0 - 2500 gives -500,
                    // which shows "¥ 0.00".
                    int monney = mConfirmReturnData.getActualFee() - miScenicMinus - result.optJSONObject("data").optInt("fee");
                    m_tv_pay_order_money.setText(monney > 0 ? "¥ " + StringUtils.fromFenToYuan(monney) : "¥ 0.00");
                }else{
                    Toast.makeText(PayOrderActivity.this, result.optString("desc"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Sends the same payOrder request with type "0"; a successful reply carries the signed fields
     * that WeChat needs.
     */
    private void payWeiXin(final String userCouponID, final String id, final String type) {
        showLoadingDialog("支付中");
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject object = ClientAPI.payOrder(userCouponID,id,type);
                Message msg = new Message();
                msg.obj = object;
                handler_weixin.sendMessage(msg);
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler_weixin = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cancelLoadingDialog();

            try{
                if (msg.obj!= null){
                    OrderInfo_WX_Entity entity = JsonUtils.deserialize(msg.obj.toString(), OrderInfo_WX_Entity.class);
                    if(entity.getResponse().getRet() == 0){
                        // Copies the server's signed fields into a PayReq, with the timestamp
                        // turned into a string, and sendReq passes it to the WeChat app. The
                        // outcome arrives later as a WXPayRes event in onEventMainThread.
                        PayReq req = new PayReq();
                        req.appId = "YOUR_WECHAT_APP_ID";
                        req.partnerId = entity.getResponse().getData().getMsg().getPartnerid();
                        req.prepayId = entity.getResponse().getData().getMsg().getPrepayid();
                        req.packageValue = entity.getResponse().getData().getMsg().getPackageX();
                        req.nonceStr = entity.getResponse().getData().getMsg().getNoncestr();
                        req.timeStamp = entity.getResponse().getData().getMsg().getTimestamp()+"";
                        req.sign = entity.getResponse().getData().getMsg().getSign();
                        Log.e(TAG,"req.appId = "+req.appId);
                        Log.e(TAG,"req.partnerId = "+req.partnerId);
                        Log.e(TAG,"req.prepayId = "+req.prepayId);
                        Log.e(TAG,"req.packageValue = "+req.packageValue);
                        Log.e(TAG,"req.nonceStr = "+req.nonceStr);
                        Log.e(TAG,"req.timeStamp = "+req.timeStamp);
                        Log.e(TAG,"req.sign = "+req.sign);
                        msgApi.sendReq(req);

                    }else{
                        Toast.makeText(PayOrderActivity.this,entity.getResponse().getDesc().toString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PayOrderActivity.this,getResources().getString(R.string.http_response_error),Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(PayOrderActivity.this,getResources().getString(R.string.http_response_error),Toast.LENGTH_SHORT).show();
            }

        }

    };

    /**
     * Only success returns RESULT_OK and closes the screen; cancel, fail and error only show a
     * toast and leave the order open to pay again.
     */
    @Subscribe
    public void onEventMainThread(EventCons.WXPayRes res) {
        Log.e(TAG, "微信返回结果=" + res);
        switch (res) {
            case success:
                Toast.makeText(PayOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
                break;
            case cancle:
                Toast.makeText(PayOrderActivity.this, "用户取消", Toast.LENGTH_SHORT).show();
                break;
            case fail:
                Toast.makeText(PayOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                break;
            case error:
                Toast.makeText(PayOrderActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Tags the Alipay result message; mHandler ignores messages with any other what.
     */
    private static final int ZHIFUBAO_CODE = 200;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ZHIFUBAO_CODE: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(PayOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Sends payOrder with type "1"; a successful reply carries the orderInfo string handed to
     * Alipay.
     */
    private void payZhiFuBao(final String userCouponID, final String id, final String type) {
        showLoadingDialog("支付中");
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject object = ClientAPI.payOrder(userCouponID,id,type);
                Message msg = new Message();
                msg.obj = object;
                handler_zhifubao.sendMessage(msg);
            }
        }).start();
    }
    @SuppressLint("HandlerLeak")
    private Handler handler_zhifubao = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cancelLoadingDialog();

            try{
                if (msg.obj!= null){
                    OrderInfo_ZFB_Entity entity = JsonUtils.deserialize(msg.obj.toString(), OrderInfo_ZFB_Entity.class);
                    if(entity.getResponse().getRet() == 0){
                        // Passed unchanged to payV2 on a separate thread by zhifubao_task.
                        final String orderInfo = entity.getResponse().getData().getOrderInfo();
                        zhifubao_task(orderInfo);
                    }else{
                        Toast.makeText(PayOrderActivity.this,entity.getResponse().getDesc(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PayOrderActivity.this,getResources().getString(R.string.http_response_error),Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(PayOrderActivity.this,getResources().getString(R.string.http_response_error),Toast.LENGTH_SHORT).show();
            }

        }

    };

    /**
     * Runs Alipay's PayTask for the server-built orderInfo and posts the returned map to mHandler
     * as a ZHIFUBAO_CODE message, which brings the result back to the main thread.
     */
    private void zhifubao_task(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayOrderActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = ZHIFUBAO_CODE;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // payV2 blocks, so it runs off the main thread
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
