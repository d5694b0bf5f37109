/*
 * Opens one page in an embedded WebView under a header whose back view finishes the screen; both
 * the address and the header text come from the starting Intent.
 */
package com.ellevia.main.a77zuche.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ellevia.main.a77zuche.BaseActivity;
import com.ellevia.main.a77zuche.R;

/**
 * 网页: 加载 extra "load_url", 标题为 extra "head_show"
 */
public class WebViewActivity extends BaseActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_head_title)).setText(getIntent().getStringExtra("head_show"));
        WebView webView = (WebView) findViewById(R.id.web_view);
        // JavaScript stays enabled for every page loaded here, including ones reached by links.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // Loading comes after the client is set, so the first page and its redirects also stay in
        // this view.
        webView.loadUrl(getIntent().getStringExtra("load_url"));
    }
}
