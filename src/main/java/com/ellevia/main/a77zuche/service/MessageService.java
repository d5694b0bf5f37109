/*
 * Keeps a push-message TCP connection open inside an Android service and runs a login handshake
 * over it. Callers reach the service through the binder, then call startWork or
 * loginMesssageServer. The service builds a login request and resends it every 15 seconds from a
 * Timer until loginSccuess is called or the attempts run out. TCPClient reports back through
 * TcpClientListener: a connect while in STATE_PREPARE_LOGIN starts the login, a reconnect restarts
 * it, and received data goes to MessageHandle. The login state and connection flags are read and
 * written from the caller's thread, the Timer thread and the client's callback threads.
 */
package com.ellevia.main.a77zuche.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ellevia.main.a77zuche.MyApplication;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.utils.MessageHandle;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 消息服务
 */
public class MessageService extends Service implements TCPClient.TcpClientListener {

    private static final String TAG = "MessageService";

    /**
     * 初始状态：没有登陆
     */
    private static final int STATE_LOGOUT = 1;

    /**
     * 正在登陆
     */
    private static final int STATE_LOGINING = 2;

    /**
     * 已经登陆
     */
    private static final int STATE_HAS_LOGIN = 3;

    /**
     * 预备登陆
     */
    private static final int STATE_PREPARE_LOGIN = 4;

    /**
     * 每隔15秒定时登陆
     */
    private static final long LOGIN_TIME_DELAY = 15 * 1000;

    /**
     * 服务器的登陆数据
     */
    private String loginData;

    /**
     * 登陆计数器
     */
    private int loginCounter;

    /**
     * 登陆计时器
     */
    private Timer loginTimer;

    /**
     * 登陆任务
     */
    private TimerTask loginTask;

    /**
     * 当前登陆状态：初始是没有登陆
     */
    private int currentLoginState = STATE_LOGOUT;

    /**
     * 当前的网络是否畅通
     */
    private boolean networkConnected;

    /**
     * 是否连接消息服务器
     */
    private boolean serverConnected;

    @Override
    public IBinder onBind(Intent intent) {
        // The binder is created in the constructor, so every bind returns the same instance, and
        // getService hands back this service.
        return this.messageBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks Android to recreate the service after it is killed, but nothing here
        // reconnects; startWork must still be called.
        return Service.START_STICKY;
    }

    /**
     * 启动服务
     */
    public void startWork()
    {

    	
    	// A connection is opened only when the application reports a logged-in user; otherwise the
    	// call does nothing.
    	if(this.isUserLogin())
    	{
    		//首次连接服务器
    		this.networkConnected = MyApplication.getInstance().isNetworkConnected();
            // The listener is set before connecting so that callbacks from the connect thread
            // reach this service. connectServer ignores the call while the client is already
            // running.
            this.tcpClient.setTcpClientListener(this);
            this.tcpClient.connectServer(ClientAPI.SOCKET_SERVER_IP, ClientAPI.SOCKET_SERVER_PORT);
    	}
    	
    }
    
    /**
     * 判断用户是否登入
     */
    private boolean isUserLogin() {
        return MyApplication.getInstance().isLogin();
    }

    /**
     * 停止服务
     */
    public void stopWork()
    {
       this.tcpClient.disconnectServer();
    }

    /**
     * 网络已经连接了
     */
    public void networkConnect()
    {
        Log.i(TAG, "网络链接了--->");
        // serverConnected is false after onTCPConnectServerFail or onTCPDisconnectServer, so a
        // network return triggers a reconnect only in those cases.
        if(!this.serverConnected)
        {
            //需要链接
            this.networkConnected = true;
            this.startWork();

            //以前是登陆成功，现在网络回来了，变成登陆中，那么需要自动登陆
            if ((this.isUserLogin() && this.currentLoginState == STATE_HAS_LOGIN) || this.currentLoginState == STATE_LOGINING) {
                Log.i(TAG, "networkConnect");
                this.doLogin();
            }
        }
    }

    /**
     * 网络已经断开了
     */
    public void networkDisconnect()
    {
        Log.i(TAG, "MessageSevice断开了链接--->");
        // Only records the flag; the TCP session is not closed here.
        this.networkConnected = false;
    }

