/*
 * Extends the swipe-to-refresh layout with load-more. On first layout it finds its first ListView
 * child and becomes that list's scroll listener. Each scroll callback checks whether the last data
 * row is visible. If a load listener is set, more data is flagged, and neither a load nor a
 * refresh is running, it calls setLoading(true) and then the listener. Callers report the end of a
 * load with setLoading(false) and say whether more remains with haveMoreData.
 */
package com.ellevia.main.a77zuche.component;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ellevia.main.a77zuche.R;

/**
 * 下拉刷新, 上拉加载更多: 列表(子视图ListView)滚到底部, 且可能还有数据, 且没有在刷新或加载时, 调用OnLoadListener.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    private ListView mListView;
    private View mFooterView;
    private OnLoadListener mOnLoadListener;
    private boolean isLoading = false;
    private boolean hasMoreData = false;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent; setLoading adds it to the list as the footer and removes it
        // again.
        mFooterView = LayoutInflater.from(context).inflate(R.layout.layout_refresh_footer, null, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The list is looked up only once; later layouts keep the first list found and its scroll
        // listener.
        if (mListView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    mListView = (ListView) getChildAt(i);
                    mListView.setOnScrollListener(this);
                    break;
                }
            }
        }
    }

    /**
     * 显示刷新圈(不调用刷新监听)
     */
    public void autoRefresh() {
        setRefreshing(true);
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    /**
     * 是否可能还有更多数据
     */
    public void haveMoreData(boolean more) {
        hasMoreData = more;
    }

    /**
     * 加载中时在列表底部显示"加载中"
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        // Before the first layout the list is not known yet, so only the flag changes and no
        // footer is shown.
        if (mListView == null) {
            return;
        }
        if (loading) {
            // The count check keeps repeated setLoading(true) calls from stacking footers.
            if (mListView.getFooterViewsCount() == 0) {
                // Added as not selectable, so tapping the footer fires no item click.
                mListView.addFooterView(mFooterView, null, false);
            }
        } else {
            mListView.removeFooterView(mFooterView);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Footer rows are excluded from the count. For example, with 20 rows plus the loading
        // footer, totalItemCount is 21, dataCount is 20, and loading triggers once
        // firstVisibleItem + visibleItemCount reaches 20.
        int dataCount = totalItemCount - mListView.getFooterViewsCount();
        if (mOnLoadListener != null && hasMoreData && !isLoading && !isRefreshing() && dataCount > 0
                && firstVisibleItem + visibleItemCount >= dataCount) {
            // isLoading is set before onLoad, so further scroll callbacks during the load do not
            // fire it again.
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
