/*
 * Shows a paged list of activities fetched with ClientAPI.queryActivities, and opens
 * ActivitiesDetailActivity with the tapped item's id. The page number miPage is shared state:
 * pull-to-refresh resets it to 1 and load-more increments it. Each getActivitiesTask reads miPage
 * when its background work starts and again when its results arrive. Items from every page are
 * appended to mResults, which page 1 clears first, and the adapter is then rebuilt over that same
 * list. A no-data view covers the list until at least one item has loaded.
 */
package com.ellevia.main.a77zuche.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ellevia.main.a77zuche.BaseActivity;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.beans.ActivitiesList;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.utils.TimeUtils;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivitiesActivity extends BaseActivity implements View.OnClickListener {

    String TAG = "ActivitiesActivity";
    ListView myListView;
    MyAdapter mListViewAdapter;
    /**
     * 1-based page index sent to the server. The value 1 also marks a full reload in
     * onPostExecute.
     */
    private int miPage = 1;
    MaterialRefreshLayout materialRefreshLayout;
    private View noDataView;
    /**
     * Holds the items of every loaded page in order. MyAdapter keeps this same list reference
     * rather than its own.
     */
    List<ActivitiesList.PageBean.ResultBean> mResults = new ArrayList<ActivitiesList.PageBean.ResultBean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activities);

        initViews();

        // The dialog is closed in onPostExecute whatever the response is.
        showLoadingDialog();
        new getActivitiesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initViews() {
        findViewById(R.id.iv_header_back).setOnClickListener(this);

        myListView = findViewById(R.id.my_listview);
        materialRefreshLayout = findViewById(R.id.refresh);
        // Enables the pull-up gesture that triggers onRefreshLoadMore.
        materialRefreshLayout.setLoadMore(true);

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mResults != null) {
                    Intent intent = new Intent(ActivitiesActivity.this, ActivitiesDetailActivity.class);
                    // position indexes mResults directly, which lines up because the adapter shows
                    // that same list with no header rows.
                    intent.putExtra("id", mResults.get(position).getId());
                    startActivity(intent);
                }
            }
        });

        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Going back to page 1 makes onPostExecute clear the old items before adding the
                // fresh ones.
                miPage = 1;
                new getActivitiesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                // The increment happens before the request, so the task asks for the next page.
                // For example, after page 1 it requests page 2.
                miPage++;
                new getActivitiesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        noDataView = findViewById(R.id.view_no_data);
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

    public class MyAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        List<ActivitiesList.PageBean.ResultBean> results;

        public MyAdapter(Context c, List<ActivitiesList.PageBean.ResultBean> results) {
            mContext = c;
            mInflater = LayoutInflater.from(c);
            this.results = results;
        }

        public int getCount() {
            return results.size();
        }

        public Object getItem(int arg0) {
            return results.get(arg0);
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LinearLayout ll = new LinearLayout(mContext);
                // Inflating against a throwaway LinearLayout with attachToRoot false lets the item
                // root's layout params be resolved while the view stays detached.
                convertView = mInflater.inflate(R.layout.item_activities, ll, false);
                viewHolder.activityImage = convertView.findViewById(R.id.iv_activities_img);
                viewHolder.iv_status = convertView.findViewById(R.id.iv_valide);
                viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
                viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ActivitiesList.PageBean.ResultBean resultBean = results.get(position);
            if (resultBean != null) {
                String url = resultBean.getLogo();
                Log.i(TAG,String.valueOf(url));
                Glide.with(ActivitiesActivity.this)
                        .load(url)
                        .placeholder(R.mipmap.loading_spinner)
                        .into(viewHolder.activityImage);
                viewHolder.tv_name.setText(resultBean.getName());
                // Shows the range as start~end, with each date formatted by TimeUtils.
                viewHolder.tv_time.setText(TimeUtils.formatyyyyMMddCHINA(resultBean.getStartTime())
                        + "~" + TimeUtils.formatyyyyMMddCHINA(resultBean.getEndTime()));
                // Status 1 shows the valid badge. Any other value, such as 0 or an unknown code,
                // shows the invalid badge.
                if (resultBean.getStatus() == 1) {
                    viewHolder.iv_status.setImageResource(R.mipmap.activity_valid);
                } else {
                    viewHolder.iv_status.setImageResource(R.mipmap.activity_invalid);
                }
            }

            return convertView;
        }
    }

    static private class ViewHolder {
        ImageView activityImage;
        ImageView iv_status;
        TextView tv_name;
        TextView tv_time;
    }

    class getActivitiesTask extends AsyncTask<Void, Void, JSONObject> {
        private JSONObject object = null;

        @Override
        protected JSONObject doInBackground(Void... params) {
            object = ClientAPI.queryActivities(miPage);

            return object;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            Log.i(TAG, String.valueOf(jsonObject));

            cancelLoadingDialog();
            // Page 1 means a first load or a refresh. Old items are cleared and the no-data view
            // is shown before parsing, so an empty or failed response leaves the screen empty.
            if (miPage == 1) {
                mResults.clear();
                if (mListViewAdapter != null) mListViewAdapter.notifyDataSetChanged();
                noDataView.setVisibility(View.VISIBLE);
                materialRefreshLayout.finishRefresh();
            } else {
                // Later pages only stop the load-more spinner, and the items already shown remain.
                materialRefreshLayout.finishRefreshLoadMore();
            }

            if (jsonObject != null) {
                Gson gson = new Gson();
                // The JSONObject is turned back into text so Gson can map it into ActivitiesList.
                ActivitiesList activitiesList = gson.fromJson(String.valueOf(jsonObject), ActivitiesList.class);
                if (activitiesList != null) {
                    if (activitiesList.getPage() != null) {
                        // The new page's items are appended after those already held.
                        for (ActivitiesList.PageBean.ResultBean resultBean : activitiesList.getPage().getResult()) {
                            mResults.add(resultBean);
                        }
                    }
                    // The no-data view is hidden only once some item exists. Each time, a new
                    // adapter is set over the same mResults list.
                    if (mResults.size() > 0) {
                        noDataView.setVisibility(View.GONE);
                        mListViewAdapter = new MyAdapter(ActivitiesActivity.this, mResults);
                        myListView.setAdapter(mListViewAdapter);
                        mListViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
