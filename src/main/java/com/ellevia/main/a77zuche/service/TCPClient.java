/*
 * Wraps an Apache MINA NioSocketConnector to hold one TCP session to the message server, writing
 * strings through a codec filter and reporting events to a single TcpClientListener. connectServer
 * starts a thread that runs run(): it tries to connect up to five times, 5 seconds apart, then
 * sends a one-space heartbeat every 5 seconds while running is true. When MINA reports the session
 * closed, sessionClosed retries every 8 seconds until a connect succeeds or disconnectServer sets
 * disconnected, then starts a new heartbeat thread through doRun. The session and its flags are
 * shared by the caller, the connect thread, the heartbeat threads and MINA's I/O threads.
 */
package com.ellevia.main.a77zuche.service;

import android.util.Log;

import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * TCP客户端：
 * 1，可以连接服务器
 * 2，可以异步发送数据
 * 3，可以接收到服务器的数据
 */
public class TCPClient extends IoHandlerAdapter implements Runnable{
	
	/**
	 * 日志输出TAG
	 */
	private static final String TAG = "TCPClient";
	
	/**
	 * TCP-IP的链接对象
	 */
	private IoConnector connector;
	
	/**
	 * TCP的会话对象
	 */
	private volatile IoSession session;
	
	/**
	 * TCP的监听者
	 */
	private TcpClientListener clientListener;
	
	/**
	 * 服务器地址
	 */
	private String serverAddr;
	
	/**
	 * 服务器端口
	 */
	private int serverPort;
	
	/**
	 * 是否在运行状态
	 */
	private boolean running = false;
	
	/**
	 * 发送心跳包
	 */
	private boolean sendHeart = false;

	/**
	 * 是否主动断开了服务器连接，主动断开后不再重连
	 */
	private volatile boolean disconnected = false;
	
	/**
	 * 心跳包的的数据
	 */
	private static final String HEART_VALUE = " ";
	
        /**
	 * TCP连接失败后，再次连接的次数
	 */
	public static final int CONNECT_TIMES = 5 ;
	
	/**
	 * 剩余的连接次数
	 */
	private volatile int connectCounter = 0;
	
	/**
	 * TCP的连接异步对象
	 */
	private ConnectFuture future ;
	
	/**
	 * TCP客户端监听，如果有任何消息都可以经过监听对象，进行回调
	 */
	public interface TcpClientListener
	{
		/**
		 * 链接服务器失败
		 */
		void onTCPConnectServerFail();
		
		/**
		 * 链接服务器
		 */
		void onTCPConnectServer();
		
		/**
		 * 接收到数据
		 * @param data
		 */
		void onTCPReceivedData(String data);
		
		/**
		 * TCP与服务器断开了链接
		 */
		void onTCPDisconnectServer();
		
		/**
		 * 重链接成功，一般用于重登陆事件
		 */
		void onReConnectSuccess();
	}
	
	/**
	 * 设置监听者
	 * @param cl
	 */
	public void setTcpClientListener(TcpClientListener cl)
	{
		// Only one listener is kept; a later call replaces the earlier one.
		this.clientListener = cl;
	}
	
