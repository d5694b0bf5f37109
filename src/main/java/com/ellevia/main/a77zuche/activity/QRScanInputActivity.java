/*
 * Lets the user type a bike number, or receive one from QRScanActivity through the "sn" extra, and
 * then unlocks that bike. The unlock button registers a MyBroadcastReceive, shows a progress
 * dialog that cannot be cancelled, and runs ScanBikeSNTask to look the number up. When that lookup
 * returns ret 0, the bike data goes to the receiver, BluetoothConnect connects to the bike, and
 * each Bluetooth status change is uploaded by UploadBluetoothStatusTask, whose ret 0 finishes with
 * RESULT_OK. The same screen toggles the flashlight: through the CameraManager torch from API 23,
 * or through a legacy Camera opened in onCreate on older devices and released in onDestroy.
 */
package com.ellevia.main.a77zuche.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ellevia.main.a77zuche.BaseActivity;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.beans.UnlockBike;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.component.NumberProgressDialog;
import com.ellevia.main.a77zuche.service.BluetoothConnect;
import com.ellevia.main.a77zuche.utils.MyBroadcastReceive;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * Activity of inputting number of the Bike.
 *
 */
public class QRScanInputActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static because the static turnLightOff also logs with it.
     */
    static String TAG = QRScanInputActivity.class.getSimpleName();

    /**
     * The only action the unlock receiver is registered for.
     */
    private String QR_SCAN_ACTION = "com.ellevia.main.a77zuche.activity.QRScanActivity";
    private NumberProgressDialog loadingDialog;
    /**
     * Filled from the edit text on each unlock click; ScanBikeSNTask reads it in the background
     * and the success intent returns it as "unlockstate".
     */
    private String mStrBikeSN = "";
    ImageView  m_iv_light;
    EditText m_edt_bike_number;
    MyBroadcastReceive myBroadcastReceive;

    /**
     * onCreate sets only one of camera and manager, depending on the API level; the other stays
     * null, so every later torch call branches on isAtLeastMarshmallow in the same way.
     */
    private Camera camera = null;
    private CameraManager manager = null;

    // 闪光灯是否打开
    private boolean isOpen = false;

    /**
     * Only created when the lookup returns ret 0; onDestroy unbinds it if it was set.
     */
    private BluetoothConnect mBluetoothConnect;
    private String bluetoothname = "";
    /**
     * Sent with every Bluetooth status upload so the server knows which device reported.
     */
    private String deviceSN ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(isAtLeastMarshmallow()) {
            manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        }else {
            // On older devices the camera stays open for the whole life of the activity and is
            // released in onDestroy.
            camera = Camera.open();
        }
        setContentView(R.layout.activity_qrscan_input);
        initView();
        // A number decoded by QRScanActivity starts the unlock at once.
        if (getIntent().getStringExtra("sn") != null) {
            m_edt_bike_number.setText(getIntent().getStringExtra("sn"));
            // Runs the same empty check, receiver registration and lookup as a tap on the unlock
            // button.
            onClick(findViewById(R.id.tv_qrscan_input_unlock));
        }
    }

    /**
     * 描述：初始化视图
     */
    private void initView() {

            m_edt_bike_number=(EditText)findViewById(R.id.edt_bike_number);

            findViewById(R.id.iv_header_back).setOnClickListener(this);
            findViewById(R.id.iv_header_right).setOnClickListener(this);
            findViewById(R.id.iv_qrcode_light).setOnClickListener(this);
            findViewById(R.id.tv_qrscan_input_unlock).setOnClickListener(this);

        m_iv_light=(ImageView)findViewById(R.id.iv_qrcode_light);
    }

    /**
     * Saved when the lookup succeeds and returned in the RESULT_OK intent after the Bluetooth
     * unlock is confirmed.
     */
    UnlockBike.ResponseBean.UnlockBikeData mUnlockBikeData;
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
            case R.id.iv_qrcode_light:

                // isOpen flips on each tap; the icon and the flag change after the torch call
                // whichever branch was taken.
                if (isOpen) {

                    if (isAtLeastMarshmallow()) {
                        try {
                            manager.setTorchMode("0", false);
                        } catch (CameraAccessException e) {
                            e.printStackTrace();
                        }
                    }else {
                        turnLightOff(camera);
                    }
                    m_iv_light.setImageResource(R.mipmap.scan_qrcode_flash_light_off);
                    isOpen = false;
                } else {
                    if (isAtLeastMarshmallow()) {
                        try {
                            manager.setTorchMode("0", true);
                        } catch (CameraAccessException e) {
                            e.printStackTrace();
                        }
                    }else {
                        turnLightOn(camera);
                    }

                    m_iv_light.setImageResource(R.mipmap.scan_qrcode_flash_light_on);
                    isOpen = true;
                }
                break;
                case R.id.iv_header_right://切换扫描
                    // The scanner replaces this screen, so back does not return here.
                    startActivity(new Intent(QRScanInputActivity.this, QRScanActivity.class));
                finish();
                break;

                case R.id.tv_qrscan_input_unlock://输入编号确定
                    // String.valueOf turns the Editable into text; an empty field gives "" and
                    // only the toast is shown.
                    mStrBikeSN = String.valueOf(m_edt_bike_number.getText());
                    if(!mStrBikeSN.isEmpty()){
                        // The receiver must exist before the lookup runs, because every non-zero
                        // reply branch calls cancelCountDownTimer on it.
                        myBroadcastReceive = new MyBroadcastReceive(QRScanInputActivity.this);
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(QR_SCAN_ACTION);
                        registerReceiver(myBroadcastReceive, intentFilter);
                        // The dialog stays up until a reply branch dismisses it, because
                        // showLoadingDialog makes it non-cancelable.
                        showLoadingDialog();
                        // The thread pool executor keeps the lookup from waiting behind other
                        // AsyncTasks on the default serial executor.
                        new ScanBikeSNTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,mStrBikeSN);
                    }else {
                        Toast.makeText(QRScanInputActivity.this,"请输入车辆编号",Toast.LENGTH_SHORT).show();
                    }

                break;

            default:
                break;
        }
    }



    @Override
    public void showLoadingDialog() {
        // One dialog is reused; if it is already visible it is dismissed and shown again.
        if (null == loadingDialog) {
            loadingDialog = new NumberProgressDialog(this);
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void cancelLoadingDialog() {
        // Does nothing when no dialog was made yet or it is hidden, so onDestroy and every reply
        // branch can call it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelLoadingDialog();
        // The torch is switched off here whether or not isOpen is set.
        if (isAtLeastMarshmallow()) {
            try {
                manager.setTorchMode("0", false);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
        else {
            turnLightOff(camera);
            // Released only after turnLightOff, which still reads and writes the parameters of the
            // open camera.
            camera.release();
        }
        // Unregisters the receiver held in the field, which is the one registered by the latest
        // unlock click.
        if (myBroadcastReceive!=null){
            unregisterReceiver(myBroadcastReceive);
        }

        if (mBluetoothConnect!=null){
            mBluetoothConnect.unBindService();
        }
    }

    /**
     * 描述：创建订单
     */
    class CreateOrderTask extends AsyncTask<String, Void, JSONObject> {
        private JSONObject object = null;

        @Override
        protected JSONObject doInBackground(String... params) {
            // Sends params[0] to createOrder; onPostExecute only logs the reply.
            object = ClientAPI.createOrder(params[0]);
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            Log.i(TAG, String.valueOf(jsonObject));

        }
    }

    /**
     * 描述：上传蓝牙状态
     */
    class UploadBluetoothStatusTask extends AsyncTask<String, Void, JSONObject> {
        private JSONObject object = null;

        @Override
        protected JSONObject doInBackground(String... params) {
            // params[0] is the device number and params[1] is the Bluetooth result code as text,
            // as passed from onCharacteristicChanged.
            object = ClientAPI.uploadBluetoothStatus(params[0],params[1]);
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            Log.i(TAG+"blue", String.valueOf(jsonObject));
            try {

                // A null reply or a missing field throws and is caught below, where it is only
                // printed; a non-zero ret also does nothing.
                int Ret= jsonObject.getJSONObject("response").getInt("ret");
                if (Ret==0){
                    cancelLoadingDialog();
                    myBroadcastReceive.cancelCountDownTimer();
                    Toast.makeText(QRScanInputActivity.this,"解锁成功",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // The caller receives the bike number and the lookup data together with
                    // RESULT_OK.
                    intent.putExtra("unlockstate",mStrBikeSN);
                    intent.putExtra("unlockBikeData",mUnlockBikeData);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 描述：根据车辆编号查询车辆并开始解锁
     */
    class ScanBikeSNTask extends AsyncTask<String, Void, JSONObject> {

        private JSONObject object = null;

        @Override
        protected JSONObject doInBackground(String... params) {
            // Reads the field instead of params[0]; both hold the same text because onClick sets
            // the field just before it executes this task.
            object = ClientAPI.scanBikeSN(mStrBikeSN);
            return object;
        }


        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            Log.i(TAG, String.valueOf(jsonObject));
            // A null reply matches none of the branches below.
            if (jsonObject != null) {
                Gson gson = new Gson();
                UnlockBike unlockBike = gson.fromJson(jsonObject.toString(), UnlockBike.class);
                // Reply codes are mapped as follows: 5 gives result 11, 6 gives 13, -3 gives 12
                // with the server's text as a toast, 0 starts the Bluetooth unlock, and any other
                // code shows the text and gives result 0 (RESULT_CANCELED).
                if (unlockBike.getResponse().getRet() == 5) {
                    cancelLoadingDialog();
                    myBroadcastReceive.cancelCountDownTimer();
                    setResult(11);
                    finish();
                } else if (unlockBike.getResponse().getRet() == 6) {
                    cancelLoadingDialog();
                    myBroadcastReceive.cancelCountDownTimer();
                    setResult(13);
                    finish();

                } else if (unlockBike.getResponse().getRet() == 0) {
                    UnlockBike.ResponseBean.UnlockBikeData data = unlockBike.getResponse().getData();
                    // With ret 0 but no data, nothing more happens.
                    if (data != null) {
                        //将ResponseBean传进服务
                        mUnlockBikeData = data;
                        Intent intent = new Intent();
                        intent.putExtra("unlockBikeData",data);
                        // The receiver gets the bike data in an intent under "unlockBikeData", the
                        // same key the success intent uses.
                        myBroadcastReceive.peekService(QRScanInputActivity.this, intent);
                        bluetoothname = data.getBluetoothSn();
                        deviceSN = data.getDeviceSn();

                        mBluetoothConnect = new BluetoothConnect(QRScanInputActivity.this);
                        // Connects by the Bluetooth number from the lookup; the callback is set
                        // right after this call.
                        mBluetoothConnect.connectTobluetooth(bluetoothname, 1);
                        mBluetoothConnect.setScanCallback(new BluetoothConnect.Callback() {
                            @Override
                            public void onConnectFail() {

                            }

                            @Override
                            public void onDisConnected() {

                            }

                            @Override
                            public void onCharacteristicChanged(int result, String msg) {//返回蓝牙上传状态
                                // Every characteristic change posts one upload; whichever upload
                                // first gets ret 0 finishes the activity.
                                new UploadBluetoothStatusTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,deviceSN,String.valueOf(result));

                            }
                        });

                    }
                }
                else if (unlockBike.getResponse().getRet() == -3){
                    cancelLoadingDialog();
                    myBroadcastReceive.cancelCountDownTimer();
                    Toast.makeText(QRScanInputActivity.this,unlockBike.getResponse().getDesc(),Toast.LENGTH_SHORT).show();
                    setResult(12);
                    finish();

                }
                else {
                    cancelLoadingDialog();
                    myBroadcastReceive.cancelCountDownTimer();
                    Toast.makeText(QRScanInputActivity.this,unlockBike.getResponse().getDesc(),Toast.LENGTH_SHORT).show();
                    setResult(0);
                    finish();

                }
            }
        }
    }

    private boolean isAtLeastMarshmallow(){
        // Build.VERSION_CODES.M is API level 23, the first level that has
        // CameraManager.setTorchMode.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 打开手电筒
     * to turn on the flashlight
     *
     */
    public static void turnLightOn(Camera mCamera) {
        // Each check below returns without change: no camera, no parameters, no flash modes (no
        // flash), or torch already on.
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }
        String flashMode = parameters.getFlashMode();
        // Check if flash mode is already on
        if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
            return;
        }
        // Check if flash mode on is supported
        if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            // Turn on the flash
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            // Parameters are a copy, so the new flash mode only takes effect when it is written
            // back.
            mCamera.setParameters(parameters);
        }
    }

    /**
     * 关闭手电筒
     * to turn off the flashlight
     *
     */
    public static void turnLightOff(Camera mCamera) {
        // Works like turnLightOn, but logs when the camera does not list FLASH_MODE_OFF.
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        String flashMode = parameters.getFlashMode();
        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }
        // Check if flash mode is already off
        if (Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
            return;
        }
        // Check if flash mode off is supported
        if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            // Turn off the flash
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
        } else {
            Log.i(TAG, "FLASH_MODE_OFF not supported");
        }
    }

}
