/*
 * Declares a screen whose onCreate only calls the base class, with no layout set.
 */
package com.ellevia.main.a77zuche.activity;

import android.os.Bundle;

import com.ellevia.main.a77zuche.BaseActivity;

/**
 * 修改别名
 */
public class NickNameUpdateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
