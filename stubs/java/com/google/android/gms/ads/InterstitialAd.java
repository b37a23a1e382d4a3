/*
 * Stand-in for Play services' interstitial ad (com.google.android.gms.ads): a plain stand-in of the
 * ad service, no network. An ad counts as loaded once loadAd was called; show() shows nothing and
 * tells the listener that the ad was closed.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        // Loads at once without a network, unlike Play services' asynchronous load.
        loaded = true;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
