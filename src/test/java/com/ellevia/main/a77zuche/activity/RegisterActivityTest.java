/*
 * Robolectric tests of the phone sign-in screen. Before each test the phone-state permission is
 * granted, a device id is set on the telephony shadow and the screen is built. The tests check
 * phone-number and agreement refusals, the link to the service terms, the code countdown, and a
 * wrong then correct code. They also check the next step, AuthenticationActivity for a new phone
 * or finishing back to the map for a verified one. The user is restored from the saved preferences
 * after a simulated restart, and the token must not appear in the logs.
 */
package com.ellevia.main.a77zuche.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.*;

import com.ellevia.main.a77zuche.*;
import com.ellevia.main.a77zuche.common.http.ClientAPI;

import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Rebuilt before each test by open, so tests share no screen state.
     */
    private RegisterActivity a;

    @Before
    public void open() {
        // allowed: no permission request among the screens it starts
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // This device id is sent with the code request, as the imei check on the server shows.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("860000000000017");
        a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    private void waitToast(int resId) {
        // Asserts at once without waiting, for refusals the screen shows synchronously.
        assertEquals(a.getString(resId), ShadowToast.getTextOfLatestToast());
    }

    private void waitToast(String text) {
        // Polls, for toasts that follow a server reply.
        TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void requestCode(String phone) {
        type(R.id.edt_phone, phone);
        click(R.id.layout_get_code);
        waitToast(a.getString(R.string.get_verification_code_success));
        // Idling after the success toast runs the countdown's first posted tick.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void login(String code) {
        type(R.id.edt_code, code);
        ((CheckBox) a.findViewById(R.id.checkBox)).setChecked(true);
        click(R.id.view_next);
    }

    @Test
    public void phoneChecksAgreementAndServiceTerms() {
        // Seven digits fail the length check; eleven digits starting with 12 fail with
        // login_phone_null; an empty number fails the length check again.
        type(R.id.edt_phone, "1380000");
        click(R.id.layout_get_code);
        waitToast(R.string.login_phone_length);
        type(R.id.edt_phone, "12345678901");
        click(R.id.layout_get_code);
        waitToast(R.string.login_phone_null);
        type(R.id.edt_phone, "");
        click(R.id.layout_get_code);
        waitToast(R.string.login_phone_length);

        // With the agreement unticked, this refusal comes first.
        click(R.id.view_next);
        waitToast(R.string.login_regist_law_notice);
        // The box is now ticked but the phone field is still empty.
        login("");
        waitToast(R.string.login_phone_null);
        type(R.id.edt_phone, "13900000101");
        click(R.id.view_next);
        // With a valid phone, the empty code is refused.
        waitToast(R.string.login_verification_code_null);

        click(R.id.view_service_agreement);
        Intent terms = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(ClientAPI.SERVICE_AGREEMENT, terms.getStringExtra("load_url"));
        assertEquals("服务条款", terms.getStringExtra("head_show"));
    }

    @Test
    public void newPhoneSignsInWithTheSentCodeAndGoesOnToVerification() {
        String phone = "13900000102";
        requestCode(phone);
        assertEquals("860000000000017", TestSupport.server().user(phone).get("imei"));
        TextView button = a.findViewById(R.id.tv_code);
        // While counting down, the button shows "N秒" and cannot be tapped.
        assertTrue(button.getText().toString().matches("\\d+秒"));
        assertFalse(a.findViewById(R.id.layout_get_code).isClickable());
        // 61 seconds outlast the countdown, restoring the label and clickability.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(a.getString(R.string.get_verification_code), button.getText().toString());
        assertTrue(a.findViewById(R.id.layout_get_code).isClickable());

        login("000"); // codes have 4 to 6 digits
        waitToast("验证码错误");
        assertFalse(MyApplication.getInstance().isLogin());

        login(TestSupport.server().lastCode(phone));
        TestSupport.waitUntil(a::isFinishing);
        assertEquals(AuthenticationActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A new phone is left at user step 2, the verification screen.
        assertEquals(2, MyApplication.getInstance().getUserStep());

        // A restart keeps only the preferences: the user read back from them is the one signed in.
        MyApplication app = MyApplication.getInstance();
        // Only the saved "zhuche_user" string survives clearUser; initUser must rebuild phone,
        // token and id from it.
        String saved = app.getSp().getString("zhuche_user", "");
        app.clearUser();
        app.getSp().edit().putString("zhuche_user", saved).commit();
        app.initUser();
        assertEquals(phone, app.getPhone());
        assertEquals(TestSupport.server().user(phone).get("token"), app.getToken());
        assertEquals(TestSupport.server().user(phone).get("id"), app.getUserId());
        // Checks every captured log line for the token text.
        assertFalse(ShadowLog.getLogs().toString().contains(app.getToken()));
    }

    @Test
    public void verifiedPhoneGoesBackToTheMap() {
        requestCode(TestSupport.VERIFIED_PHONE);
        login(TestSupport.server().lastCode(TestSupport.VERIFIED_PHONE));
        TestSupport.waitUntil(a::isFinishing);
        // A verified phone starts no screen and only finishes, at user step 4.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(4, MyApplication.getInstance().getUserStep());
    }
}