    /**
     * 发送消息
     * @param content
     */
    public void sendMessage(String content)
    {
        // Only null is rejected; an empty string is still passed to the client.
        if (content == null)
        {
            throw new NullPointerException("消息的内容不能为空!");
        }

        // When there is no live session, the client logs the message and drops it.
        this.tcpClient.sendData(content);
    }

    public void loginMesssageServer(String user_id,String token)
    {
        Log.d(TAG, "loginMesssageServer- user_id:" + user_id);
        // After a successful login, further calls return before loginData is rebuilt.
        if(this.currentLoginState == STATE_HAS_LOGIN)
        {
            //如果已经登陆成功，忽略
            return;
        }

        String duid = this.readDeviceId();

        // The request is kept in a field because every timer tick and every reconnect login
        // resends this same text.
        this.loginData = "<request>{\"user_id\":\"" +
                user_id + "\", \"token\":\"" + token + "\",\"ios_token\":\"\" ,\"cmd\":1" +
                ",\"duid\":\""+ duid +"\",\"app_name\":\"M2616_BD" +
                "\",\"pversion\":\""+ Build.VERSION.RELEASE +"\",\"ptype\":\""+
                Build.MODEL +"\",\"app_version\":\"2.0.0" +
                "\", \"platform\":\"android\"}</request>";
        // doLogin resets the counter to 5 again, so this value matters only until doLogin runs.
        this.loginCounter = 5;

        Log.i(TAG, "开始登录消息服务器---->");
        // If there is no session yet, the state becomes STATE_PREPARE_LOGIN, and
        // onTCPConnectServer starts doLogin once the connect succeeds.
        if(!this.tcpClient.getConnectServer())
        {
            //连接还没连上，需要预备登陆，直接连接
            this.currentLoginState = STATE_PREPARE_LOGIN;
            this.tcpClient.setTcpClientListener(this);
            this.tcpClient.connectServer(ClientAPI.SOCKET_SERVER_IP, ClientAPI.SOCKET_SERVER_PORT);
        }
        else
        {
            //已经链接服务器了，直接登陆
            Log.i(TAG, "loginMesssageServer");
            this.doLogin();
        }
    }
    
    
    /*****
     * 获取设备号
     * ******/
    private String readDeviceId()
    {
    	String deviceId = null;
    	// 取出IMEI，先从电话机取，失败再从Setting取
		TelephonyManager mTelephony = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		// If the telephony device id is null, the id is read from Settings.Secure.ANDROID_ID
		// instead.
		if (mTelephony.getDeviceId() != null) {
			deviceId = mTelephony.getDeviceId();
		} else {
			deviceId = Settings.Secure.getString(
					getApplicationContext().getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return deviceId;
    }

    /**
     * 登出
     */
    public void logout()
    {
        //注销登陆就不要自动登陆了
        this.currentLoginState = STATE_LOGOUT;
        this.tcpClient.disconnectServer();

        // After loginSccuess the counter is 0, so the cancel is skipped. While a login schedule is
        // still counting down, the cancel stops it. The state is set to STATE_LOGOUT first so that
        // networkConnect does not log in again.
        if(this.loginCounter> 0)
        {
            //如果正在登陆中，登出的时候应该中断计时器
            this.cancelLogin();
        }
    }

    /**
     * 取消登陆
     */
    private void cancelLogin()
    {
        // Both objects are cancelled because cancelling the task alone would leave the Timer
        // thread alive. Any exception is only logged.
        try
        {
            if(this.loginTask != null)
            {
                this.loginTask.cancel();
            }

            if(this.loginTimer != null)
            {
                this.loginTimer.cancel();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void doLogin()
    {
        // Any earlier schedule is cancelled first so that only one login timer runs at a time;
        // each call creates a new Timer thread.
        this.cancelLogin();
        this.loginCounter = 5;
        this.currentLoginState = STATE_LOGINING;
        this.loginTimer = new Timer();
        this.loginTask = new TimerTask() {
            @Override
            public void run() {
                // If loginData was never built, for example on a reconnect before
                // loginMesssageServer, ticks do nothing and the counter is not decremented.
                if (loginData != null && !TextUtils.isEmpty(loginData)) {
                    Log.i(TAG, "MessageSevice执行登陆消息服务器---->" + loginCounter);
                    // A tick with no connection still uses up one attempt.
                    if (tcpClient.getConnectServer()) {
                        Log.i(TAG, "执行登录消息服务器----->" + loginCounter);
                        tcpClient.sendData(loginData);
                    } else {
                        Log.i(TAG, "执行登陆的时候服务器还没连上---->" + loginCounter);
                    }

                    // Trace: the counter starts at 5 and drops to 0 over the ticks at 0, 15, 30,
                    // 45 and 60 seconds. The tick at 75 seconds sends once more and then cancels,
                    // so there are up to six sends.
                    if (loginCounter <= 0) {
                        //次数用完，停止定时登陆
                        cancelLogin();
                    } else {
                        loginCounter--;
                    }
                }
            }
        };

        // A delay of 0 sends the first login immediately, then again every LOGIN_TIME_DELAY
        // milliseconds.
        this.loginTimer.schedule(this.loginTask, 0, LOGIN_TIME_DELAY);
        Log.i(TAG, "loginTimer.schedule");
    }

    /**
     * 登陆成功
     */
    public void loginSccuess()
    {
        Log.i(TAG, "登录消息服务器成功！");
        // Heartbeats start with the login. Setting the counter to 0 and cancelling stops the
        // resends and makes logout skip cancelLogin.
        this.tcpClient.setSendHeart(true);
        this.currentLoginState = STATE_HAS_LOGIN;
        Log.i(TAG, "登陆成功啦"+this.currentLoginState);
        this.loginCounter = 0;
        //取消登陆
        this.cancelLogin();
    }



    @Override
    public void onTCPConnectServerFail() {
        this.serverConnected = false;
        Log.i(TAG, "服务器链接失败了------>");
    }

    @Override
    public void onTCPConnectServer() {
        this.serverConnected = true;
        Log.i(TAG, "onTCPConnectServer");
        // Only a pending login is started here; in any other state a connect just updates
        // serverConnected.
        if(this.currentLoginState == STATE_PREPARE_LOGIN)
        {
            this.doLogin();
            return;
        }
    }

    @Override
    public void onTCPDisconnectServer() {
        this.serverConnected = false;
        Log.i(TAG, "onTCPDisconnectServer");
        Log.i(TAG, "服务器断开了与客户端的链接---->");
    }

    /**
     * 消息服务器登陆状态
     * @return
     */
    public boolean getServiceLoginStatus()
    {
        return this.currentLoginState == STATE_HAS_LOGIN;
    }

    @Override
    public void onTCPReceivedData(final String data){
    	// A MessageHandle is constructed with this service before the static receivedMessage call
    	// handles the text.
    	Log.e(TAG,"接收到数据了"+data);

        //开启消息处理类
        new MessageHandle(this);
        
        //操作数据
        MessageHandle.receivedMessage(data);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "服务死了------------------->");

        //退出服务也要断开服务器连接
        if(this.tcpClient != null) {
            // Closing the session sets the client's disconnected flag, which stops its retry and
            // reconnect loops.
            this.tcpClient.disconnectServer();
        }
    }

    /**
     * 消息推送服务的TCP绑定
     */
    public class MeesageBinder extends Binder
    {
        public MessageService getService()
        {
            // Returns the outer service instance so that bound clients can call its public methods
            // directly.
            return MessageService.this;
        }
    }


    /**
     * TCP的客户端
     */
    public TCPClient tcpClient;

    /**
     * 消息绑定
     */
    private MeesageBinder messageBinder;

    public MessageService()
    {
        // The binder and the client are created once per service instance, so the same TCPClient
        // is used for the service's whole lifetime.
        this.messageBinder = new MeesageBinder();
        this.tcpClient = new TCPClient();
    }

	@Override
	public void onReConnectSuccess() {
		Log.i(TAG,"服务断线重连");
		// Called from TCPClient's sessionClosed reconnect loop after a new session is open. The
		// login is resent with the loginData built earlier.
		this.serverConnected = true;
		this.networkConnected = true;
		
		//发送登录请求
		if(this.isUserLogin())
		{
			this.doLogin();
		}
	}
}
