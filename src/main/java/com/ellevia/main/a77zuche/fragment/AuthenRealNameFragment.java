/*
 * Drives a real-name verification screen. Creating the view inflates the form, wires the submit
 * view and at once shows a TemporaryRidingDialog whose positive button finishes the host activity.
 * A submit checks that name and ID card are filled, then calls ClientAPI.realNameAuthen on a new
 * worker thread and posts the returned JSON to a Handler field. That handler dismisses the loading
 * dialog and parses the reply into RealNameAuthenResult. It then either sets the application step
 * to 4 and reports step 1 done to AuthenticationActivity, or shows the server's message.
 */
package com.ellevia.main.a77zuche.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ellevia.main.a77zuche.BaseActivity;
import com.ellevia.main.a77zuche.MyApplication;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.activity.AuthenticationActivity;
import com.ellevia.main.a77zuche.beans.RealNameAuthenResult;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.component.TemporaryRidingDialog;
import com.ellevia.main.a77zuche.utils.JsonUtils;
import com.ellevia.main.a77zuche.utils.StringUtils;

import org.json.JSONObject;

public class AuthenRealNameFragment extends Fragment {
    private View fragmentView;
    private EditText edt_name;
    private EditText edt_idCard;
    private EditText edt_bankCard;
    private EditText edt_phone;
    View layout_go_authen;
    /**
     * Host activity, cast in onCreateView; the host must be a BaseActivity or that cast throws
     * ClassCastException, and every toast and loading dialog goes through it.
     */
    private BaseActivity mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = (BaseActivity) getActivity();
        // A throwaway RelativeLayout is passed as root with attachToRoot false, so layout params
        // are resolved without attaching the view; the supplied container is not used.
        fragmentView = inflater.inflate(R.layout.fragment_authen_realname, new RelativeLayout(mContext), false);
        initView();
        // Runs on each view creation, so the dialog appears whenever the view is rebuilt.
        showTemprarRidingPopwin();
        return fragmentView;
    }
    private void initView() {
        edt_name = (EditText) fragmentView.findViewById(R.id.edt_name);
        edt_idCard = (EditText) fragmentView.findViewById(R.id.edt_card);
        edt_bankCard = (EditText) fragmentView.findViewById(R.id.edt_bank_card);
        edt_phone = (EditText) fragmentView.findViewById(R.id.edt_phone);

        layout_go_authen =  fragmentView.findViewById(R.id.view_go_authen);
        layout_go_authen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goAuthentication();
            }
        });
    }

    private void showTemprarRidingPopwin() {
        TemporaryRidingDialog temporaryRidingDialog = new TemporaryRidingDialog(getActivity());
        temporaryRidingDialog.show();
        temporaryRidingDialog.setPositiveButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
    }

    private void goAuthentication() {
        final String name = edt_name.getText().toString();
        final String idCard = edt_idCard.getText().toString();
        // Name is checked before the ID card, so only the first empty field is reported; the bank
        // card and phone fields are not read here.
        if (StringUtils.isNullOrEmpty(name)) {
            mContext.showToast(R.string.rn_authen_name_null, Toast.LENGTH_SHORT);
        } else if (StringUtils.isNullOrEmpty(idCard)) {
            mContext.showToast(R.string.rn_authen_idcard_null, Toast.LENGTH_SHORT);
        } else {
            // The loading dialog shown here is dismissed only in the handler, which runs after the
            // worker thread posts its message.
            mContext.showLoadingDialog();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The network call runs off the main thread; a null result is passed on as is
                    // and handled below as a response error.
                    JSONObject object = ClientAPI.realNameAuthen(name, idCard);
                    Message msg = new Message();
                    msg.obj = object;
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed first so every outcome below, including a parse exception, leaves no
            // loading dialog on screen.
            mContext.cancelLoadingDialog();
            try {
                if(msg.obj != null){
                    RealNameAuthenResult entity = JsonUtils.deserialize(msg.obj.toString(),RealNameAuthenResult.class);
                    // A ret of 0 counts as success; any other value shows the desc text from the
                    // same response.
                    if(entity.getResponse().getRet() == 0) {
                        mContext.showToast(R.string.rn_authen_success, Toast.LENGTH_SHORT);
                        MyApplication.getInstance().setStep(4);
                        setDone();
                    } else {
                        mContext.showToast(entity.getResponse().getDesc(), Toast.LENGTH_SHORT);
                    }
                } else{
                    mContext.showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mContext.showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
            }
        }
    };

    private void setDone() {
        // The cast and call are wrapped so a host that is not AuthenticationActivity only logs the
        // exception instead of crashing.
        try {
            ((AuthenticationActivity)getActivity()).stepDone(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
