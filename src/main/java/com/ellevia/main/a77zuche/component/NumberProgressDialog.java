/*
 * Shows a title-less dialog with a progress bar and a percent label that advance on their own
 * while the dialog is visible. onStart resets progress to 0 and posts a runnable that adds one
 * every 100 ms. The runnable stops reposting at MAX - 1, so the bar waits at 99 until the dialog
 * stops, and onStop removes any pending run.
 */
package com.ellevia.main.a77zuche.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellevia.main.a77zuche.R;

/**
 * 进度对话框: 显示期间进度每0.1秒加1, 停在最大值前一格, 直到对话框关闭.
 */
public class NumberProgressDialog extends Dialog implements OnProgressBarListener {

    private static final int MAX = 100;
    private ProgressBar progressBar;
    private TextView tv_progress;
    private int progress;
    /**
     * Bound to the looper of the thread that creates the dialog, so the posted steps update the
     * views on that thread.
     */
    private final Handler handler = new Handler();
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // The count stops at 99 of 100. Starting from 0 this takes 99 steps, about 9.9
            // seconds.
            if (progress < MAX - 1) {
                progress++;
                onProgressChange(progress, MAX);
                handler.postDelayed(this, 100);
            }
        }
    };

    public NumberProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_number_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_number_progress);
        tv_progress = (TextView) findViewById(R.id.tv_number_progress);
        progressBar.setMax(MAX);
    }

    @Override
    protected void onStart() {
        super.onStart();
        progress = 0;
        onProgressChange(progress, MAX);
        handler.postDelayed(step, 100);
    }

    @Override
    protected void onStop() {
        // Removing the callback ends the chain while the dialog is hidden; the next onStart
        // restarts from 0.
        handler.removeCallbacks(step);
        super.onStop();
    }

    @Override
    public void onProgressChange(int current, int max) {
        progressBar.setProgress(current);
        // Integer percent of max. With MAX at 100 it equals current, so 42 shows "42%".
        tv_progress.setText(current * 100 / max + "%");
    }
}
