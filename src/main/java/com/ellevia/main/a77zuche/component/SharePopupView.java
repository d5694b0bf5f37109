/*
 * A bottom-anchored share sheet on a blurred popup that sends one bundled image to WeChat.
 * createContentView inflates the sheet hidden, onShow waits for layout to learn its measured
 * height and slides it up from that offset, and createDismissAnimator slides it back down by the
 * same height. A tap on either icon picks a WeChat scene. sharePic then decodes the image and
 * builds a 60×60 thumbnail, and share wraps both in a request sent through the application-wide
 * WeChat API object. Builder fixes the blur settings and creates instances.
 */
package com.ellevia.main.a77zuche.component;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.ellevia.main.a77zuche.MyApplication;
import com.ellevia.main.a77zuche.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

public class SharePopupView extends BlurPopupWindow implements View.OnClickListener{

    /**
     * Used for resource access in sharePic; set from the constructor argument.
     */
    private Context mContext;

    public SharePopupView(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.share_popview, parent, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // FrameLayout params with BOTTOM gravity pin the sheet to the lower edge, so a
        // translationY equal to its own height places it just below that edge.
        params.gravity = Gravity.BOTTOM;
        contentView.setLayoutParams(params);
        // Kept hidden until onShow's layout callback, so the sheet does not flash at its resting
        // place before the slide starts.
        contentView.setVisibility(View.INVISIBLE); // animate

        contentView.findViewById(R.id.iv_wx_circle).setOnClickListener(this);
        contentView.findViewById(R.id.iv_wx_friend).setOnClickListener(this);
        return contentView;
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Animate after view measured.
        getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so later layout passes do not restart the slide.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                getContentView().setVisibility(View.VISIBLE);
                ObjectAnimator animator;
                int height =getContentView().getMeasuredHeight();
                // Starts one full height below the resting place; for example, a 300 px tall sheet
                // moves from translationY 300 to 0.
                animator = ObjectAnimator.ofFloat(getContentView(), "translationY", height, 0);
                animator.setDuration(getAnimationDuration()).start();
            }
        });

    }

    @Override
    protected ObjectAnimator createDismissAnimator() {
        // Reuses the height measured for showing and mirrors the show slide, moving from 0 to that
        // height.
        int height =getContentView().getMeasuredHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(getContentView(), "translationY", 0, height);
        return animator.setDuration(getAnimationDuration());

    }

    @Override
    protected ObjectAnimator createShowAnimator() {
        // Show animation is a bit complicated for our content view need to add
        // a global layout listener to do the animation after the contentView
        // is measured.
        return null;
    }

    @Override
    public void onClick(View v) {
        int id =v.getId();
        // Ids other than the two share icons fall through without effect.
        switch (id){
            case R.id.iv_wx_circle:
                    sharePic(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.iv_wx_friend:
                sharePic(SendMessageToWX.Req.WXSceneSession);
                break;
        }

    }

    private  boolean sharePic(int shareTo) {
        Resources res = mContext.getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res, R.mipmap.umeng_socialize_wechat);
        WXImageObject imageObject = new WXImageObject(bmp);

        // The thumbnail is scaled before recycle because a recycled bitmap cannot be scaled; after
        // this, bmp must not be used again.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 60, 60, true);
        bmp.recycle();

        // Empty strings are passed, so share sets both title and description to empty text.
        return share(imageObject, thumb, "", "", shareTo);
    }

    private boolean share(WXMediaMessage.IMediaObject mediaObject, Bitmap thumb, String title, String description, int scene) {
        WXMediaMessage msg = new WXMediaMessage(mediaObject);
        msg.setThumbImage(thumb);
        if (title != null)
            msg.title = title;
        if (description != null)
            msg.description = description;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        // Returns the SDK's result for handing the request to WeChat; MyApplication must have its
        // wxapi set up before any tap reaches this point.
        return MyApplication.getInstance().wxapi.sendReq(req);
    }

    public static class Builder extends BlurPopupWindow.Builder<SharePopupView> {

        public Builder(Context context) {
            super(context);
            // Applied in the constructor so every share popup starts with these blur values unless
            // a caller overrides them afterwards.
            setScaleRatio(0.25f)
                    .setBlurRadius(8)
                    .setTintColor(0x30000000);
        }

        @Override
        protected SharePopupView createPopupWindow() {
            return new SharePopupView(mContext);
        }
    }
}
