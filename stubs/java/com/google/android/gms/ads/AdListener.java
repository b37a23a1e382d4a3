/*
 * Stand-in for Play services' ad listener (com.google.android.gms.ads): a plain stand-in of the ad
 * service, no network.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
