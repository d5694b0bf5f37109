/*
 * Reuses the scanner to read a coupon code: the manual number entry is hidden, and a decode
 * returns the full text as extra "code" with RESULT_OK, skipping the digit extraction and the
 * unlock screen.
 */
package com.ellevia.main.a77zuche.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellevia.main.a77zuche.R;

/**
 * 扫描优惠券二维码：与扫码开锁同一个扫描界面，解出的文字作为 code 返回。
 */
public class CouponQRActivity extends QRScanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_header_title)).setText("扫描优惠券");
        findViewById(R.id.tv_qrscan_input).setVisibility(View.GONE);
    }

    @Override
    public void onCodeDecoded(String text) {
        Intent intent = new Intent();
        intent.putExtra("code", text);
        setResult(RESULT_OK, intent);
        finish();
    }
}
