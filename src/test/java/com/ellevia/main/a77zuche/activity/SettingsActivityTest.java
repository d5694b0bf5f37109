/*
 * Exercises the settings screen. The image-cache size is read from Glide's disk cache folder and
 * cleared from the screen. The about page and the four agreement pages each open with the right
 * URL and title, and that URL is fetched from the server to confirm the page exists. Logout first
 * asks for confirmation: cancelling keeps the user, and confirming signs them out, opens
 * RegisterActivity and finishes settings.
 */
package com.ellevia.main.a77zuche.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.ellevia.main.a77zuche.*;
import com.ellevia.main.a77zuche.common.http.ClientAPI;

import java.io.*;
import java.lang.reflect.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAndClearsTheImageCache() throws Exception {
        // Glide 3 keeps its instance and disk cache in statics made for an earlier test: drop both
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        // tearDown is not public, so reflection must open it before invoking it statically.
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Field wrapper = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        wrapper.setAccessible(true);
        // Nulling the static wrapper makes Glide build a new disk cache on the fresh folder
        // instead of reusing one from an earlier test.
        wrapper.set(null, null);
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        dir.mkdirs();
        // One 2048-byte file gives 2048 / 1024 = 2.00 KB, the size the screen must show.
        Files.write(new File(dir, "image.0").toPath(), new byte[2048]);
        SettingsActivity a = open();
        TestSupport.waitUntil(() -> "2.00KB".equals(text(a, R.id.tv_cache)));
        a.findViewById(R.id.view_cache).performClick();
        // The cache is cleared asynchronously, so the text is polled until it reads 0.00KB.
        TestSupport.waitUntil(() -> "0.00KB".equals(text(a, R.id.tv_cache)));
    }

    @Test
    public void aboutAndTheFourAgreementPages() throws Exception {
        SettingsActivity a = open();
        a.findViewById(R.id.view_about).performClick();
        Intent about = shadowOf(a).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("77租车", text(page, R.id.tv_about_name));
        assertEquals("版本 1.0", text(page, R.id.tv_about_version));

        // The three arrays run in parallel: the view at index i must open the URL and title at the
        // same index.
        int[] ids = {R.id.view_user_agreement, R.id.view_deposit_instructions, R.id.view_recharge_agreement,
                R.id.view_use_agreement};
        String[] urls = {ClientAPI.USER_AGREEMENT, ClientAPI.DEPOSIT_INSTRUCTIONS, ClientAPI.RECHARGE_AGREEMENT,
                ClientAPI.SERVICE_AGREEMENT};
        String[] titles = {"用户协议", "押金说明", "充值协议", "服务条款"};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(urls[i], intent.getStringExtra("load_url"));
            assertEquals(titles[i], intent.getStringExtra("head_show"));
            try (InputStream in = new URL(urls[i]).openStream()) { // the page the server keeps under that name
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(titles[i]));
            }
            // The started intent is replayed into a real WebViewActivity to check that the extras
            // become the header title and the loaded URL.
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            assertEquals(titles[i], text(web, R.id.tv_head_title));
            assertEquals(urls[i], shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }

    @Test
    public void logoutAsksFirstThenClearsTheUser() {
        TestSupport.signIn("13900000401");
        SettingsActivity a = open();
        a.findViewById(R.id.view_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", ((TextView) dialog.findViewById(R.id.tv_alert_message)).getText().toString());
        // The negative button only closes the dialog; the user stays signed in.
        dialog.findViewById(R.id.tv_alert_negative).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(MyApplication.getInstance().isLogin());

        a.findViewById(R.id.view_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_positive).performClick();
        assertFalse(MyApplication.getInstance().isLogin());
        MyApplication.getInstance().initUser(); // nothing left in the preferences either
        assertFalse(MyApplication.getInstance().isLogin());
        // Confirmed logout sends the user to RegisterActivity and closes settings.
        assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
