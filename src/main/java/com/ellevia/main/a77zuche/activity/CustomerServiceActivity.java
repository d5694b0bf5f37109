/*
 * Lets a signed-in user send a feedback report made of a vehicle number, a question type picked
 * from a list dialog, an optional memo and an optional photo chosen in the ImagePicker grid.
 * initView wires the controls and fills questionList from two parallel string arrays. The dialog
 * writes the chosen value into questionType, and onActivityResult keeps the first picked image in
 * photoFile. submit checks the inputs and posts them as multipart form data. The network callback
 * forwards the raw reply to handler_submit, which parses it and closes the screen when the server
 * returns ret 0, while isSubmitAlive stops a second submit while one is in flight.
 */
package com.ellevia.main.a77zuche.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ellevia.main.a77zuche.BaseActivity;
import com.ellevia.main.a77zuche.MyApplication;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.beans.CustomerServiceResult;
import com.ellevia.main.a77zuche.beans.DialogShowEntity;
import com.ellevia.main.a77zuche.common.http.MyHttpUtils;
import com.ellevia.main.a77zuche.common.http.NetRequestCallback;
import com.ellevia.main.a77zuche.component.ListDialog;
import com.ellevia.main.a77zuche.utils.JsonUtils;
import com.ellevia.main.a77zuche.utils.StringUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 在线客服
 */
