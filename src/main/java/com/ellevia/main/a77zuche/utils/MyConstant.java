/*
 * Gathers application-wide constants: preference and intent keys, payment settings, share-target
 * codes, a service phone number and a deposit value.
 */
package com.ellevia.main.a77zuche.utils;

public class MyConstant {

    public static final String SP_USER_KEY = "zhuche_user";

    public static final boolean IS_SANDBOX = false;

    public static final String WX_PAY_APP_ID = "YOUR_WX_APP_ID";

    public static final String SHAREDPREFERENCES_KEY = "ellevia_77zhuche";

    /**
     * Share target codes: 0 for friend and 1 for circle.
     */
    public static final int WX_SHARE_FRIEND = 0;

    public static final int WX_SHARE_CIRCLE = 1;

    public static final String SERVICE_TEL = "010-00000000";

    public static final int PAY_UNIT = 100;

    public static final int DEPOSIT = 299;

    public static final String RIDING_DISTANCE = "riding_distance";

    public static final String INTENT_LOAD_URL = "load_url";

    public static final String INTENT_HEAD_SHOW = "head_show";

    public static final String INSTRUCTION_KEY = "instructions_show";
}
