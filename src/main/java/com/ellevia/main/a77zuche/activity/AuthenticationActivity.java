/*
 * Runs the verification flow as three fragments swapped into one container: deposit, real name,
 * done. The first fragment follows the user step stored in MyApplication, and stepDone, called
 * with the index of the finished step, advances the flow or closes the screen.
 */
package com.ellevia.main.a77zuche.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellevia.main.a77zuche.BaseActivity;
import com.ellevia.main.a77zuche.MyApplication;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.fragment.AuthenDepositFragment;
import com.ellevia.main.a77zuche.fragment.AuthenDoneFragment;
import com.ellevia.main.a77zuche.fragment.AuthenRealNameFragment;

/**
 * 认证：押金(用户步骤2) -> 实名(3) -> 完成(4)
 */
public class AuthenticationActivity extends BaseActivity {

    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);

        // Step 4 or higher opens the done page, 3 the real-name page, and anything lower,
        // including 0 or negative, the deposit page.
        int userStep = MyApplication.getInstance().getUserStep();
        if (userStep >= 4) {
            showStep(2);
        } else if (userStep == 3) {
            showStep(1);
        } else {
            showStep(0);
        }
    }

    /**
     * 某一步结束：0 押金 -> 实名，1 实名 -> 完成，2 完成 -> 回到租车
     */
    public void stepDone(int step) {
        if (step == 0) {
            showStep(1);
        } else if (step == 1) {
            showStep(2);
        } else {
            // Any index other than 0 or 1 ends the flow.
            finish();
        }
    }

    private void showStep(int step) {
        Fragment fragment;
        if (step == 0) {
            fragment = new AuthenDepositFragment();
        } else if (step == 1) {
            fragment = new AuthenRealNameFragment();
        } else {
            fragment = new AuthenDoneFragment();
        }
        // The step index picks the title, so authen_step_titles needs at least three entries.
        tv_title.setText(getResources().getStringArray(R.array.authen_step_titles)[step]);
        // No back stack is used, so the back key leaves the activity instead of returning to the
        // previous step.
        getFragmentManager().beginTransaction().replace(R.id.view_authen_content, fragment).commit();
    }
}
