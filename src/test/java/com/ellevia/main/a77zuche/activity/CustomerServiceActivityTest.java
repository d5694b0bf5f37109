/*
 * Fills in the feedback form and checks it step by step. Local checks run in order, bike number
 * before question type. The type is picked from a ListDialog, an unknown bike number is refused by
 * the server, a photo is attached through the picker result, and a valid bike number submits and
 * closes the screen. The server's feedback record must hold the bike number, the type's value
 * rather than its display name, the memo and a non-empty image.
 */
package com.ellevia.main.a77zuche.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellevia.main.a77zuche.MyApplication;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.TestSupport;
import com.ellevia.main.a77zuche.component.ListDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceActivityTest {

    /**
     * The folder holds the picked image file and is deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void checksFormAndSubmitsFeedbackWithPhoto() throws Exception {
        TestSupport.signIn("13900002101");
        CustomerServiceActivity a = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        EditText bike = a.findViewById(R.id.edt_bike_no);
        ((EditText) a.findViewById(R.id.edt_memo)).setText("车铃坏了");
        // The counter shows characters typed over the 200 maximum; "车铃坏了" has four.
        assertEquals("4/200", ((TextView) a.findViewById(R.id.tv_memo_length)).getText().toString());

        a.findViewById(R.id.view_submit).performClick();
        assertEquals("请填写车辆编号", ShadowToast.getTextOfLatestToast());
        bike.setText("99999");
        a.findViewById(R.id.view_submit).performClick();
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.view_question).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ListDialog);
        ListView types = d.findViewById(R.id.listview);
        // question_type holds display names and question_value the values sent, matched by index.
        String[] names = a.getResources().getStringArray(R.array.question_type);
        assertEquals(names.length, types.getCount());
        types.performItemClick(null, 1, 1);
        assertEquals(names[1], ((TextView) a.findViewById(R.id.tv_type)).getText().toString());

        a.findViewById(R.id.view_submit).performClick();                  // no such bike
        TestSupport.waitUntil(() -> "车辆编号不存在".equals(ShadowToast.getTextOfLatestToast()));

        a.findViewById(R.id.iv_photo).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        // The picker result comes from the helper in UserInfoActivityTest, built on a file in the
        // temporary folder.
        shadowOf(a).receiveResult(pick, 1004, UserInfoActivityTest.picked(tmp.getRoot()));
        bike.setText("10002");
        a.findViewById(R.id.view_submit).performClick();
        TestSupport.waitUntil(a::isFinishing);
        assertEquals("留言成功", ShadowToast.getTextOfLatestToast());
        // Every record is scanned and the last one from this user is kept; this test submits only
        // one.
        Map<String, Object> kept = null;
        for (Map<String, Object> f : TestSupport.server().feedback()) {
            if (f.get("userId").equals(MyApplication.getInstance().getUserId())) kept = f;
        }
        assertEquals("10002", kept.get("sn"));
        assertEquals(a.getResources().getStringArray(R.array.question_value)[1], kept.get("type"));
        assertEquals("车铃坏了", kept.get("memo"));
        // The stored image size must be above zero, showing the photo was uploaded.
        assertTrue((Integer) kept.get("image") > 0);
    }
}
