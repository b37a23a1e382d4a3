/*
 * Single-action hook that InterstitialAdProvider runs after an ad closes or is skipped.
 */
package com.welnotix.kitkatsmsandcall.ads;

public interface Callback {
    void execute();
}
