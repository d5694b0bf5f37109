/*
 * Starts MainActivity2 under Robolectric, lets it run about five seconds so replies from the
 * configured server can arrive, then prints what is on screen. The dump covers the activity
 * window, the sliding menu, a showing dialog if there is one, and the next activity it started.
 * print walks each view tree depth first with growing indentation, naming app resource ids and
 * showing TextView text. Nothing is asserted; the output is for reading.
 */
package com.ellevia.main.a77zuche;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: the application from the manifest, then the launcher activity, kept
 * running a few seconds against the server the system properties name, then the screen's texts printed.
 * Not part of the test run (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // 50 rounds of a 100 ms real sleep plus 100 ms of looper time: the sleep lets network
        // threads finish, and idleFor advances the main looper clock so delayed posts also run.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView().getRootView(), "");
        System.out.println("== menu");
        print(((MainActivity2) activity).getSlidingMenu().getMenu(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is checked, and only if still showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        // peekNextStartedActivity leaves the intent queued; an intent without a component, such as
        // a browser view, is printed by its action instead.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            System.out.println("== next started: " + (next.getComponent() != null ? next.getComponent().getClassName() : next.getAction()));
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        // App resource ids carry package byte 0x7f in their top eight bits, e.g. 0x7f0a0012 >>> 24
        // = 0x7f, so only these get their entry name looked up; framework or generated ids print
        // only their text.
        if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
            System.out.println(indent + view.getResources().getResourceEntryName(view.getId()) + " " + text);
        } else if (!text.isEmpty()) {
            System.out.println(indent + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
