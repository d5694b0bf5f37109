/*
 * Shows the user's coupon list and redeems new coupons from a scanned QR code. onCreate binds the
 * views and calls loadData, which fetches coupons on a worker thread and posts the JSON to the
 * handler as LOAD_DATA. The handler parses the reply into dataList and calls showData, which fills
 * the list or shows the empty view. showQRView opens CouponQRActivity for a result, and
 * onActivityResult passes the returned "code" to getCoupon. getCoupon posts its reply as
 * COUPON_QR, and loadCouponQR reloads the list when the server accepts the code.
 */
package com.ellevia.main.a77zuche.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.ellevia.main.a77zuche.BaseActivity;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.adapters.CouponAdapter;
import com.ellevia.main.a77zuche.beans.CouponResult;
import com.ellevia.main.a77zuche.beans.GetMyCoupon;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.utils.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 券页面
 */
public class MyCouponActivity extends BaseActivity {
    private ListView listView;
    private CouponAdapter adapter;
    private View view_no_data;

    /**
     * Stays null until the first successful load, and is left unchanged by failed or rejected
     * replies, so showData then renders the previous list.
     */
    private List<CouponResult.ResponseBean.DataBean> dataList;

    /**
     * Serves both as the Message.what for redeem replies and as the request code for the scanner
     * screen, so onActivityResult and the handler switch on the same value.
     */
    private final int COUPON_QR = 11;
    private final int LOAD_DATA = 12;

    /**
     * Built during field initialisation on the main thread, so handleMessage runs on the UI thread
     * and may touch views, while the worker threads only post to it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, String.valueOf(msg.obj));
            // Dismissed for both message kinds, including a redeem reply whose success branch
            // calls loadData and so shows the dialog again.
            cancelLoadingDialog();
            switch (msg.what) {
                case COUPON_QR:
                    loadCouponQR(msg.obj);
                    break;
                case LOAD_DATA:
                    try {
                        if (msg.obj != null) {
                            CouponResult entity = JsonUtils.deserialize(msg.obj.toString(), CouponResult.class);
                            // A ret of 0 marks success, and any other value shows the server's
                            // desc text instead.
                            if(entity .getResponse().getRet()==0){
                                dataList=entity.getResponse().getData();
                            }else {
                                showToast(entity.getResponse().getDesc().toString(), Toast.LENGTH_SHORT);
                            }
                        } else {
                            showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even after a parse exception or an error reply, so the list and the
                        // empty view are always refreshed from whatever dataList holds.
                        showData();
                    }
                    break;

            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        initView();
        loadData();
    }


    private void initView() {
        View back = findViewById(R.id.view_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.list_view);

        view_no_data = findViewById(R.id.view_no_data);
    }

    /**
     * Shows the loading dialog, then does the network call off the UI thread, because the handler
     * is what dismisses the dialog.
     */
    private void loadData() {
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject object = ClientAPI.getCoupons();
                Message msg = new Message();
                msg.obj = object;
                msg.what = LOAD_DATA;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * The argument is the scanned code string, sent unchanged to the redeem call.
     */
    private void getCoupon(final String activity) {
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject object = ClientAPI.getQRCoupon(activity);
                Message msg = new Message();
                msg.obj = object;
                msg.what = COUPON_QR;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * On success this starts a reload, and the finally block also renders the current list at
     * once, so showData runs twice: now and again when the reload returns.
     */
    private void loadCouponQR(Object msgObj) {
        try {
            if (msgObj != null) {
                GetMyCoupon getMyCoupon = JsonUtils.deserialize(msgObj.toString(), GetMyCoupon.class);
                if(getMyCoupon.getResponse().getRet()==0){
                    loadData();
                }else {
                    showToast(getMyCoupon.getResponse().getDesc().toString(), Toast.LENGTH_SHORT);
                }

            } else {
                showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            showData();
        }
    }

    /**
     * The first call creates the adapter. Later calls replace the adapter's dataList field and
     * notify it, so the same ListView adapter is reused. A null or empty list shows the no-data
     * view.
     */
    private void showData() {

        if (adapter == null) {
            adapter = new CouponAdapter(mContext, dataList);
            listView.setAdapter(adapter);
        } else {
            adapter.dataList = dataList;
            adapter.notifyDataSetChanged();
        }

        if (dataList == null || dataList.size() == 0) {
            view_no_data.setVisibility(View.VISIBLE);
        } else {
            view_no_data.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the scanner screen with COUPON_QR as the request code. The scanned code comes back
     * through onActivityResult.
     */
    public void showQRView(View view) {
        Intent intent = new Intent(this, CouponQRActivity.class);
        startActivityForResult(intent, COUPON_QR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case COUPON_QR:
                if (resultCode == RESULT_OK) {
                    String activity = data.getExtras().getString("code");
                    // A result without a "code" extra sends no redeem request.
                    if (activity != null) {
                        getCoupon(activity);
                    }

                }
                break;
        }
    }
}
