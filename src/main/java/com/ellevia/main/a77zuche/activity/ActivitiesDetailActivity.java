/*
 * Shows one activity's detail page. The id passed in the Intent is sent to
 * ClientAPI.queryActivitiesDetail on a background thread, and the response supplies the title and
 * the web page to load. The WebView runs with JavaScript enabled. Pages whose URL lies under the
 * API server can call getActivityDetail through the object named wst and receive the current user
 * id, token and activity id as JSON.
 */
package com.ellevia.main.a77zuche.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellevia.main.a77zuche.BaseActivity;
import com.ellevia.main.a77zuche.MyApplication;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.beans.ActivitiesDetail;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesDetailActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "ActivitiesDetailActivity";

    TextView m_tv_title;
    TextView m_tv_activities_name;
    TextView m_tv_activities_time;
    ImageView m_iv_activity_pic;
    TextView m_tv_activities_content;
    WebView m_webview;

    private int mID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activities_detail);

        // Defaults to 0 when the Intent carries no id, and that 0 is still sent to the server.
        mID = getIntent().getIntExtra("id",0);

        initView();

        new getActivitiesDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initView() {

        findViewById(R.id.iv_header_back).setOnClickListener(this);
        m_tv_title = findViewById(R.id.txt_header_title);
        m_webview = findViewById(R.id.web_view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_header_back:
                finish();
                break;
            default:
                break;
        }
    }

    class getActivitiesDetailTask extends AsyncTask<Void, Void, JSONObject> {
        private JSONObject object = null;

        @Override
        protected JSONObject doInBackground(Void... params) {
            // The numeric id is sent as a string.
            object = ClientAPI.queryActivitiesDetail(String .valueOf(mID));

            return object;
        }

        @Override
        @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            Log.i(TAG, String.valueOf(jsonObject));

            if (jsonObject != null) {
                Gson gson = new Gson();
                ActivitiesDetail activitiesDetail = gson.fromJson(String.valueOf(jsonObject), ActivitiesDetail.class);
                // The detail sits under response.data. A null data block leaves the title and the
                // web view unchanged.
                ActivitiesDetail.ResponseBean.DataBean detailData = activitiesDetail.getResponse().getData();
                if (detailData != null) {
                    m_tv_title.setText(detailData.getName());
                    // JavaScript is switched on before the page loads so the page's scripts can
                    // run and call the wst object.
                    m_webview.getSettings().setJavaScriptEnabled(true);
                    m_webview.loadUrl(detailData.getUrl());
                    // The bridge hands out the user's token: only pages of the app's own server get it.
                    if (String.valueOf(detailData.getUrl()).startsWith(ClientAPI.API_POINT + "/"))
                        m_webview.addJavascriptInterface(ActivitiesDetailActivity.this, "wst");
                }
            }
        }
    }

    /**
     * Page JavaScript calls this as wst.getActivityDetail(), and the WebView runs it on its own
     * background thread rather than the main thread. The user id and token are read from
     * MyApplication at call time, so a user who logs out in between gets -1 and an empty token.
     */
    @JavascriptInterface
    public final String getActivityDetail() {
        Toast.makeText(this, "被js调用了", Toast.LENGTH_SHORT).show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", MyApplication.getInstance().getUserId());
            jsonObject.put("token", MyApplication.getInstance().getToken());
            jsonObject.put("id", mID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
