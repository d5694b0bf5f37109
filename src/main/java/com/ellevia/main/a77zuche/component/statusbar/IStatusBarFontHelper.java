package com.ellevia.main.a77zuche.component.statusbar;

import android.app.Activity;

/**
 * <p>Title: IStatusBarFontHelper</p>
 * <p>Description: 需要更改状态栏字体颜色的功能接口</p>
 */
public interface IStatusBarFontHelper {

    /**
     * 设置状态栏字体黑色
     * @param activity
     * @param dark is set dark color
     *
     * @return if or not it is a success
     */
    boolean setStatusBarLightMode(final Activity activity, boolean dark);

}
