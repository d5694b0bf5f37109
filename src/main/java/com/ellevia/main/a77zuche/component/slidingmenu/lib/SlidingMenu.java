/*
 * Stacks two full-size frames. The menu frame sits behind and stays hidden until opened; the
 * content frame sits in front and is shifted right through translationX to reveal the menu.
 * showMenu and showContent set the target flag first and then animate the shift over 250 ms.
 * During the animation the menu's alpha follows how far open it is, and the menu is hidden again
 * once the content is back at 0. dispatchDraw paints a shadow strip just left of the content's
 * edge. The touch methods close an open menu on a release over the content or, in margin mode,
 * open it on a rightward drag that starts near the left edge.
 */
package com.ellevia.main.a77zuche.component.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单: 菜单层在后, 内容层在前; 显示菜单时内容层右移(宽度减去behindOffset), 露出菜单.
 * 内容层左边缘画阴影, 菜单随滑动按fadeDegree淡入.
 */
public class SlidingMenu extends FrameLayout {

    /**
     * The only mode; setMode ignores its argument.
     */
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_NONE = 1;

    /**
     * Width, in dp, of the left edge zone where a drag can open the menu; at density 3 it is 144
     * px.
     */
    private static final int MARGIN_DP = 48;

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private View mMenu;
    /**
     * TOUCHMODE_NONE by default, so dragging from the edge does nothing until TOUCHMODE_MARGIN is
     * set.
     */
    private int mTouchModeAbove = TOUCHMODE_NONE;
    /**
     * Pixels of content still visible when the menu is open. It is also the menu frame's right
     * margin, so the menu fits the revealed width.
     */
    private int mBehindOffset;
    private int mShadowWidth;
    private Drawable mShadowDrawable;
    private float mFadeDegree;
    /**
     * Holds the target state set by showMenu or showContent, not how far the animation has run.
     */
    private boolean mMenuShowing;
    private ValueAnimator mAnimator;
    private float mDownX;
    /**
     * Set during a gesture that should end in toggle; shared by the intercept and touch handlers
     * across one gesture.
     */
    private boolean mTracking;
    private final int mTouchSlop;

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        // Hidden so that the closed menu neither draws nor receives touches under the content.
        mBehind.setVisibility(INVISIBLE);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added second, so it draws above the menu and receives touches first.
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 只支持LEFT(菜单在左)
     */
    public void setMode(int mode) {
    }

    public void setContent(View view, LayoutParams params) {
        mAbove.removeAllViews();
        mAbove.addView(view, params);
    }

    public void setMenu(View view, LayoutParams params) {
        mMenu = view;
        mBehind.removeAllViews();
        mBehind.addView(view, params);
    }

    public View getMenu() {
        return mMenu;
    }

    public void setTouchModeAbove(int mode) {
        mTouchModeAbove = mode;
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = getContext().getDrawable(resId);
        invalidate();
    }

    /**
     * 菜单打开时内容层仍露出的宽度
     */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        // Relies on the FrameLayout params given to the menu frame in the constructor. The right
        // margin narrows the menu to the view's width minus the offset.
        LayoutParams params = (LayoutParams) mBehind.getLayoutParams();
        params.rightMargin = mBehindOffset;
        mBehind.setLayoutParams(params);
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        mMenuShowing = true;
        mBehind.setVisibility(VISIBLE);
        // The target is the width minus the offset; for example, 1080 px wide with a 200 px offset
        // slides the content to 880.
        slideTo(getWidth() - mBehindOffset);
    }

    public void showContent() {
        mMenuShowing = false;
        slideTo(0);
    }

    private void slideTo(int x) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // The animation starts from the current shift, so a cancelled run continues without a
        // jump. The target is clamped at 0 when the offset exceeds the width.
        mAnimator = ValueAnimator.ofFloat(mAbove.getTranslationX(), Math.max(x, 0));
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                mAbove.setTranslationX(value);
                // open is the fraction opened, from 0 to 1, and alpha is 1 - fade*(1 - open). With
                // fade 0.35 a closed menu has alpha 0.65 and an open one has alpha 1. When the
                // width minus the offset is 0 or less, open counts as 1.
                float open = getWidth() - mBehindOffset > 0 ? value / (getWidth() - mBehindOffset) : 1;
                mBehind.setAlpha(1 - mFadeDegree * (1 - open));
                // The menu is hidden only once a close has reached 0, so a reopen started in the
                // middle of a close keeps it visible.
                if (!mMenuShowing && value == 0) {
                    mBehind.setVisibility(INVISIBLE);
                }
                // Redraws so the shadow follows the content's edge during the animation.
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The shadow is drawn only while the content is shifted right, as a strip mShadowWidth
        // wide that ends at the content's left edge.
        if (mShadowDrawable != null && mShadowWidth > 0 && mAbove.getTranslationX() > 0) {
            int left = (int) mAbove.getTranslationX();
            mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
            mShadowDrawable.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps an open menu's shift matched to the new width, without animating.
        if (mMenuShowing) {
            mAbove.setTranslationX(Math.max(w - mBehindOffset, 0));
        }
    }

    /**
     * 菜单打开时点内容层收起菜单; 菜单关闭时(TOUCHMODE_MARGIN)从左边缘右滑打开菜单
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                // A down over the shifted content while the menu is open is claimed at once, so
                // the content's children do not get the tap that closes the menu.
                mTracking = mMenuShowing && mDownX >= mAbove.getTranslationX();
                return mTracking;
            case MotionEvent.ACTION_MOVE:
                // A drag can also be claimed in the middle of a gesture, once it meets the opening
                // rule in canOpen.
                mTracking = mTracking || canOpen(ev.getX());
                return mTracking;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true keeps the rest of the gesture coming here. In margin mode, a down
                // inside the edge zone is accepted so that later moves can open the menu.
                return mTracking || (!mMenuShowing && inOpenZone());
            case MotionEvent.ACTION_MOVE:
                mTracking = mTracking || canOpen(ev.getX());
                return true;
            case MotionEvent.ACTION_UP:
                if (mTracking) {
                    // Releasing a claimed gesture flips the state: an open menu closes and a
                    // closed menu opens.
                    toggle();
                }
                mTracking = false;
                return true;
            default:
                // Cancel and other actions end tracking without toggling.
                mTracking = false;
                return true;
        }
    }

    private boolean inOpenZone() {
        return mTouchModeAbove == TOUCHMODE_MARGIN && mDownX < MARGIN_DP * getResources().getDisplayMetrics().density;
    }

    private boolean canOpen(float x) {
        // The menu opens only when it is closed, the finger has moved right by more than the
        // system touch slop, and the down point was inside the edge zone.
        return !mMenuShowing && x - mDownX > mTouchSlop && inOpenZone();
    }
}
