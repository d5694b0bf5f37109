/*
 * Lets a user sign in or register with a phone number and a verification code. On creation it
 * checks the phone-state permission, reads the device id into mstrIMEI when allowed, then wires up
 * the screen's buttons. Requesting a code and logging in each run a ClientAPI call on a new worker
 * thread. Each posts the JSON result to its own Handler, which dismisses the loading dialog,
 * parses the reply and updates the UI. A successful code request starts a one-minute countdown
 * that locks the get-code button, and a successful login stores the user in MyApplication and
 * routes by the user's step.
 */
package com.ellevia.main.a77zuche.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ellevia.main.a77zuche.BaseActivity;
import com.ellevia.main.a77zuche.MyApplication;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.beans.RegisterResult;
import com.ellevia.main.a77zuche.beans.VerificationCodeEntity;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.utils.JsonUtils;
import com.ellevia.main.a77zuche.utils.StringUtils;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    private EditText edt_phone, edt_code;
    private View view_next, layout_get_code;
    /**
     * Device id sent with each verification-code request; written only by initPermission or
     * onRequestPermissionsResult.
     */
    private String mstrIMEI;
    private TextView tv_code;
    private CheckBox checkBox;
    private View view_service_agreement;
    /**
     * Countdown created on each successful code request; kept as a field so onDestroy can cancel
     * it.
     */
    private TimeCountDown time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // If a permission dialog is shown, the answer arrives later in onRequestPermissionsResult,
        // so mstrIMEI may still be unset when initView runs.
        initPermission();
        initView();
    }

    private void initPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the value matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        } else {
            mstrIMEI = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
    }

    private void initView() {
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_code = (EditText) findViewById(R.id.edt_code);
        layout_get_code = findViewById(R.id.layout_get_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
        checkBox = (CheckBox) findViewById(R.id.checkBox);

        View back = findViewById(R.id.view_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerificationCode();
            }
        });
        view_next = findViewById(R.id.view_next);
        view_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement checkbox gates login; while unchecked only a notice toast appears
                // and no request is sent.
                if (checkBox.isChecked()){
                    login();
                } else {
                    showToast(getResources().getString(R.string.login_regist_law_notice), Toast.LENGTH_SHORT);
                }
            }
        });

        view_service_agreement = findViewById(R.id.view_service_agreement);
        view_service_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // WebViewActivity receives the page address and the header title through these two
                // extras.
                intent.putExtra("load_url", ClientAPI.SERVICE_AGREEMENT);
                intent.putExtra("head_show", "服务条款");
                startActivity(intent);
            }
        });
    }

    private void getVerificationCode() {
        String mobile = edt_phone.getText().toString();
        // Length is checked before format, so a 10-digit entry gets the length message, while an
        // 11-digit entry rejected by StringUtils.isMobile gets the other message.
        if (mobile.length() != 11) {
            showToast(R.string.login_phone_length, Toast.LENGTH_SHORT);
        } else if (!StringUtils.isMobile(mobile)) {
            showToast(R.string.login_phone_null, Toast.LENGTH_SHORT);
        } else {
            showLoadingDialog();
            // The network call runs off the main thread; its result returns through
            // handler_verification.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // mstrIMEI is read in initPermission or onRequestPermissionsResult, so it is
                    // null unless the permission is granted.
                    JSONObject object = ClientAPI.getVerificationCode(edt_phone.getText().toString(), mstrIMEI);
                    Message msg = new Message();
                    msg.obj = object;
                    handler_verification.sendMessage(msg);
                }
            }).start();
        }
    }

    private void login() {
        // Only emptiness is checked here, unlike getVerificationCode, which also checks length and
        // format.
        if (StringUtils.isNullOrEmpty(edt_phone.getText().toString())) {
            showToast(R.string.login_phone_null, Toast.LENGTH_SHORT);
        } else if (StringUtils.isNullOrEmpty(edt_code.getText().toString())) {
            showToast(R.string.login_verification_code_null, Toast.LENGTH_SHORT);
        } else {
            showLoadingDialog();
            // The login request runs on a worker thread; handler_login handles the returned JSON.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject object = ClientAPI.login(edt_phone.getText().toString(), edt_code.getText().toString());
                    Message msg = new Message();
                    msg.obj = object;
                    handler_login.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there and may touch views. A null result, a body that deserializes to null, or any
     * exception thrown while parsing all end in the generic response-error toast.
     */
    private Handler handler_verification = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cancelLoadingDialog();
            try {
                if (msg.obj != null) {
                    VerificationCodeEntity entity = JsonUtils.deserialize(msg.obj.toString(), VerificationCodeEntity.class);
                    if (entity != null) {
                        // A ret of 0 means success; any other value shows the server's desc text
                        // to the user.
                        if (entity.getResponse().getRet() == 0) {
                            showToast(getResources().getString
                                    (R.string.get_verification_code_success), Toast.LENGTH_SHORT);
                            // 60000 ms in total with 1000 ms ticks locks the get-code button for
                            // about one minute.
                            time = new TimeCountDown(60000, 1000);
                            time.start();
                        } else {
                            showToast(entity.getResponse().getDesc(), Toast.LENGTH_SHORT);
                        }
                    } else {
                        showToast(getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT);
                    }
                } else {
                    showToast(getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Same pattern as handler_verification: the dialog is dismissed first, then the reply is
     * parsed, and every failure path ends in the generic error toast.
     */
    private Handler handler_login = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cancelLoadingDialog();
            try {
                if (msg.obj != null) {
                    RegisterResult entity = JsonUtils.deserialize(msg.obj.toString(),
                            RegisterResult.class);
                    if (entity != null) {
                        if (entity.getResponse().getRet() == 0) {
                            // The user is stored before the step check, so it stays set even when
                            // the step leads to the error toast below.
                            MyApplication.getInstance().setUser(entity.getResponse().getUser());
                            // Steps 2 and 3 go on to AuthenticationActivity and close this screen,
                            // step 4 only closes it, and any other step is reported as a response
                            // error.
                            if (MyApplication.getInstance().getUserStep() == 2 || MyApplication
                                    .getInstance().getUserStep() == 3) {
                                Intent intent = new Intent(mContext, AuthenticationActivity.class);
                                startActivity(intent);
                                finish();
                            } else if (MyApplication.getInstance().getUserStep() == 4) {
                                finish();
                            } else {
                                showToast(getResources().getString(R.string.
                                        http_response_error), Toast.LENGTH_SHORT);
                            }
                        } else {
                            showToast(entity.getResponse().getDesc(), Toast.LENGTH_SHORT);
                        }
                    } else {
                        showToast(getResources().getString(R.string.http_response_error), Toast
                                .LENGTH_SHORT);
                    }
                } else {
                    showToast(getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // The grant state is read again from the system instead of from grantResults; if
                // permission is denied, mstrIMEI keeps its earlier value.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission
                        .READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager phoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    mstrIMEI = phoneManager.getDeviceId();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later onTick and onFinish calls from writing to this activity's views
        // after it is destroyed.
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * Declared as an inner class so its callbacks can reach layout_get_code, tv_code and the
     * resources.
     */
    class TimeCountDown extends CountDownTimer {
        public TimeCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // This runs on every tick, so the button stays unclickable for the whole countdown.
            // For example, 45500 ms left shows 45秒, because integer division drops the remainder.
            layout_get_code.setClickable(false);
            tv_code.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Once time runs out, the button becomes clickable again and its original label
            // returns.
            layout_get_code.setClickable(true);
            tv_code.setText(getResources().getString(R.string.get_verification_code));
        }
    }
}
