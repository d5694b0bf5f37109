/*
 * The bank card form is checked in two forms, a dialog and a popup window. In the dialog, the OK
 * button calls the listener with the dialog itself and BUTTON_POSITIVE. The listener can then read
 * the typed card number and phone, and the dialog stays open. In the popup, OK passes the content
 * root view to the listener. An ACTION_UP above the form closes the popup, while one inside the
 * form leaves it open.
 */
package com.ellevia.main.a77zuche.component;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import com.ellevia.main.a77zuche.R;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class BankCarkRegistDialogTest {

    @Test
    public void okHandsTypedFieldsToListenerAndTapAboveClosesPopup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BankCarkRegistDialog dialog = new BankCarkRegistDialog(activity);
        List<String> got = new ArrayList<>();
        dialog.setPositiveButtonListener((d, which) ->
                got.add((d == dialog) + " " + which + " " + dialog.getBankcardText() + "/" + dialog.getPhoneText()));
        dialog.show();
        ((TextView) dialog.findViewById(R.id.edt_bank_card)).setText("6222020200112233445");
        ((TextView) dialog.findViewById(R.id.edt_phone)).setText("13900000931");
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        assertEquals(List.of("true " + DialogInterface.BUTTON_POSITIVE + " 6222020200112233445/13900000931"), got);
        // OK does not dismiss the dialog; closing it is left to whoever handles the listener.
        assertTrue(dialog.isShowing());

        BankCarkRegistPopWin popup = new BankCarkRegistPopWin(activity);
        List<View> clicked = new ArrayList<>();
        popup.setPositiveButtonListener(clicked::add);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Idling the main looper lets layout run, so the form has a real top before touch
        // coordinates are derived from it.
        shadowOf(Looper.getMainLooper()).idle();
        View root = popup.getContentView();
        ((TextView) root.findViewById(R.id.edt_bank_card)).setText("6222020200112233446");
        ((TextView) root.findViewById(R.id.edt_phone)).setText("13900000932");
        root.findViewById(R.id.tv_dialog_ok).performClick();
        assertEquals(List.of(root), clicked);

        View form = root.findViewById(R.id.ll_center_content);
        // A top above zero is required so that top / 2 lands in the area above the form.
        assertTrue(form.getTop() > 0);
        // y = top + 5 is inside the form and keeps the popup; with top 200, the second touch at y
        // = 100 lies above the form and closes it.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, form.getTop() + 5, 0));
        assertTrue(popup.isShowing());
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, form.getTop() / 2, 0));
        assertFalse(popup.isShowing());
    }
}
