/*
 * Drives MessageService through the running application under Robolectric. The first test signs
 * in, lets the main screen log the message link in, then has the test server report a lock state
 * and checks that it reaches the scan screen as a result and toast, and the map fragment as a
 * broadcast. The second reads the private loginTimer field by reflection to check that a second
 * login cancels the first login's Timer.
 */
package com.ellevia.main.a77zuche.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ellevia.main.a77zuche.*;
import com.ellevia.main.a77zuche.activity.QRScanInputActivity;
import com.ellevia.main.a77zuche.beans.Message;
import com.ellevia.main.a77zuche.common.http.ClientAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {

    /** Lets the application bind MessageService, then signs in. */
    private static MessageService signIn(String phone) {
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.signIn(phone);
        return MyApplication.getInstance().getMessageService();
    }

    @Test
    public void logsInOnResumeAndPushesBikeStateToScanScreenAndMap() {
        String phone = "13900000901";
        MessageService service = signIn(phone);
        ClientAPI.recharge(0, 0, 29900);
        TestSupport.server().confirmPayments(phone);
        ClientAPI.realNameAuthen("王五", "410105199001011234");

        Robolectric.buildActivity(MainActivity2.class).setup();
        // Waits for the service to report a login, then expects the test server to have marked
        // this user as linked.
        TestSupport.waitUntil(service::getServiceLoginStatus);
        assertEquals(true, TestSupport.server().user(phone).get("linked"));

        Intent scan = new Intent(RuntimeEnvironment.getApplication(), QRScanInputActivity.class).putExtra("sn", "10006");
        QRScanInputActivity qr = Robolectric.buildActivity(QRScanInputActivity.class, scan).setup().get();
        // scanned: it asks for location to reach the lock
        TestSupport.waitUntil(() -> shadowOf(qr).getLastRequestedPermission() != null);

        // The state 3 sent here is the bikeState later read from the map broadcast's data extra.
        assertTrue(TestSupport.server().lockReport("860006", 3));
        TestSupport.waitUntil(qr::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // findFirst().get() throws NoSuchElementException when no broadcast with that action was
        // sent, which fails the test.
        Intent toMap = app.getBroadcastIntents().stream()
                .filter(i -> i.getAction().endsWith(".fragment.BaiduMapFragment")).findFirst().get();
        assertEquals(3, ((Message.ProtocolBean.AlarmsBean) toMap.getSerializableExtra("data")).getBikeState());
        // A registered receiver for the intent is what lets the map fragment get the state.
        assertFalse(app.getReceiversForIntent(toMap).isEmpty());
    }

    /** A login begun while another runs stops the other's timer. */
    @Test
    public void reloginCancelsTheEarlierLoginTimer() throws Exception {
        MessageService service = signIn("13900000902");
        // The field is looked up by name, so renaming loginTimer makes getDeclaredField throw
        // NoSuchFieldException.
        java.lang.reflect.Field timer = MessageService.class.getDeclaredField("loginTimer");
        timer.setAccessible(true);
        service.onReConnectSuccess();
        java.util.Timer first = (java.util.Timer) timer.get(service);
        service.onReConnectSuccess();
        service.loginSccuess();
        // Timer.schedule throws IllegalStateException once the timer has been cancelled, which is
        // how the test sees that the first login's timer was stopped.
        assertThrows(IllegalStateException.class, () -> first.schedule(new java.util.TimerTask() {
            public void run() { }
        }, 0));
    }
}