public class CustomerServiceActivity extends BaseActivity {
    /**
     * Set only from the first image the picker returns; stays null when no photo is chosen, and
     * then submit sends no upfile part.
     */
    private File photoFile;
    private ImageView iv_photo;
    private EditText edt_bike_no, edt_memo;
    private TextView tv_qType, tv_memo_length;
    /**
     * Built once in initView; each entry pairs a label from question_type with the value at the
     * same index in question_value.
     */
    private List<DialogShowEntity> questionList = new ArrayList<>();
    /**
     * Starts empty, so submit refuses to send until a dialog item has been picked; it holds the
     * entry's value, not its label.
     */
    private String questionType = "";
    /**
     * True from the moment submit starts a request until handler_submit receives a reply or the
     * request setup throws; repeat taps are rejected meanwhile.
     */
    private boolean isSubmitAlive = false;
    /**
     * Last selection returned by the picker; it is passed back as the IMAGES extra each time the
     * picker is opened.
     */
    ArrayList<ImageItem> images = null;
    View view_question, view_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        // A failure while wiring views is only logged, so the screen can still open with some
        // controls left without listeners.
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        View back = findViewById(R.id.view_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View tel = findViewById(R.id.view_tel);
        tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:010-00000000")));
            }
        });
        tv_qType = (TextView) findViewById(R.id.tv_type);
        tv_memo_length = (TextView) findViewById(R.id.tv_memo_length);
        edt_bike_no = (EditText) findViewById(R.id.edt_bike_no);
        edt_memo = (EditText) findViewById(R.id.edt_memo);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        view_question = findViewById(R.id.view_question);
        view_submit = findViewById(R.id.view_submit);

        view_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        ImageGridActivity.class);
                // Request code 1001 is the one onActivityResult checks before reading the picked
                // images.
                intent.putExtra("IMAGES", images);
                startActivityForResult(intent, 1001);

            }
        });
        view_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list the tap does nothing and no dialog is shown.
                if (questionList != null && questionList.size() != 0) {
                    ListDialog d = new ListDialog(mContext, "选择问题类型", questionList,
                            new ListDialog.ItemClickListener() {

                                @Override
                                public void itemClick(int index) {
                                    // The label goes on screen while the value goes to
                                    // questionType, which submit sends as the type field.
                                    tv_qType.setText(""
                                            + questionList.get(index).getShowName());
                                    questionType = questionList.get(index)
                                            .getValue();
                                }
                            });
                    d.show();
                }
            }
        });
        try {
            String[] question = getResources().getStringArray(R.array.question_type);
            String[] questionValue = getResources().getStringArray(R.array.question_value);
            // Both arrays are read by the same index, so question_value needs at least as many
            // items as question_type. If it is shorter, the read throws, and the catch leaves
            // questionList holding only the entries added before the failure.
            for (int i = 0; i < question.length; i++) {
                DialogShowEntity entity = new DialogShowEntity();
                entity.setShowName("" + question[i]);
                entity.setValue("" + questionValue[i]);
                questionList.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        edt_memo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 200, so 37 typed characters give 37/200; the
                // counter itself does not limit the input.
                tv_memo_length.setText("" + edt_memo.getText().toString().length() + "/200");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's own result code is handled; any other result code falls through with
        // no message.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == 1001) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");

                if (images != null && images.size() > 0) {
                    //重新显示在主界面
                    photoFile = new File(images.get(0).path);
                    Glide.with(mContext).load(photoFile).into(iv_photo);
                }

            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // Rejects the tap while the previous request has not been answered yet.
        if (isSubmitAlive) {
            showToast("提交中", Toast.LENGTH_SHORT);
            return;
        }
        final String bikeNo = edt_bike_no.getText().toString();
        final String memo = edt_memo.getText().toString();

        if (StringUtils.isNullOrEmpty(bikeNo)) {
            showToast("请填写车辆编号", Toast.LENGTH_SHORT);
            return;
        }

        // questionType stays empty until a dialog item is picked, so this stops a submission that
        // has no chosen category.
        if (StringUtils.isNullOrEmpty(questionType)) {
            Log.e(TAG, "questionType=" + questionType);
            showToast("请选择问题类型", Toast.LENGTH_SHORT);
            return;
        }

        try {
            // The flag is set before the dialog and the request, so a tap that arrives during
            // setup is already rejected.
            isSubmitAlive = true;
            showLoadingDialog();
            // Text fields and the file alike go through FileParam, so one multipart form carries
            // all of them.
            List<MyHttpUtils.FileParam> fileParams = new ArrayList<>();
            fileParams.add(new MyHttpUtils.FileParam("token", MyApplication.getInstance().getToken()));
            fileParams.add(new MyHttpUtils.FileParam("userId", "" + MyApplication.getInstance().getUserId()));
            fileParams.add(new MyHttpUtils.FileParam("sn", bikeNo));
            fileParams.add(new MyHttpUtils.FileParam("type", questionType));
            // Prefixing an empty string turns the memo into text; an empty memo still sends the
            // field.
            fileParams.add(new MyHttpUtils.FileParam("memo", "" + memo));

            if (photoFile != null) {
                fileParams.add(new MyHttpUtils.FileParam("upfile", photoFile));
            }

            // One Message is shared by both callbacks. Whichever one answers stores its text in
            // obj, and handler_submit handles it on the thread the activity was built on.
            final Message msg = new Message();
            MyHttpUtils.postFormData("/feedBack/submitFeedBack.do", fileParams, new NetRequestCallback() {
                @Override
                public void success(String responseMessage) {
                    msg.obj = responseMessage;
                    handler_submit.sendMessage(msg);
                }

                @Override
                public void error(String errorMessage) {
                    msg.obj = errorMessage;
                    handler_submit.sendMessage(msg);
                }
            });

        } catch (Exception e) {
            // A failure while building or sending the request releases the dialog and the busy
            // flag, so the user can retry.
            e.printStackTrace();
            cancelLoadingDialog();
            isSubmitAlive = false;
        }
    }

    /**
     * Receives both success and error text; every reply first clears the busy flag and dismisses
     * the loading dialog.
     */
    private Handler handler_submit = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isSubmitAlive = false;
            cancelLoadingDialog();
            try {
                if (msg.obj != null) {
                    // Error text is parsed the same way as a success reply; any exception from
                    // parsing or from reading the response lands in the catch below, which shows
                    // the generic HTTP error toast.
                    CustomerServiceResult entity = JsonUtils.deserialize(msg.obj.toString(),
                            CustomerServiceResult.class);
                    // ret 0 is the only success, and the screen closes after the toast; any other
                    // ret shows the server's desc text and keeps the form for editing.
                    if (entity.getResponse().getRet() == 0) {
                        showToast("留言成功", Toast.LENGTH_SHORT);
                        finish();
                    } else {
                        showToast("" + entity.getResponse().getDesc(),
                                Toast.LENGTH_SHORT);
                    }
                } else {
                    showToast(R.string.http_response_error,
                            Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(R.string.http_response_error,
                        Toast.LENGTH_SHORT);
            }

        }
    };
}
