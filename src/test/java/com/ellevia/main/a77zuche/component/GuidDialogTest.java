/*
 * The guide is opened both as a dialog and as a popup, and its vertical pager is checked on the
 * first page and again after jumping to the last. pages() idles the main looper first and then
 * reads the page and title of each child the pager has attached. It therefore sees only the
 * attached pages, not all four. The popup's height must equal 530 dp converted to pixels.
 */
package com.ellevia.main.a77zuche.component;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.utils.DensityUtil;

import me.kaelaela.verticalviewpager.VerticalViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The guide: four steps paged vertically, 300 x 530 dp. */
@RunWith(RobolectricTestRunner.class)
public class GuidDialogTest {

    /**
     * Builds "page title;" for each attached child, for example "1/4 找车;".
     */
    private static String pages(VerticalViewPager pager) {
        // Idling first makes pages created by an earlier setCurrentItem visible as children.
        shadowOf(Looper.getMainLooper()).idle();
        String shown = "";
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown += ((TextView) pager.getChildAt(i).findViewById(R.id.tv_guide_page)).getText() + " "
                    + ((TextView) pager.getChildAt(i).findViewById(R.id.tv_guide_title)).getText() + ";";
        }
        return shown;
    }

    private static void assertPages(VerticalViewPager pager) {
        assertTrue(pages(pager).contains("1/4 找车;"));
        // false jumps to index 3, the fourth page, without smooth scrolling.
        pager.setCurrentItem(3, false);
        // After the jump, page 1 must be detached and page 4 attached; the assert is true only
        // when "1/4" is absent and "4/4 还车;" is present.
        assertFalse(pages(pager).contains("1/4") || !pages(pager).contains("4/4 还车;"));
    }

    @Test
    public void dialogAndPopupShowTheGuidePages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GuidDialog dialog = new GuidDialog(activity);
        dialog.show();
        assertPages(dialog.findViewById(R.id.vertical_viewpager));

        GuidPopWindow popup = new GuidPopWindow(activity);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        assertTrue(popup.isShowing());
        assertEquals(DensityUtil.dip2px(activity, 530), popup.getHeight());
        assertPages(popup.getContentView().findViewById(R.id.vertical_viewpager));
    }
}
