/*
 * Colors an activity's status bar by switching off translucent status and letting the window draw
 * the system bar background itself.
 */
package com.ellevia.main.a77zuche.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 界面工具
 */
public class UIUtils {

    /**
     * 设置状态栏颜色
     */
    public static void setBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API level 21.
        window.setStatusBarColor(color);
    }
}
