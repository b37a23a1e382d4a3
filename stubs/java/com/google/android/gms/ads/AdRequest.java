/*
 * Stand-in for Play services' ad request (com.google.android.gms.ads): a plain stand-in of the ad
 * service, no network; a request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
