/*
 * Routes messages to a BaiduMapFragment by msg.what, handing msg.obj as a string to the matching
 * fragment method; messages with a null obj, an unknown code or no fragment are dropped.
 */
package com.ellevia.main.a77zuche.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class BaiduMapHandler extends Handler {

    private String TAG = "BaiduMapHandler";
    /**
     * These what codes, 10 to 13, must match the values senders put in their messages, since
     * nothing else ties a message to its fragment method.
     */
    private final int FIND_FENCE = 10;
    private final int USER_ORDER = 11;
    private final int FIND_DEVICE_STATUS = 12;
    private final int GET_SCENIC_LIST = 13;
    BaiduMapFragment mFragment;
    BaiduMapHandler(BaiduMapFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (mFragment != null && msg.obj != null) {

            Log.i(TAG, msg.obj.toString());
            switch (msg.what) {
                case FIND_FENCE:
                    mFragment.find_fence(msg.obj.toString());
                    break;
                case USER_ORDER:
                    mFragment.user_order(msg.obj.toString());
                    break;
                case FIND_DEVICE_STATUS:
                    mFragment.find_device_status(msg.obj.toString());
                    break;
                case GET_SCENIC_LIST:
                    mFragment.get_scenic_list(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    }
}
