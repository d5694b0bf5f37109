/*
 * Keeps app-wide state and services. onCreate initialises the map SDK, loads the saved user from
 * SharedPreferences, configures the image picker, registers with the WeChat open SDK, listens for
 * connectivity changes and binds MessageService. Activities are tracked on a stack, so one can be
 * finished by instance or by class, or all can be finished before the process is killed. The user
 * lives in memory and is mirrored as one JSON string under a single preferences key, and every
 * setter rewrites that whole string.
 */
package com.ellevia.main.a77zuche;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;
import android.widget.ImageView;

import com.baidu.mapapi.SDKInitializer;
import com.bumptech.glide.Glide;
import com.ellevia.main.a77zuche.beans.UserEntity;
import com.ellevia.main.a77zuche.service.MessageService;
import com.ellevia.main.a77zuche.utils.JsonUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Stack;

/**
 * Activity的管理类
 */

public class MyApplication extends Application {
    public static String city;

    private static final String TAG= MyApplication.class.getSimpleName();

    /**
     * Set to the running Application in onCreate, so getInstance can hand it to code that holds no
     * Context.
     */
    private static MyApplication myApplication = null;
    /**
     * Activities in the order they were added. The same instance can appear twice, because
     * addActivity does not check for duplicates.
     */
    private Stack<Activity> activityStack = new Stack<>();

    /**
     * Shared by startMessageService and the connectivity receiver. Its service reference stays
     * null until the bind callback runs.
     */
    private MessageServiceConnnection msgConn = new MessageServiceConnnection();

    public static MyApplication getInstance() {
        if (myApplication == null) {
            myApplication = new MyApplication();
        }
        return myApplication;
    }

    private SharedPreferences sp;
    private UserEntity user;
    public IWXAPI wxapi;

    @Override
    public void onCreate() {
        super.onCreate();

        SDKInitializer.initialize(getApplicationContext());
        // From here on, getInstance returns this instance instead of creating one.
        myApplication = this;

        sp = getSharedPreferences("ellevia_77zhuche", MODE_PRIVATE);

        // A missing or unreadable stored user leaves user null, which the getters below treat as
        // logged out.
        initUser();
        initImagePicker();
        regToWx();
        registerNetWorkListener();
        // Binding is asynchronous, so getMessageService returns null until onServiceConnected has
        // run.
        startMessageService();
    }

    private void regToWx(){
        // The true argument asks the SDK to check the app signature.
        wxapi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        // 将该app注册到微信
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
    }


