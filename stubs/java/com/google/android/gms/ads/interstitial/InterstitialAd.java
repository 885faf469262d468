/* Stand-in for Google Mobile Ads (not served here): no network, no real ads. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {
    private final String adUnitId;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Every load succeeds at once. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Ignores context and request, which the SDK uses to fetch an ad.
        callback.onAdLoaded(new InterstitialAd(adUnitId));
    }

    /** Logs that the ad was shown and shows nothing. */
    public void show(Activity activity) {
        Log.i("InterstitialAd", "shown " + adUnitId + " over " + activity.getClass().getSimpleName());
    }
}
