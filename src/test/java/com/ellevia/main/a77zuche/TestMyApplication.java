package com.ellevia.main.a77zuche;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.ellevia.main.a77zuche.service.MessageService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * Robolectric takes this class in place of MyApplication (its Test* naming rule). It points ClientAPI
 * at the stand-in server before anything loads ClientAPI, and plays Android's part in binding
 * MessageService, which Robolectric does not create by itself; then MyApplication runs as it is.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        TestSupport.server();
        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, MessageService.class), service.get().onBind(null));
        super.onCreate();
        service.create();
    }
}
