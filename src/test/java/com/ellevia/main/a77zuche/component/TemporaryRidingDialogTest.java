/*
 * With step set to 3, building AuthenticationActivity shows a TemporaryRidingDialog during setup.
 * Continue closes the dialog and keeps the form, with its name field shown. Ride for now closes
 * the dialog and finishes the activity. open() builds a fresh activity for each choice, so each
 * path starts from a newly shown dialog.
 */
package com.ellevia.main.a77zuche.component;

import static org.junit.Assert.*;

import android.app.Dialog;

import com.ellevia.main.a77zuche.*;
import com.ellevia.main.a77zuche.activity.AuthenticationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

/** Step 3 (deposit paid) offers: go on verifying, or ride for now. */
@RunWith(RobolectricTestRunner.class)
public class TemporaryRidingDialogTest {

    /**
     * Asserts right after setup that the latest dialog is a showing TemporaryRidingDialog, so a
     * missing dialog fails here instead of in a later click.
     */
    private static AuthenticationActivity open() {
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TemporaryRidingDialog && dialog.isShowing());
        return activity;
    }

    @Test
    public void continueKeepsTheFormAndRideForNowLeaves() {
        TestSupport.signIn("13900000941");
        // The step must be set before open() builds the activity, because the dialog appears
        // during setup.
        MyApplication.getInstance().setStep(3);

        AuthenticationActivity activity = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_continue_regist).performClick();
        assertFalse(dialog.isShowing() || activity.isFinishing());
        assertTrue(activity.findViewById(R.id.edt_name).isShown());

        // A second activity shows its own dialog, which becomes the latest one read next.
        activity = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_temporary_riding).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
    }
}
