/*
 * Activity with no behaviour of its own beyond BaseActivity's.
 */
package com.ellevia.main.a77zuche.activity;

import com.ellevia.main.a77zuche.BaseActivity;

public class RefundDepositSuccessActivity extends BaseActivity {

}
