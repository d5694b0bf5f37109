/*
 * Builds a full-screen overlay whose background is a blurred snapshot of the activity. On show()
 * it takes a snapshot of the window's decor view at a reduced scale, blurs it with two box-blur
 * passes, sets the result as its own background and adds itself on top of the decor view.
 * Subclasses supply the inner view through createContentView, which runs only on the first show,
 * and may supply show and dismiss animators; a null animator means that step happens at once. A
 * touch released outside the content's hit rectangle, or a released back key, calls dismiss, which
 * removes the overlay from its parent after any dismiss animation ends. Builder subclasses create
 * the window, and build then copies scale, radius and tint into its private fields.
 */
package com.ellevia.main.a77zuche.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 模糊背景弹出层: show()时把界面截图缩小(scaleRatio)并模糊(blurRadius), 盖上tintColor作为背景,
 * 加在界面最上层; 点击内容以外或按返回键关闭. 子类用createContentView提供内容.
 */
public class BlurPopupWindow extends FrameLayout {

    /**
     * getAnimationDuration returns this so subclasses can use it when they build animators; show
     * and dismiss do not read it themselves.
     */
    private static final long ANIMATION_DURATION = 300;

    /**
     * Fraction of the decor size used for the snapshot. For example, a 1080x1920 decor at 0.25
     * gives a 270x480 bitmap, and the blur then works on that small bitmap.
     */
    private float mScaleRatio = 0.25f;
    /**
     * Half-width of the averaging window, in snapshot pixels. With 10, each pass averages up to 21
     * pixels along a line.
     */
    private int mBlurRadius = 10;
    /**
     * ARGB color painted over the blurred background before the children are drawn. The default 0
     * leaves the background unchanged.
     */
    private int mTintColor = 0;
    /**
     * Created lazily on the first show and kept afterwards, so the content view and its state
     * survive dismiss and are reused by later shows.
     */
    private View mContentView;

    public BlurPopupWindow(@NonNull Context context) {
        super(context);
        // Being focusable in touch mode lets requestFocus in show succeed, so back key events
        // reach dispatchKeyEvent.
        setFocusableInTouchMode(true);
    }

    /**
     * 子类创建内容视图, parent为弹出层本身
     */
    protected View createContentView(ViewGroup parent) {
        // Subclasses override this. show adds whatever it returns as the overlay's child and
        // measures outside taps against it.
        return null;
    }

    public View getContentView() {
        return mContentView;
    }

    public long getAnimationDuration() {
        return ANIMATION_DURATION;
    }

    /**
     * 加入界面后调用
     */
    protected void onShow() {
    }

    protected ObjectAnimator createShowAnimator() {
        // Null by default, which makes show skip the show animation.
        return null;
    }

    protected ObjectAnimator createDismissAnimator() {
        // Null by default, which makes dismiss remove the overlay at once instead of waiting for
        // onAnimationEnd.
        return null;
    }

    public void show() {
        // If the overlay is already attached, a second show is ignored, so the content is not
        // added twice and no new snapshot is taken.
        if (getParent() != null) {
            return;
        }
        // The context must be an Activity. Its window's decor view is both the snapshot source and
        // the parent the overlay is added to.
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        if (mContentView == null) {
            mContentView = createContentView(this);
            addView(mContentView);
        }
        // The snapshot is taken before addView, so the overlay itself does not appear in the
        // blurred image.
        Bitmap blurred = blur(decor);
        // A null blur result, which happens when the decor has zero size, leaves no background, so
        // only the tint shows.
        setBackground(blurred == null ? null : new BitmapDrawable(getResources(), blurred));
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Focus is needed so dispatchKeyEvent receives the back key.
        requestFocus();
        ObjectAnimator animator = createShowAnimator();
        if (animator != null) {
            animator.start();
        }
        // Runs after the overlay is attached and any show animator has started.
        onShow();
    }

