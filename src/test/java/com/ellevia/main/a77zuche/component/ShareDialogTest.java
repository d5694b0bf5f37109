/*
 * Both share entry points are checked. The main screen's "more" popup opens ShareDialog, and a
 * WeChat share from it closes the dialog with no toast. SharePopupView is attached to the
 * activity's decor view and stays there after a failed share. A back key press removes it once its
 * animation has run.
 */
package com.ellevia.main.a77zuche.component;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.ellevia.main.a77zuche.*;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** With no WeChat app the SDK call fails: nothing is sent, nothing is said. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void shareFromMorePopupClosesDialogWithoutWeChat() {
        // Signing in as the verified user lets MainActivity2 set up with its more button.
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        activity.findViewById(R.id.iv_more).performClick();
        ListView more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_more);
        // Position 2, the third entry, is clicked with the child view at that index.
        more.performItemClick(more.getChildAt(2), 2, 2);

        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        share.findViewById(R.id.tv_share_wx_friend).performClick();
        assertFalse(share.isShowing());
        // A null latest toast means no toast was shown at any point in the test.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void popupStaysOnFailedShareAndBackClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharePopupView popup = new SharePopupView.Builder(activity).build();
        popup.show();
        shadowOf(Looper.getMainLooper()).idle();
        popup.getContentView().findViewById(R.id.iv_wx_circle).performClick();
        // The popup is still attached to the decor view after the failed share.
        assertSame(activity.getWindow().getDecorView(), popup.getParent());

        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Removal waits on the animation, so the looper is advanced by its duration plus 100 ms
        // before checking that the popup is detached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(popup.getAnimationDuration() + 100));
        assertNull(popup.getParent());
    }
}
