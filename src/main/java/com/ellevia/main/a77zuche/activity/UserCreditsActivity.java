/*
 * Shows the user's points total, taken from the "mark" extra, and a paged list of point records. A
 * refresh fetches page 1 and replaces dataList, and a load-more fetches page + 1 and appends to
 * it. Both call ClientAPI.findUserCredit on a plain thread and post the JSON to the main-thread
 * handler with what 1 or 2. The handler parses the reply, sets the has-more flag, updates the
 * adapter and clears isRefreshing. isRefreshing stops a second request from starting while one is
 * pending, and page advances only after a load-more reply has been parsed.
 */
package com.ellevia.main.a77zuche.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellevia.main.a77zuche.BaseActivity;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.adapters.UserCreditsAdapter;
import com.ellevia.main.a77zuche.beans.UserCredits;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.component.RefreshLayout;
import com.ellevia.main.a77zuche.utils.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class UserCreditsActivity extends BaseActivity {

    private ListView listView;
    /**
     * Shown as-is in tv_jifen; getStringExtra gives null when the extra is absent.
     */
    private String marks;
    private RefreshLayout refreshLayout;
    /**
     * Set only by a page-1 reply; load-more appends into this same list, and the adapter holds the
     * same reference.
     */
    private List<UserCredits.PageBean.ResultBean> dataList;
    private UserCreditsAdapter adapter;
    /**
     * Set when either request starts and cleared at the top of handleMessage, whatever the reply
     * was.
     */
    private boolean isRefreshing = false;//是否正在刷新
    /**
     * Last page merged into the list: a refresh resets it to 1 and each parsed load-more reply
     * adds 1.
     */
    private int page = 1;
    /**
     * Page size sent to the server, and also the threshold for assuming more pages exist.
     */
    private int rows = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_credits);

        marks = getIntent().getStringExtra("mark");
        initView();
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        View back = findViewById(R.id.view_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        View view_details = findViewById(R.id.view_details);
        view_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUserCreditRule();
            }
        });

        TextView tv_jifen = (TextView)findViewById(R.id.tv_jifen);
        tv_jifen.setText(marks);

        //刷新控件
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        //设置自动刷新
        refreshLayout.autoRefresh();
        //设置ListView
        listView = (ListView) findViewById(R.id.list_view);
        refreshLayout.setColorSchemeResources(R.color.color_yellow, R.color.color_yellow, R.color.color_yellow, R.color.color_yellow);
        //下拉监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only one request is allowed at a time, because both replies write dataList and
                // page.
                if (!isRefreshing) {
                    refreshData();
                } else {
                    // A load-more is in flight; its reply does not stop this spinner.
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        //上拉监听
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // A load-more is skipped while another request is pending.
                if (!isRefreshing) {
                    loadData();
                }
            }
        });

        // Starts the first page-1 fetch, whose reply sets dataList before any load-more can append
        // to it.
        refreshData();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Set on the main thread before the worker starts, so both listeners see the request as
        // pending at once.
        isRefreshing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Always requests page 1; the page field itself is reset only after the reply is
                // parsed.
                JSONObject object = ClientAPI.findUserCredit(1, rows);
                Message msg = new Message();
                msg.obj = object;
                // what 1 selects the replace branch in handler.
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        isRefreshing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Asks for the page after the last merged one, e.g. page 1 merged asks for 2; page
                // is not advanced until a reply parses, so a failed load asks for the same page
                // next time.
                JSONObject object = ClientAPI.findUserCredit(page + 1, rows);
                Message msg = new Message();
                msg.obj = object;
                // what 2 selects the append branch in handler.
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Creates and binds the adapter on first use; later calls hand it the current dataList
     * reference and notify it, which covers a list replaced by a refresh as well as one appended
     * to.
     */
    private void showDataList() {
        if (adapter == null) {
            adapter = new UserCreditsAdapter(mContext, dataList);
            listView.setAdapter(adapter);
        } else {
            adapter.dataList = dataList;
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared before anything else, so a null or unparsable reply still lets the next
            // request start.
            isRefreshing = false;
            switch (msg.what) {
                case 1: //刷新数据
                    try {
                        // The spinner is stopped first, so it stops even on a null reply or an
                        // exception.
                        refreshLayout.setRefreshing(false);
                        if (msg.obj != null) {
                            UserCredits entity = JsonUtils.deserialize(msg.obj.toString(), UserCredits.class);
                            if (entity != null) {
                                // getPage() is not null-checked; an exception here falls to the
                                // catch and shows the error toast.
                                dataList = entity.getPage().getResult();
                                // A full page, e.g. 10 rows with rows at 10, is taken to mean more
                                // may follow; fewer rows or a null list turns load-more off.
                                if (dataList != null && dataList.size() >= rows) {
                                    refreshLayout.haveMoreData(true);
                                } else {
                                    refreshLayout.haveMoreData(false);
                                }
                                showDataList();
                                //上拉加载初始参数
                                page = 1;
                            }
                        } else {
                            showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
                    }
                    break;
                case 2://加载数据
                    try {
                        // The load indicator is stopped first, so it stops on every path, error
                        // included.
                        refreshLayout.setLoading(false);
                        if (msg.obj != null) {
                            UserCredits entity = JsonUtils.deserialize(msg.obj.toString(), UserCredits.class);
                            if (entity != null) {
                                List<UserCredits.PageBean.ResultBean> newList = entity.getPage().getResult();
                                // Same full-page rule as a refresh, applied to the new page only.
                                if (newList != null && newList.size() >= rows) {
                                    refreshLayout.haveMoreData(true);
                                } else {
                                    refreshLayout.haveMoreData(false);
                                }
                                // Appends into the list set by the last successful refresh, so a
                                // refresh must have completed first. A null list past the last page adds nothing.
                                if (newList != null) {
                                    for (UserCredits.PageBean.ResultBean data : newList) {
                                        dataList.add(data);
                                    }
                                }
                                showDataList();
                                //上拉加载的次数
                                page = page + 1;
                            }
                        } else {
                            showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    };

    /**
     * 显示积分规则
     */
    private void showUserCreditRule() {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("load_url", ClientAPI.USER_CRIDIT_RULE);
        intent.putExtra("head_show", "我的积分");
        startActivity(intent);
    }
}
