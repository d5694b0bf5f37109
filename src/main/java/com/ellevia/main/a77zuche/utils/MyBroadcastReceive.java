/*
 * Ends an unlock-waiting Activity, either on a bike-state broadcast for the scan action or after a
 * 60-second timeout. Construction starts the countdown immediately. A matching broadcast cancels
 * the timer, shows a toast, sets the Activity result and finishes the Activity. If the timer
 * finishes first, it sets result code 14 and finishes. Unlock data attached to results comes from
 * mUnlockdata, which only peekService assigns.
 */
package com.ellevia.main.a77zuche.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.ellevia.main.a77zuche.beans.BikeState;
import com.ellevia.main.a77zuche.beans.Message;
import com.ellevia.main.a77zuche.beans.UnlockBike;

public class MyBroadcastReceive extends BroadcastReceiver {

    private String TAG = "MyBroadcastReceive";
    private String QR_SCAN_ACTION = "com.ellevia.main.a77zuche.activity.QRScanActivity";
    Activity mActivity;
    private Callback mCallback = null;
    CountDownTimer mTimer;
    UnlockBike.ResponseBean.UnlockBikeData mUnlockdata;

    public MyBroadcastReceive(Activity activity){
        mActivity = activity;
        // Timing starts at construction, not at registration, so the 60 seconds run from when the
        // receiver is created.
        startNormalCountDownTime(60);
    }

    /**
     * Listener with one method per unlock outcome: success, failure and offline.
     */
    public interface Callback {

        void onUnlockSuccess();
        void onUnlockFail();
        void onUnlockOutline();
    }

    public void setScanCallback(Callback callback){
        this.mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
            // Broadcasts with any other action are ignored.
            if(action.equals(QR_SCAN_ACTION)){
                Message.ProtocolBean.AlarmsBean alarmsBean = (Message.ProtocolBean.AlarmsBean)intent.getSerializableExtra("data");
                int state = alarmsBean.getBikeState();
                Intent intentBike = new Intent();
                // Cancelling first stops the timeout from also setting a result and finishing the
                // Activity after this one.
                mTimer.cancel();
                // States outside these three set no result but still finish the Activity below.
                switch (state){
                    case BikeState.BIKE_OPEN_SUCCES: //解锁完成
                        Toast.makeText(mActivity, "解锁成功", Toast.LENGTH_SHORT).show();
                        intentBike.putExtra("unlockstate","ok");
                        intentBike.putExtra("unlockBikeData",mUnlockdata);
                        mActivity.setResult(Activity.RESULT_OK,intentBike);
                        break;
                    case BikeState.BIKE_OPEN_FAIL: //解锁失败
                        Toast.makeText(mActivity, "解锁失败", Toast.LENGTH_SHORT).show();
                        intentBike.putExtra("unlockstate","");
                        intentBike.putExtra("unlockBikeData",mUnlockdata);
                        mActivity.setResult(Activity.RESULT_OK,intentBike);
                        break;
                    // The offline result carries no unlock data.
                    case BikeState.BIKE_OUTLINE: //设备离线
                        Toast.makeText(mActivity, "设备离线", Toast.LENGTH_SHORT).show();
                        intentBike.putExtra("unlockstate","");
                        mActivity.setResult(Activity.RESULT_OK,intentBike);
                        break;
                }
                mActivity.finish();
            }
        }

    private void startNormalCountDownTime(long second) {
        //创建倒计时
        mTimer = new CountDownTimer(second * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "onTick  " + millisUntilFinished / 1000);
            }
            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish -- 倒计时结束");
                Toast.makeText(mActivity, "解锁失败", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("unlockBikeData",mUnlockdata);
                // Result code 14 marks a timeout, apart from the RESULT_OK results set in
                // onReceive.
                mActivity.setResult(14);
                mActivity.finish();
            }
        };

        mTimer.start();
    }

    /**
     * Stops the timeout without finishing the Activity or setting a result.
     */
    public void cancelCountDownTimer(){
        if(mTimer != null)
            mTimer.cancel();
    }

    @Override
    public IBinder peekService (Context myContext, Intent service){
        // Captures the unlock data from the passed Intent. It must be called before a success or
        // failure broadcast arrives, or null is attached to the result.
        mUnlockdata = (UnlockBike.ResponseBean.UnlockBikeData) service.getSerializableExtra("unlockBikeData");
        return super.peekService(myContext,service);
    }

}
