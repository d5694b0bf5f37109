// Stand-in for the MaterialRefreshLayout library's container: pulling its list down past the top refreshes, pushing it up past the end loads more; a spinner shows while either runs.
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class MaterialRefreshLayout extends FrameLayout {
    private static final int PULL = 1, PUSH = 2;

    private final int touchSlop;
    private final float threshold;
    private View target;
    private ProgressBar header, footer;
    private MaterialRefreshListener listener;
    private boolean loadMore, refreshing, loading;
    private float downY;
    private int mode;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * Reads only the standard FrameLayout attributes; the library's own XML attributes, such as
     * isLoadMore and its wave and progress colours, are ignored here, so load-more is switched on
     * only through setLoadMore.
     */
    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 70 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        target = getChildAt(0);
        header = addSpinner(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        footer = addSpinner(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private ProgressBar addSpinner(int gravity) {
        ProgressBar bar = new ProgressBar(getContext());
        bar.setVisibility(GONE);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    public void finishRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
        target.animate().translationY(0);
    }

    public void finishRefreshLoadMore() {
        loading = false;
        footer.setVisibility(GONE);
    }

    private void startRefresh() {
        if (refreshing) return;
        refreshing = true;
        header.setVisibility(VISIBLE);
        target.setTranslationY(threshold);
        if (listener != null) listener.onRefresh(this);
    }

    private void startLoadMore() {
        if (loading) return;
        loading = true;
        footer.setVisibility(VISIBLE);
        if (listener != null) listener.onRefreshLoadMore(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (target == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                mode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                chooseMode(ev.getY() - downY);
                break;
        }
        return mode != 0;
    }

    /** A drag of dy pixels down (up if negative) pulls the list when it is at its top, pushes it when at its end. */
    private void chooseMode(float dy) {
        if (mode != 0) return;
        if (dy > touchSlop && !refreshing && !target.canScrollVertically(-1)) mode = PULL;
        else if (dy < -touchSlop && loadMore && !loading && !target.canScrollVertically(1)) mode = PUSH;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                chooseMode(dy);
                if (mode == PULL) target.setTranslationY(Math.max(0, Math.min(2 * threshold, dy / 2)));
                else if (mode == PUSH) target.setTranslationY(Math.min(0, Math.max(-threshold, dy / 2)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean far = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy / 2) >= threshold / 2;
                target.animate().translationY(0);
                if (far && mode == PULL) startRefresh();
                else if (far && mode == PUSH) startLoadMore();
                mode = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
