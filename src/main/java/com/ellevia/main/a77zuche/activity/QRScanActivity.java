/*
 * Scans a QR code with the back camera and passes the result to the number-input screen. The
 * surface callbacks, onResume and onPause open and release the camera, gated by mbSurfaceReady and
 * the camera permission, so it is held only while a surface exists and the screen is in front.
 * Frames are requested one at a time: onPreviewFrame decodes on a new thread, then on the UI
 * thread either calls onCodeDecoded or asks for the next frame. Whatever QRScanInputActivity
 * returns becomes this screen's result, and subclasses override onCodeDecoded to change what a
 * decode does.
 */
package com.ellevia.main.a77zuche.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ellevia.main.a77zuche.BaseActivity;
import com.ellevia.main.a77zuche.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 扫码开锁：相机预览帧用 zxing 解码。解出的车辆编号交给 QRScanInputActivity 开锁，它的结果原样返回给地图。
 */
public class QRScanActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Used both for manual entry and for the decoded number, so onActivityResult relays both the
     * same way.
     */
    private final int REQUEST_INPUT = 1;
    private final int REQUEST_CAMERA = 2;
    private Camera camera;
    private SurfaceHolder mHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed; the camera needs a surface to preview
     * onto.
     */
    private boolean mbSurfaceReady = false;
    ImageView m_iv_light;
    // 闪光灯是否打开
    private boolean isOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscan);
        findViewById(R.id.iv_header_back).setOnClickListener(this);
        findViewById(R.id.tv_qrscan_input).setOnClickListener(this);
        m_iv_light = (ImageView) findViewById(R.id.iv_qrcode_light);
        m_iv_light.setOnClickListener(this);
        mHolder = ((SurfaceView) findViewById(R.id.surface_qrscan)).getHolder();
        mHolder.addCallback(this);
        // Without the permission, startCamera returns early; the grant callback starts it later.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
            case R.id.iv_qrcode_light:
                if (isOpen) {
                    QRScanInputActivity.turnLightOff(camera);
                    m_iv_light.setImageResource(R.mipmap.scan_qrcode_flash_light_off);
                } else {
                    QRScanInputActivity.turnLightOn(camera);
                    m_iv_light.setImageResource(R.mipmap.scan_qrcode_flash_light_on);
                }
                isOpen = !isOpen;
                break;
            case R.id.tv_qrscan_input://切换到输入编号
                startActivityForResult(new Intent(this, QRScanInputActivity.class), REQUEST_INPUT);
                break;
        }
    }

    /**
     * 解码得到的文字：车辆二维码可能是以车辆编号结尾的网址，也可能就是编号；取末尾的数字，没有则原样使用。
     */
    public void onCodeDecoded(String text) {
        Matcher matcher = Pattern.compile("(\\d+)$").matcher(text);
        Intent intent = new Intent(this, QRScanInputActivity.class);
        intent.putExtra("sn", matcher.find() ? matcher.group(1) : text);
        startActivityForResult(intent, REQUEST_INPUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_INPUT) {
            // Result code and data pass through unchanged, so a cancel in the input screen also
            // cancels this one.
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Grant results are not read here; startCamera checks the permission again, so a denial
        // leaves the camera closed.
        if (requestCode == REQUEST_CAMERA && mbSurfaceReady) {
            startCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the surface is not ready yet, surfaceCreated starts the camera instead.
        if (mbSurfaceReady) {
            startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mbSurfaceReady = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mbSurfaceReady = false;
        stopCamera();
    }

    private void startCamera() {
        // This guard makes repeated calls from surfaceCreated, onResume and the grant callback
        // harmless.
        if (camera != null || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
            // Rotates the preview 90 degrees for portrait display; frames passed to the decoder
            // stay unrotated.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(mHolder);
            camera.startPreview();
            // A new frame is requested only after the previous one is decoded or rejected, so
            // decodes do not pile up.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
            // Releases a half-opened camera and nulls it, so a later start can try again.
            stopCamera();
            showToast("无法打开相机", Toast.LENGTH_SHORT);
        }
    }

    private void stopCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            isOpen = false;
            m_iv_light.setImageResource(R.mipmap.scan_qrcode_flash_light_off);
        }
    }

    /**
     * 每次取一帧，在工作线程里解码；解出则回到主线程处理，否则再取下一帧。
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Read here while the camera is still open; the worker thread might run after release.
        final Camera.Size size = cam.getParameters().getPreviewSize();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    // Takes luminance from the frame's first width times height bytes, the Y plane
                    // of the default NV21 format, using the whole frame uncropped.
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                            0, 0, size.width, size.height, false);
                    text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
                } catch (Exception e) {
                    // 这一帧没有二维码
                }
                final String result = text;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            onCodeDecoded(result);
                        } else if (camera != null) {
                            camera.setOneShotPreviewCallback(QRScanActivity.this);
                        }
                    }
                });
            }
        }).start();
    }
}
