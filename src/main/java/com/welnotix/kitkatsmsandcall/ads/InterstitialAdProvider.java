/*
 * Decides at construction whether to load an interstitial ad, and later shows it. The caller's
 * Callback runs once, either when the ad closes or right away when no ad is ready. A counter kept
 * in Preferences, and so shared across instances, lets only every third construction load an ad
 * while the "enable_this_feature" flag is false. Showing an ad resets that counter. Construct
 * first, then call showAd; the ad may still be loading at that point.
 */
package com.welnotix.kitkatsmsandcall.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.welnotix.kitkatsmsandcall.util.Preferences;

public class InterstitialAdProvider extends AdListener
{
    //region Constants

    private static final String PUBLISHER_ID = "YOUR_AD_UNIT_ID";

    //endregion

    //region Members

    private InterstitialAd interstitial;
    /**
     * Pending action from the latest showAd call. It is cleared after it runs, so it fires at most
     * once.
     */
    private Callback callback;
    private Preferences sharedPreferences;

    //endregion

    //region Constructor

    public InterstitialAdProvider(Activity activity)
    {
        sharedPreferences = Preferences.getInstance(activity);

        // The eligibility check also advances the persisted counter, so each construction counts
        // as one call even when no ad is loaded.
        if (shouldShowInterstitial(activity))
        {
            interstitial = new InterstitialAd(activity);
            interstitial.setAdUnitId(PUBLISHER_ID);

            AdRequest adRequest = new AdRequest.Builder().build();

            interstitial.loadAd(adRequest);
            // Registers this object as the listener so that onAdClosed can run the pending
            // callback.
            interstitial.setAdListener(this);
        }
    }

    //endregion

    //region Accessors

    private void executeCallback()
    {
        Log.i("", "executeCallback");

        if (callback != null)
        {
            callback.execute();
            // Cleared so that a later onAdClosed cannot run the same action a second time.
            callback = null;
        }
    }

    private int getNumberOfTimesCalled()
    {
        return sharedPreferences.getInt("interestial_ad_provider_count", 0);
    }

    private boolean hasExceededNumberOfCalls()
    {
        // With a threshold of 2, counts 0 and 1 are used up by skipped constructions, so the third
        // construction is the one that loads an ad.
        return getNumberOfTimesCalled() >= 2;
    }

    private void setNumberOfTimesCalled(int count)
    {
        sharedPreferences.setInt("interestial_ad_provider_count", count);
    }

    //endregion

    //region Methods

    private boolean shouldShowInterstitial(Activity activity)
    {
        boolean result = false;

        // When the flag is true, no ad is ever loaded and the counter is left untouched.
        if (sharedPreferences.getBoolean("enable_this_feature", false) == false)
        {
            if (hasExceededNumberOfCalls() == false)
            {
                // Example: the counter goes from 0 to 1 and then to 2 over two constructions, and
                // both return false. The next construction sees 2 and returns true.
                setNumberOfTimesCalled(getNumberOfTimesCalled() + 1);
            }
            else
            {
                // The counter stays at 2 here and drops back to 0 only when showAd actually shows
                // an ad. If no ad gets shown, the next construction loads one again.
                result = true;
            }
        }

        return result;
    }

    @Override
    public void onAdClosed()
    {
        // Runs the deferred callback once the user dismisses the shown ad.
        executeCallback();
    }

    public void showAd(Callback callback)
    {
        // Stored before anything is shown so that onAdClosed, or the else branch below, can run
        // it.
        this.callback = callback;

        // interstitial is null when shouldShowInterstitial returned false, and isLoaded is false
        // while the request is still pending.
        if (interstitial != null && interstitial.isLoaded())
        {
            setNumberOfTimesCalled(0);

            interstitial.show();
        }
        else
        {
            // There is no ad to show, so the callback runs immediately and the caller's flow
            // continues without waiting.
            executeCallback();
        }
    }

    //endregion
}