	/**
	 * 初始化TCP链接客户端
	 */
	public TCPClient()
	{
		this.connector = new NioSocketConnector();
		// The timeout is in milliseconds: 3,000,000 ms is 50 minutes.
		this.connector.setConnectTimeoutMillis(3000000);
		// The read buffer is 2048*5 = 10240 bytes.
		this.connector.getSessionConfig().setReadBufferSize(2048*5);
		this.connector.setHandler(this);
		// Every write and read passes through the CodecFactory codec, so sendData and the
		// heartbeat write plain Strings.
		this.connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new CodecFactory()));
		
		//开始链接计数
		this.connectCounter = 1;
	}
	
	/**
	 * 链接服务器
	 */
	public void connectServer(String serverAddr,int serverPort)
	{
		// running stays true until disconnectServer, sessionClosed or a failed heartbeat clears
		// it, so repeated calls while connected are ignored.
		if(this.running)
		{
			Log.i(TAG, "已链接，无需再连");
		}else
		{
			Log.i(TAG, "开始链接---->");
			this.serverAddr = serverAddr;
			this.serverPort = serverPort;
			// Clearing disconnected allows both the connect loop and the reconnect loop in
			// sessionClosed to run again after an earlier disconnectServer.
			this.disconnected = false;
			//开启线程连接服务器
			new Thread(this).start();
			Log.w(TAG, "connectServer");
			this.running = true;
			this.sendHeart = true;
			// Gives the connect loop in run() CONNECT_TIMES attempts.
			this.connectCounter = CONNECT_TIMES ;
		}
	}
	
	/**
	 * TCP是否连接
	 */
	public boolean getConnectServer()
	{
		//如果当前没有会话，那么肯定没连接上
		return session != null && this.session.isConnected();
	}
	
	/**
	 * 断开服务器连接
	 */
	public void disconnectServer()
	{
		// Setting disconnected stops the retry loops in run and sessionClosed. Clearing running
		// ends the heartbeat loops.
		this.disconnected = true;
		this.running = false;
		this.sendHeart = false;
		//如果当前的会话对象存在，那么需要关闭掉会话对象
		if(this.session != null)
		{
			// close(true) closes at once without flushing pending writes. MINA then calls
			// sessionClosed, which sees disconnected and does not reconnect.
			this.session.close(true);
		}
		
		this.session = null ;
		Log.i(TAG, "断开服务器连接---->");
	}


	
	/**
	 * 是否发送心跳包
	 * @param value 发送心跳值
	 */
	public void setSendHeart(boolean value)
	{
		// MessageService turns this on after a successful login; heartbeats are written only while
		// it is true.
		this.sendHeart = value;
	}
	
	/**
	 * 发送数据
	 * @param data
	 */
	public void sendData(String data)
	{
		Log.i(TAG, "sendData:" + data);
		
		if(this.getConnectServer())
		{
			// MINA writes asynchronously; the returned future is not awaited, so a failed write is
			// not reported here.
			this.session.write(data);
		}else
		{
			Log.i(TAG, "发送数据失败，还没链接服务器--->");
		}
		
	}
	
	/**
	 * 设置会话的属性
	 */
	public void setSessionAttribute(Object name,Object data)
	{
		// Needs a live session; it is dereferenced without a check.
		this.session.setAttribute(name, data);
	}

	@Override
	public void run() {
            // Trace: with a counter of 5, each attempt is asynchronous. A failed attempt
            // decrements the counter and waits 5 seconds, so there are up to five attempts over
            // about 25 seconds. A success sets the counter to 0, which ends the loop.
            while(this.connectCounter > 0 && !this.disconnected){
            	Log.i(TAG, "尝试链接服务器---->");
            	Log.e(TAG, "serverAddr="+serverAddr);
            	Log.e(TAG, "serverPort="+serverPort);
                this.future = connector.connect(new InetSocketAddress(this.serverAddr,this.serverPort));
                
                //连接完成后回调
                this.future.addListener(new IoFutureListener<ConnectFuture>() {
						@Override
						public void operationComplete(ConnectFuture future) {
                            //没连上就留着计数器，由循环再次连接
                            if (!future.isConnected()) {
                                return;
                            }
                            session = future.getSession();
                            //已经链接，那么计数器直接销毁
                            connectCounter = 0;

                            Log.i(TAG, "Session---->" + session.toString());

                            //链接成功了
                            if(clientListener != null)
                            {
                            	clientListener.onTCPConnectServer();
                            }
						}
						
                });

                // After a success the counter is already 0, so there is no extra 5-second wait.
                if(this.connectCounter > 0)
                {
                    this.connectCounter--;
                    
					try {
						Thread.sleep(1000 * 5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                }
            }

            //没有链接服务器 那么就视为失败
            if(this.session == null)
            {
                if(this.clientListener != null)
                {
                    this.clientListener.onTCPConnectServerFail();
                }

                return;
            }

            //开启服务器,状态改变，并发送心跳
            while (this.running)
            {
	            try {
	    	    	//暂停5秒
					Thread.sleep(1000 * 5);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
            	
            	//发送一个心跳
                if(this.sendHeart)
                {
                	try{
                		//发送心跳包
                		this.session.write(HEART_VALUE);
                		Log.i(TAG, "发送心跳");
                	}catch (Exception e) {
            			//停止运行，并通知断开
            			this.running = false;
            			this.sendHeart = false;
            			if(this.clientListener != null)
            			{
            				this.clientListener.onTCPDisconnectServer();
            			}
            		}
                }
                
               
            }
            
            // Clears the session after the heartbeat loop ends.
            this.session = null;
            Log.i(TAG, "心跳线程结束---->");
	}
	
	/**
	 * Repeats the heartbeat loop on a new thread for a session opened by the reconnect loop in
	 * sessionClosed.
	 */
	private void doRun(){
		//最后在初始化另外一个线程发送心跳包
        new Thread(new Runnable() {
			@Override
			public void run() {
				while (running)
	            {
		            try {
		    	    	//暂停5秒
						Thread.sleep(1000 * 5);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
	            	
	            	//发送一个心跳
	                if(sendHeart)
	                {
	                	try{
	                		//发送心跳包
	                		session.write(HEART_VALUE);
	                		Log.i(TAG, "发送心跳2");
	                	}catch (Exception e) {
	            			//停止运行，并通知断开
	            			running = false;
	            			sendHeart = false;
	            			if(clientListener != null)
	            			{
	            				clientListener.onTCPDisconnectServer();
	            			}
	            		}
	                }
	            }
	            
	            session = null;
	            Log.i(TAG, "心跳线程结束2---->");
			}
		}).start();
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		//接收到数据，输出日志
		Log.i(TAG, "messageReceived:" + message);
		
		//如果还有监听对象
		if(this.clientListener != null)
		{
			// The decoded message is passed to the listener as its toString text.
			this.clientListener.onTCPReceivedData(message.toString());
		}
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		super.messageSent(session, message);
	}

	@Override
	public void sessionClosed(IoSession closedSession) throws Exception {
		Log.i(TAG, "TCPClient->sessionClosed");
		
		//停止运行，并通知断开
        this.running = false;
        this.sendHeart = false;
        
        if(this.clientListener != null)
        {
        	this.clientListener.onTCPDisconnectServer();
        }
        
        
        //定时重连，直到连接上或主动断开为止
        
        while(!this.disconnected)
        {
        	// The reconnect loop runs inside this MINA callback until a connect succeeds or
        	// disconnectServer is called.
        	try {
				Thread.sleep(8*1000);
				// Checked again after the sleep, so a disconnectServer call during the 8 seconds
				// stops the retry.
				if(this.disconnected) break;
				
				Log.e(TAG, "重试地址："+this.serverAddr+":"+this.serverPort);
				
				future = connector.connect(new InetSocketAddress(this.serverAddr,this.serverPort));
				// Unlike run(), this path blocks until the connect finishes. If the connect
				// failed, getSession throws and the catch waits another 8 seconds.
				future.awaitUninterruptibly();  
				session = future.getSession();
				if(session != null && session.isConnected()){
					Log.e(TAG, "----------------断线重连成功----------------------");
					if(this.clientListener != null)
			        {
						// running and the new heartbeat thread are restored only when a listener
						// is set; the loop ends on success either way.
						this.running = true;
			        	this.clientListener.onReConnectSuccess();
			        	
			        	//最后在初始化另外一个线程发送心跳包
			        	this.doRun();
			        }
					break;
				}
			} catch (Exception e) {
				Log.e(TAG, "重连服务器登录失败,8秒再连接一次");
			}
        }
        
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		Log.i(TAG, "sessionCreated");
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		Log.i(TAG, "sessionOpened:" + session.getRemoteAddress());
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		//发现异常，输出日志
		Log.i(TAG, "TCPClient->exceptionCaught->" + cause.getMessage());
		// Exceptions are only logged; if the session closes as a result, sessionClosed handles the
		// reconnect.
		cause.printStackTrace();
	}
}
