/*
 * Shows the user's recharge history as a paged list with pull-to-refresh and load-more.
 * refreshData fetches page 1 and loadData fetches the page after page; each runs on its own thread
 * and posts the reply to the handler as what 1 or 2. On the UI thread the handler parses the
 * reply, replaces or appends to dataList, sets haveMoreData when a page comes back full, and moves
 * page. The isRefreshing flag is shared by both listeners and the handler, so only one request is
 * in flight at a time.
 */
package com.ellevia.main.a77zuche.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.ellevia.main.a77zuche.BaseActivity;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.adapters.RechargeDetailsAdapter;
import com.ellevia.main.a77zuche.beans.RechargeDetailsResult;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.component.RefreshLayout;
import com.ellevia.main.a77zuche.utils.JsonUtils;

import java.util.List;

import org.json.JSONObject;

//充值明细
public class RechargeDetailedActivity extends BaseActivity {

    private RefreshLayout refreshLayout;
    private ListView listView;

    private RechargeDetailsAdapter adapter;
    /**
     * Set when a request starts and cleared by the handler when its reply arrives; both gestures
     * check it before starting.
     */
    private boolean isRefreshing = false;
    /**
     * The last page loaded: a successful refresh sets it to 1 and a successful load adds 1.
     */
    private int page = 1;
    /**
     * Page size: a page with 30 or more items means more pages may exist.
     */
    private int rows = 30;
    /**
     * The same list object the adapter holds; a refresh replaces it and a load appends to it.
     */
    private List<RechargeDetailsResult.ResponseBean.DataBean.ListBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_details);
        initView();
    }
    private void initView() {
        View back = findViewById(R.id.view_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.autoRefresh();
        listView = (ListView) findViewById(R.id.list_view);

        refreshLayout.setColorSchemeResources(R.color.color_yellow,R.color.color_yellow,
                R.color.color_yellow,R.color.color_yellow);
        //下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (!isRefreshing) {
                    refreshData();
                } else {
                    // A load-more is in flight; its reply does not stop this spinner.
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        //加载更多
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {

                // A load gesture is ignored while any request is in flight.
                if (!isRefreshing) {
                    loadData();
                }
            }
        });

        // Starts the first fetch and sets isRefreshing.
        refreshData();
    }
    private void refreshData() {
        // Set before the thread starts, so a gesture made during the request cannot start a second
        // one.
        isRefreshing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Always asks for page 1 with the page size, whatever page holds.
                JSONObject object = ClientAPI.rechargeDetails(1, rows);
                Message msg = new Message();
                msg.obj = object;
                // what tells the handler which reply this is: 1 for refresh, 2 for load; obj is
                // null when the request gave no reply.
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void loadData() {
        isRefreshing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {

                // page only moves after a successful reply, so a failed load asks for the same
                // page again; for example, after a refresh page is 1, a load asks for 2, and on
                // success page becomes 2 and the next load asks for 3.
                JSONObject object = ClientAPI.rechargeDetails(page + 1, rows);
                Message msg = new Message();
                msg.obj = object;
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void showDataList() {
        // The first data creates the adapter; later calls hand it the current list and notify it.
        if (adapter == null) {
            adapter = new RechargeDetailsAdapter(mContext, dataList);
            listView.setAdapter(adapter);


        } else {
            adapter.dataList = dataList;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can touch the
     * views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared before parsing, so a failed or bad reply does not block the next gesture.
            isRefreshing = false;
            switch (msg.what) {
                // 刷新（下拉）
                case 1:
                    try {
                        // Stops the spinner first so it stops on every result, including errors.
                        refreshLayout.setRefreshing(false);
                        if (msg.obj != null) {

                            RechargeDetailsResult result = JsonUtils.deserialize(msg.obj.toString(),
                                    RechargeDetailsResult.class);
                            if (result.getResponse().getRet() == 0) {
                                dataList =result.getResponse().getData().getList();


                                // For example, 30 items means more may exist, while 12 items or a
                                // null list means there is no more.
                                if (result.getResponse().getData().getList() != null
                                        && result.getResponse().getData().getList().size() >= rows) {
                                    // 表示有可能还有更多数据
                                    refreshLayout.haveMoreData(true);
                                } else {
                                    refreshLayout.haveMoreData(false);
                                }

                                showDataList();  // 更新列表

                                // Resets paging so the next load asks for page 2.
                                page = 1;
                            } else {
                                // A non-zero ret shows the server's own description.
                                showToast(result.getResponse().getDesc().toString(), Toast.LENGTH_SHORT);
                            }
                        } else {
                            // A null obj means there was no reply, so the generic HTTP error is
                            // shown.
                            showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        // Any parse or null-field failure also shows the generic HTTP error.
                        e.printStackTrace();
                        showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
                    }
                    break;

                // 加载（上拉）
                case 2:
                    try {

                        // Stops the load indicator before the reply is checked.
                        refreshLayout.setLoading(false);
                        if (msg.obj != null) {
                            RechargeDetailsResult result = JsonUtils.deserialize(msg.obj.toString(),
                                    RechargeDetailsResult.class);
                            if (result.getResponse().getRet() == 0) {
                                // Appends in place to the list the adapter already holds, then
                                // notifies it. A null list past the last page adds nothing.
                                if (result.getResponse().getData().getList() != null)
                                    dataList.addAll(result.getResponse().getData().getList());

                                if (result.getResponse().getData().getList() != null
                                        && result.getResponse().getData().getList().size() >= rows) {
                                    // 表示有可能还有更多数据
                                    refreshLayout.haveMoreData(true);
                                } else {
                                    refreshLayout.haveMoreData(false);
                                }

                                showDataList();  // 更新列表

                                // Moves forward only after a successful reply.
                                page += 1;
                            } else {
                                showToast(result.getResponse().getDesc().toString(), Toast.LENGTH_SHORT);
                            }
                        } else {
                            showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
                    }
                    break;

                default:
                    break;
            }
        }
    };


}
