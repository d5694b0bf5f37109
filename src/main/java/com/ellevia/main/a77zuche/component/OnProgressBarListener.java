/*
 * Callback reporting a progress value together with its maximum.
 */
package com.ellevia.main.a77zuche.component;

public interface OnProgressBarListener {
    public void onProgressChange(int current, int max);
}
