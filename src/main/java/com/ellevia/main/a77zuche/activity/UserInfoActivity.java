/*
 * Shows the logged-in user's name, phone, avatar and verification step, and lets the user replace
 * the avatar. loadData fetches the profile with ClientAPI.getUserInfo on a worker thread and hands
 * the JSON to handler, which fills the views. Tapping the avatar while logged in opens the image
 * picker under request 1001. The first picked image is kept in imageFile and uploaded as multipart
 * form data, and when the server reports ret 0, handler_headimg shows that local file. Both paths
 * show the loading dialog, and each handler dismisses it.
 */
package com.ellevia.main.a77zuche.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ellevia.main.a77zuche.BaseActivity;
import com.ellevia.main.a77zuche.MyApplication;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.beans.UserImageResult;
import com.ellevia.main.a77zuche.beans.UserInfoResult;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.common.http.MyHttpUtils;
import com.ellevia.main.a77zuche.common.http.NetRequestCallback;
import com.ellevia.main.a77zuche.utils.JsonUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {

    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_step;
    private ImageView iv_head;
    private ImageView iv_head_bg;
    /**
     * Local file of the last picked image; handler_headimg loads the avatar from this file rather
     * than from a server URL.
     */
    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        View back = findViewById(R.id.view_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_step = (TextView) findViewById(R.id.tv_step);

        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_head_bg = (ImageView) findViewById(R.id.iv_head_bg);
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When not logged in, the tap does nothing.
                if (MyApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(mContext, ImageGridActivity.class);
                    // onActivityResult matches 1001 together with ImagePicker's RESULT_CODE_ITEMS.
                    startActivityForResult(intent, 1001);
                }
            }
        });
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; the result, possibly null, travels in msg.obj so that
                // the views are updated on the main thread.
                JSONObject object = ClientAPI.getUserInfo();
                Message msg = new Message();
                msg.obj = object;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before parsing, so the dialog closes on success, on failure and on an
            // exception alike.
            cancelLoadingDialog();
            try {
                if (msg.obj != null) {
                    UserInfoResult entity = JsonUtils.deserialize(msg.obj.toString(), UserInfoResult.class);
                    // entity is not null-checked; a failure here reaches the catch and shows the
                    // generic error toast. Only ret 0 fills the views.
                    if (entity.getResponse().getRet() == 0) {//返回"0"表示成功,其它都认为是失败
                        // Concatenating with "" turns the value into a String, so a null name
                        // shows as the text "null".
                        tv_name.setText(""+entity.getResponse().getData().getName());
                        tv_phone.setText(""+entity.getResponse().getData().getPhone());
                        //加载图片
                        Glide.with(mContext)
                                .load(ClientAPI.API_POINT+entity.getResponse().getData().getHeadImg())
                                .placeholder(R.mipmap.ic_head_pic_def)
                                .error(R.mipmap.ic_head_pic_def)
                                .bitmapTransform(new CropCircleTransformation(mContext))
                                .crossFade(1000)
                                .into(iv_head);
                        // The step label comes from the locally stored user step, not from this
                        // response: steps 2, 3 and 4 get fixed labels, and any other value, 0 or 1
                        // included, shows the unverified label.
                        if (MyApplication.getInstance().getUserStep()==2) {
                            tv_step.setText("押金充值");
                        } else if (MyApplication.getInstance().getUserStep()==3) {
                            tv_step.setText("实名认证");
                        } else if (MyApplication.getInstance().getUserStep()==4) {
                            tv_step.setText("已认证");
                        } else {
                            tv_step.setText("未认证");
                        }
                    } else {
                        // Shows the server's description when ret is not 0; if desc is null,
                        // toString throws and the catch shows the generic toast instead.
                        showToast(entity.getResponse().getDesc().toString(), Toast.LENGTH_SHORT);
                    }
                } else {
                    showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Handles the upload reply; on success it displays imageFile, so the new avatar appears
     * without fetching the profile again.
     */
    private Handler handler_headimg = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cancelLoadingDialog();
            try {
                if (msg.obj != null) {
                    UserImageResult entity = JsonUtils.deserialize(msg.obj.toString(), UserImageResult.class);
                    if (entity.getResponse().getRet() == 0) {//返回"0"表示成功,其它都认为是失败
                        //加载图片
                        Glide.with(mContext)
                                .load(imageFile)
                                .placeholder(R.mipmap.ic_head_pic_def)
                                .error(R.mipmap.ic_head_pic_def)
                                .bitmapTransform(new CropCircleTransformation(mContext))
                                .crossFade(1000)
                                .into(iv_head);
                    } else {
                        // Concatenation here lets a null desc show as "null" rather than throw.
                        showToast("" + entity.getResponse().getDesc(), Toast.LENGTH_SHORT);
                    }
                } else {
                    showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //图片选择返回
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && requestCode == 1001) {
            if (data != null) {
                // Only the first picked image is used; its path becomes the file to upload.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null && images.size() > 0) {
                    imageFile = new File(images.get(0).path);
                    //准备参数
                    List<MyHttpUtils.FileParam> fileParams = new ArrayList<>();
                    // token and userId are sent as text form fields next to the file field
                    // "upfile".
                    fileParams.add(new MyHttpUtils.FileParam("token", MyApplication.getInstance().getToken()));
                    fileParams.add(new MyHttpUtils.FileParam("userId", ""+MyApplication.getInstance().getUserId()));
                    if (imageFile != null) {
                        fileParams.add(new MyHttpUtils.FileParam("upfile", imageFile));
                    }
                    //加载
                    showLoadingDialog();
                    // One Message per upload, filled by whichever callback runs; success and error
                    // both go to handler_headimg, so an error string goes through the same JSON
                    // parsing, and a parse failure ends in its catch and generic toast.
                    final Message msg = new Message();
                    // sendMessage hands the result to handler_headimg, which was created on the
                    // main thread, whatever thread the callback runs on.
                    MyHttpUtils.postFormData("/appUser/uploadHeadImg.do", fileParams, new NetRequestCallback() {
                        @Override
                        public void success(String responseMessage) {
                            msg.obj = responseMessage;
                            handler_headimg.sendMessage(msg);
                        }

                        @Override
                        public void error(String errorMessage) {
                            msg.obj = errorMessage;
                            handler_headimg.sendMessage(msg);
                        }
                    });
                }
            }
        }

    }
}
