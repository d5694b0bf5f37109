/*
 * Turns the light-status-bar system UI flag on or off on the activity's decor view, which switches
 * the status bar icons between dark and light while keeping the other flags. The static method
 * wraps a new instance, and both methods return true in every case.
 */
package com.ellevia.main.a77zuche.component.statusbar;

import android.app.Activity;
import android.view.View;

/**
 * 状态栏字体颜色 (Android 6.0 起的 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
 */
public class StatusBarFontHelper implements IStatusBarFontHelper {

    /**
     * @param dark true: 深色字体(浅色状态栏)
     */
    public static boolean setStatusBarMode(Activity activity, boolean dark) {
        return new StatusBarFontHelper().setStatusBarLightMode(activity, dark);
    }

    @Override
    public boolean setStatusBarLightMode(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        // The flags are read, changed and written back, so other system UI flags stay as they are.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }
}
