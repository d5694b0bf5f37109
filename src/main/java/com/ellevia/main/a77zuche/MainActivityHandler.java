/*
 * Receives the Messages posted by MainActivity2's worker threads and passes each non-null result's
 * string form to user_info or update_app on the handler's thread.
 */
package com.ellevia.main.a77zuche;

import android.os.Handler;
import android.os.Message;

public class MainActivityHandler extends Handler
{
	MainActivity2 mActivity;
	private String TAG = "MainActivityHandler";
	/**
	 * Mirror MainActivity2's constants; a mismatch sends messages to default, where they are
	 * dropped.
	 */
	private final int USER_INFO = 10;
	private final int UPDATE_APP = 11;
	MainActivityHandler(MainActivity2 activity)
	{
		this.mActivity = activity;
	}
	@Override
	public void handleMessage(Message msg)
	{
		if(mActivity != null)
		{
			switch(msg.what)
			{
				case USER_INFO://用户信息
					if(msg.obj != null)
					{
						mActivity.user_info(msg.obj.toString());
					}
					break;
				case UPDATE_APP:
					if(msg.obj != null)
					{
						mActivity.update_app(msg.obj.toString());
					}
					break;
				default:
					break;
			}
		}
	}
}
