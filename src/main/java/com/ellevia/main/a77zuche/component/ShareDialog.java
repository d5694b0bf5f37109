/*
 * Shows a full-width dialog at the bottom of the screen with two share buttons and a cancel
 * button. Either share button decodes one bundled image, wraps it in a WeChat image message and
 * sends it through the app-wide API object, to the chat scene or the timeline scene. Every click,
 * including cancel, then dismisses the dialog.
 */
package com.ellevia.main.a77zuche.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ellevia.main.a77zuche.MyApplication;
import com.ellevia.main.a77zuche.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * 分享对话框(底部): 分享图片到微信好友或朋友圈, 与SharePopupView相同.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    public ShareDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        // Gravity and size are set on the window after setContentView, which pins the dialog to
        // the bottom edge at full screen width.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_share_wx_friend).setOnClickListener(this);
        findViewById(R.id.tv_share_wx_circle).setOnClickListener(this);
        findViewById(R.id.tv_share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_share_wx_friend) {
            // The friend button sends to the chat session scene and the circle button sends to the
            // timeline scene.
            sharePic(SendMessageToWX.Req.WXSceneSession);
        } else if (id == R.id.tv_share_wx_circle) {
            sharePic(SendMessageToWX.Req.WXSceneTimeline);
        }
        // Runs for every clicked view, after any send.
        dismiss();
    }

    /**
     * Returns the result of sendReq; onClick ignores it.
     */
    private boolean sharePic(int scene) {
        Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.umeng_socialize_wechat);
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bmp));
        bmp.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is used as the request's transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        return MyApplication.getInstance().wxapi.sendReq(req);
    }
}
