/*
 * Callback that receives progress reported as a single integer value.
 */
package com.ellevia.main.a77zuche.update.feature;

public interface Callback {
    void callback(int progress);
}