    public void dismiss() {
        ObjectAnimator animator = createDismissAnimator();
        if (animator == null) {
            removeSelf();
            return;
        }
        // Removal waits for the animation to end so the closing animation is visible before the
        // view leaves the hierarchy.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeSelf();
            }
        });
        animator.start();
    }

    private void removeSelf() {
        // The parent check allows removeSelf to run more than once, for example after both a back
        // press and an outside tap; later calls find no parent and do nothing.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The tint is painted after the background drawable and before the children, so it tints
        // the blur but not the content.
        canvas.drawColor(mTintColor);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is acted on. Its coordinates are in this layout's space, the same space
        // as the child's hit rectangle.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect rect = new Rect();
            mContentView.getHitRect(rect);
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                dismiss();
            }
        }
        // Every touch is consumed, so nothing behind the overlay receives it.
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed on both down and up, but dismiss runs only on up, so one press
        // dismisses once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 截图缩小后做横竖两遍均值模糊
     */
    private Bitmap blur(View view) {
        // Snapshot size in pixels. Truncation can make it 0 when the view has not been laid out
        // yet; the check below returns null in that case.
        int w = (int) (view.getWidth() * mScaleRatio);
        int h = (int) (view.getHeight() * mScaleRatio);
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas lets view.draw render the whole view into the smaller bitmap.
        canvas.scale(mScaleRatio, mScaleRatio);
        view.draw(canvas);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The horizontal pass runs first and the vertical pass runs on its output. Away from the
        // edges this gives a (2r+1) by (2r+1) box average, for example 21x21 pixels with a radius
        // of 10.
        pixels = boxBlur(boxBlur(pixels, w, h, true), w, h, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 每个像素取同一行(horizontal)或同一列内半径mBlurRadius的均值
     */
    private int[] boxBlur(int[] src, int w, int h, boolean horizontal) {
        // step moves along a line and lineStep moves to the next line. On a 270-wide image, pixel
        // i of row 3 is at 3*270+i in the horizontal pass, and pixel i of column 3 is at i*270+3
        // in the vertical pass.
        int[] dst = new int[src.length];
        int step = horizontal ? 1 : w;
        int lineStep = horizontal ? w : 1;
        int count = horizontal ? w : h;
        int lines = horizontal ? h : w;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < count; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped to the line, so pixels near an edge average fewer samples.
                // n counts the samples and is always at least 1.
                for (int k = Math.max(0, i - mBlurRadius); k <= Math.min(count - 1, i + mBlurRadius); k++) {
                    int c = src[base + k * step];
                    // The unsigned shift keeps alpha in 0..255 even when the color's top bit is
                    // set.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                // Each channel is averaged separately and truncated. For example, red values 200,
                // 100 and 1 give 301/3 = 100.
                dst[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return dst;
    }

    /**
     * Subclasses implement createPopupWindow. build copies the configured values after the window
     * is created, so they are not yet set while the window's constructor runs.
     */
    public static abstract class Builder<T extends BlurPopupWindow> {
        protected Context mContext;
        private float mScaleRatio = 0.25f;
        private int mBlurRadius = 10;
        private int mTintColor = 0;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder<T> setScaleRatio(float scaleRatio) {
            mScaleRatio = scaleRatio;
            return this;
        }

        public Builder<T> setBlurRadius(int blurRadius) {
            mBlurRadius = blurRadius;
            return this;
        }

        public Builder<T> setTintColor(int tintColor) {
            mTintColor = tintColor;
            return this;
        }

        protected abstract T createPopupWindow();

        public T build() {
            T window = createPopupWindow();
            // Assigning to the base type lets the nested builder write BlurPopupWindow's private
            // fields, which cannot be reached through the type variable T.
            BlurPopupWindow popup = window;
            popup.mScaleRatio = mScaleRatio;
            popup.mBlurRadius = mBlurRadius;
            popup.mTintColor = mTintColor;
            return window;
        }
    }
}
