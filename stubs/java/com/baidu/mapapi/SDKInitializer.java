// Stand-in for the Baidu map SDK's SDKInitializer (no licence check here): keeps the application context the SDK loads its resources with.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The context given to initialize, read by BitmapDescriptorFactory.fromResource. */
    public static Context getContext() {
        return sContext;
    }
}
