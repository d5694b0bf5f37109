package com.ellevia.main.a77zuche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    @Test
    public void startsSignedOutWithMenuAndMap() {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        TextView goAuthen = activity.getSlidingMenu().getMenu().findViewById(R.id.tv_go_authen);
        assertEquals(activity.getString(R.string.go_login), goAuthen.getText().toString());
        assertNotNull(activity.getFragmentManager().findFragmentById(R.id.map));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_more).getVisibility());
    }
}
