/*
 * Stores and reads a boolean login flag in the application's "app" SharedPreferences, opening that
 * file lazily on first use by either method.
 */
package com.ellevia.main.a77zuche.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellevia.main.a77zuche.MyApplication;

/**
 * 全局配置文件
 *
 */
public class Config {
	private static SharedPreferences sharedPreferences;

	public static void setLoginState(boolean state) {
		if (sharedPreferences == null) {
			sharedPreferences = MyApplication.getInstance()
					.getSharedPreferences("app", Context.MODE_APPEND);
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("loginState", state);
		// commit writes synchronously, so the flag is persisted before the method returns.
		editor.commit();
	}

	public static boolean getLoginState() {
		if (sharedPreferences == null) {
			sharedPreferences = MyApplication.getInstance()
					.getSharedPreferences("app", Context.MODE_APPEND);
		}
		// Defaults to false when nothing has been stored.
		return sharedPreferences.getBoolean("loginState", false);
	}

}
