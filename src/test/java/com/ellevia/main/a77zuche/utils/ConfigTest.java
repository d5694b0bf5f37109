/*
 * Checks that Config's login flag starts false, is stored under "loginState" in the "app" shared
 * preferences, and reads back each value written.
 */
package com.ellevia.main.a77zuche.utils;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void keepsLoginStateInAppPreferences() {
        assertFalse(Config.getLoginState());
        Config.setLoginState(true);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("app", 0).getBoolean("loginState", false));
        assertTrue(Config.getLoginState());
        Config.setLoginState(false);
        assertFalse(Config.getLoginState());
    }
}
