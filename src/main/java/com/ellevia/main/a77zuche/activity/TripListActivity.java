/*
 * Shows the user's trip orders as a paged list backed by mTripList, fetched with
 * ClientAPI.queryMyRentalOrders on the AsyncTask thread pool. onCreate, pull-to-refresh, pull-up
 * load-more and a successful return from payment each start a queryMyRentalOrdersTask, and all of
 * them share miPage: it is set to 1 for a fresh list or incremented for the next page before the
 * task starts. onPostExecute clears the list when miPage is 1 and otherwise appends the parsed
 * rows. Tapping an unpaid row opens payment unless a ride is flagged as in progress; any other row
 * opens the trip detail.
 */
package com.ellevia.main.a77zuche.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ellevia.main.a77zuche.BaseActivity;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.adapters.TripListAdapter;
import com.ellevia.main.a77zuche.beans.Trip;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.fragment.BaiduMapFragment;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 出行记录
 */
public class TripListActivity extends BaseActivity implements View.OnClickListener {
	String TAG = "TripListActivity";

	private View noDataView;
	private ListView mListView;
	private TripListAdapter mTripListAdapter;
	MaterialRefreshLayout materialRefreshLayout;

	/**
	 * Request code for the payment screen; onActivityResult reloads page 1 only when this code
	 * returns with RESULT_OK.
	 */
	private final int PAY_MONEY = 9002;

	/**
	 * The adapter built in initView and any adapter built in onPostExecute receive this same list,
	 * and the click handler indexes it by ListView position, so it must match what the list shows.
	 */
	private List<Trip.PageBean.ResultBean> mTripList = new ArrayList<Trip.PageBean.ResultBean>();
	/**
	 * Page sent to the server, starting at 1; doInBackground reads it, so whatever value it holds
	 * when the task runs decides the page fetched.
	 */
	private int miPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_trip_list);

		initView();
		// onPostExecute dismisses this dialog, even when the response is null.
		showLoadingDialog();
		new queryMyRentalOrdersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void initView() {
		findViewById(R.id.iv_header_back).setOnClickListener(this);

		noDataView = findViewById(R.id.view_no_data);
		mListView = (ListView) findViewById(R.id.lv_tracklist);
		materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);


		materialRefreshLayout.setLoadMore(true);

		mTripListAdapter = new TripListAdapter(this, mTripList);
		mListView.setAdapter(mTripListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The ListView position is used directly as an index into mTripList; a payStatus
				// of 0 goes to PayOrderActivity with the order id, and any other value goes to
				// TripLineDetailActivity.
				if (mTripList != null) {
					//0 代表未付款
					if (mTripList.get(position).getPayStatus() == 0) {

						//如果没有正在骑行的订单
						if (!BaiduMapFragment.mbReserveBikeShow) {
							//直接跳转到 支付界面
							Intent intent2 = new Intent(TripListActivity.this, PayOrderActivity.class);
							// 传订单ID
							intent2.putExtra("id", mTripList.get(position).getId());
							// The result comes back to onActivityResult under PAY_MONEY.
							startActivityForResult(intent2, PAY_MONEY);
						} else {
							Toast.makeText(TripListActivity.this, "你有正在骑行的订单", Toast.LENGTH_SHORT).show();
							// When the static ride flag is set, the screen closes after the toast
							// instead of opening payment.
							finish();
						}

					} else {
						// 直接跳转到行程详情界面
						Intent intent = new Intent(TripListActivity.this, TripLineDetailActivity.class);
						// 传订单ID
						intent.putExtra("id", mTripList.get(position).getId());
						startActivity(intent);
					}
				}
			}
		});

		//刷新的监听
		materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
				// Resetting before the task starts makes onPostExecute take the page-1 branch,
				// which clears the list and stops the refresh spinner.
				miPage = 1;
				new queryMyRentalOrdersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}

			@Override
			public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
				super.onRefreshLoadMore(materialRefreshLayout);
				// Incremented before the fetch, e.g. from 1 to 2, so the task requests page 2 and
				// onPostExecute appends its rows and stops the load-more spinner.
				miPage++;
				new queryMyRentalOrdersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
	}


	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
			case R.id.iv_header_back:
				finish();
				break;
			default:
				break;
		}
	}


	/**
	 * Fetches the page in miPage on a worker thread and merges it into mTripList on the UI thread;
	 * arguments passed to execute are not read.
	 */
	class queryMyRentalOrdersTask extends AsyncTask<Integer, Void, JSONObject> {
		private JSONObject object = null;

		@Override
		protected JSONObject doInBackground(Integer... params) {
			object = ClientAPI.queryMyRentalOrders(miPage);
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject object) {
			super.onPostExecute(object);

			Log.i(TAG, "" + object);
			//服务器返回之后 就取消这个 progressROLL
			cancelLoadingDialog();

			// Page 1 means a fresh list: old rows are dropped and the no-data view is shown before
			// parsing, and it is hidden again only if this response has at least one row.
			if (miPage == 1) {
				mTripList.clear();
				mTripListAdapter.notifyDataSetChanged();
				noDataView.setVisibility(View.VISIBLE);
				materialRefreshLayout.finishRefresh();
			} else {
				materialRefreshLayout.finishRefreshLoadMore();
			}

			// On a null response the spinners are still stopped, and a page-1 clear has already
			// happened and shown the no-data view.
			if (object != null) {
				try {
					Gson gson = new Gson();
					// The JSONObject is parsed again from its string form; any error thrown below
					// is caught and printed, and rows already added stay in the list.
					Trip mTrip = gson.fromJson(String.valueOf(object), Trip.class);
					//解析成功
					if (mTrip != null) {

						//把数据添加到 List
						if (mTrip.getPage() != null) {
							// getResult() is iterated without a null check; a null result list
							// throws into the catch below.
							for (Trip.PageBean.ResultBean mResultBean : mTrip.getPage().getResult()) {
								mTripList.add(mResultBean);
							}
						}

						//如果数据数据超过 0
						if (mTrip.getPage() != null && mTrip.getPage().getResult().size() > 0) {
							// Runs only when this page has rows; the adapter is rebuilt over the
							// whole mTripList, so earlier pages stay visible after an append.
							noDataView.setVisibility(View.GONE);
							//创建adapter 将数据交给 MTripList
							mTripListAdapter = new TripListAdapter(TripListActivity.this, mTripList);
							//加载数据
							mListView.setAdapter(mTripListAdapter);

							// 这个必须要写 ，用来告诉机制有数据更新
							mTripListAdapter.notifyDataSetChanged();


						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 返回支付成功
		if (requestCode == PAY_MONEY && resultCode == RESULT_OK) {


			// Reloads from page 1 so the paid order shows its new status.
			miPage = 1;
			new queryMyRentalOrdersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


		}
	}
}