    //判断网络是否连接
    public boolean isNetworkConnected() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, so the method returns false.
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }

    /**
     * 若网络断开或者重连，通知MessageService
     */
    private void registerNetWorkListener() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Each connectivity broadcast becomes networkConnect or networkDisconnect on the bound
        // service. Broadcasts that arrive before binding completes find no service and are
        // dropped.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
                    MessageService msgService = msgConn.getMessageService();
                    if (netInfo != null && netInfo.isAvailable()) {
                        if (msgService != null) {
                            msgService.networkConnect();
                        }
                    } else {
                        if (msgService != null) {
                            msgService.networkDisconnect();
                        }
                    }
                }
            }
        }, mFilter);
    }

    public void startMessageService() {
        Intent intent = new Intent(this, MessageService.class);
        // BIND_AUTO_CREATE creates the service when needed and keeps it alive while this binding
        // exists.
        bindService(intent, msgConn, Context.BIND_AUTO_CREATE);
    }
    /**
     * 返回MessageService实例
     */
    public MessageService getMessageService() {
        return msgConn.getMessageService();
    }

    public void addActivity(Activity activity) {
        if (activity != null) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            // Stack.remove drops only the first matching entry.
            activityStack.remove(activity);
        }
    }

    /**
     * 移除并完成指定的Activity
     */
    public void finishActivity(Activity activity) {
        // An activity that is already finishing is left untouched and stays on the stack.
        if (activity != null && !activity.isFinishing()) {
            removeActivity(activity);
            activity.finish();
        }
    }

    public void finishActivity(Class<?> clz) {
        // Only the first activity of the class is finished. Returning right away also keeps the
        // for-each from going on over a stack that finishActivity just shrank, which would throw
        // ConcurrentModificationException.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(clz)) {
                finishActivity(activity);
                return;
            }
        }
    }

    public void finishAllActivity() {
        // Walks from the top index down because each finishActivity call can remove an entry. With
        // three activities it finishes index 2, then 1, then 0, and the lower indexes stay valid
        // after each removal.
        for (int i = activityStack.size(); i > 0; i--) {
            Activity currentActivity = null;
            if (activityStack.get(i - 1) != null) {
                currentActivity = activityStack.get(i - 1);
                finishActivity(currentActivity);
            }
        }
    }

    /**
     * 关闭应用程序,释放activity
     */
    public void exitApp() {
        try {
            // Tracked activities are finished before the process is killed.
            finishAllActivity();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定MessageService时使用，连接后返回MessageService实例
     */
    private class MessageServiceConnnection implements ServiceConnection {
        private MessageService msgService = null;

        /**
         * 返回MessageService
         */
        public final MessageService getMessageService() {
            return msgService;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (msgService != null) {
                // onServiceDisconnected runs when the binding is lost unexpectedly, and it lets
                // the service stop its work.
                msgService.stopWork();
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast relies on the binder coming from MessageService. Any other binder type
            // would throw ClassCastException.
            MessageService.MeesageBinder msgBinder = (MessageService.MeesageBinder) binder;
            msgService = msgBinder.getService();
            System.out.println("服务已连接－－－>");
            if (msgService != null) {
                // startWork runs once for each successful connection.
                msgService.startWork();
            }
        }
    }

    public SharedPreferences getSp() {
        // Creates the preferences handle lazily when onCreate has not yet set it.
        if (sp == null)
            sp = getSharedPreferences("ellevia_77zhuche", MODE_PRIVATE);
        return sp;
    }

    public void initUser() {
        try {
            // A missing key yields an empty string. Any parse error is logged and leaves user as
            // it was, which is null at start-up.
            user = JsonUtils.deserialize(getSp().getString("zhuche_user", ""), UserEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "用户对象获取异常");
        }
    }

    public void setUser(UserEntity user) {
        try {
            this.user = user;
            SharedPreferences.Editor editor = getSp().edit();
            editor.putString("zhuche_user",JsonUtils.serialize(this.user));
            // commit writes synchronously, so the stored JSON matches the in-memory user when this
            // method returns.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "用户对象赋值异常");
        }
    }

    public void clearUser() {
        try {
            user = null;
            SharedPreferences.Editor editor = getSp().edit();
            // The key is overwritten with an empty string rather than removed.
            editor.putString("zhuche_user", "");
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "用户对象删除异常");
        }
    }

    public String getToken() {
        // Concatenating with an empty string turns the value into a String, so a user whose token
        // is null yields the text null.
        return user != null ? user.getToken() + "" : "";
    }

    public int getUserId() {
        // -1 means no user object is loaded. A stored user whose id is 0 returns 0.
        return user != null ? user.getId() : -1;
    }

    public int getUserStep() {
        return user != null ? user.getStep() : 0;
    }

    public boolean isLogin() {
        // A user object whose id is 0 still counts as logged out.
        return user != null && user.getId() != 0;
    }

    public double getDeposit() {
        return user != null ? user.getDeposit() : 0.0;
    }

    public double getBalance() {
        return user != null ? user.getBalance() : 0.0;
    }

    public String getPhone() {
        return user != null ? user.getPhone() : "";
    }

    public void setStep(int step) {
        try {
            // Does nothing when no user is loaded. Otherwise the whole user is serialized again
            // and committed, as in setDeposit and setBalance.
            if (user != null) {
                user.setStep(step);
                SharedPreferences.Editor editor = getSp().edit();
                editor.putString("zhuche_user", JsonUtils.serialize(user));
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "设置步骤异常");
        }
    }

    public void setDeposit(double deposit) {
        try {
            if (user != null) {
                user.setDeposit(deposit);
                SharedPreferences.Editor editor = getSp().edit();
                editor.putString("zhuche_user", JsonUtils.serialize(user));
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "设置押金异常");
        }
    }

    public void setBalance(double balance) {
        try {
            if (user != null) {
                user.setBalance(balance);
                SharedPreferences.Editor editor = getSp().edit();
                editor.putString("zhuche_user", JsonUtils.serialize(user));
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();

            Log.e(TAG, "设置余额异常");
        }
    }

    public void setBalanceAndDeposit(double balance, double deposit) {
        try {
            if (user != null) {
                // Both fields change before a single commit, so no write stores one without the
                // other.
                user.setBalance(balance);
                user.setDeposit(deposit);
                SharedPreferences.Editor editor = getSp().edit();
                editor.putString("zhuche_user", JsonUtils.serialize(user));
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();

            Log.e(TAG, "设置押金和余额异常");
        }
    }

    private void initImagePicker(){
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
                // Glide is tied to the activity's lifecycle, so pending loads stop when the
                // activity does.
                Glide.with(activity)//硬件加速，支持缓存，支持GIF
                        .load(path)//路径
                        .centerCrop()//中心点裁剪
                        .crossFade()//淡入、占位符之类的
                        .into(imageView);//要显示到的地方
            }

            @Override
            public void clearMemoryCache() {
            }
        });
        // One image at a time, from the gallery or the camera, cropped through an 800 by 800
        // rectangular frame. setSaveRectangle keeps the rectangular crop, and the output size is
        // set to 720 by 1280.
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(1);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(720);
        imagePicker.setOutPutY(1280);
    }
}
