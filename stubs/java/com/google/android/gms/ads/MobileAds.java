/* Stand-in for Google Mobile Ads (not served here): no network, no real ads. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Completes at once; the stand-in knows no mediation adapters. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }

    /**
     * Discards it; the real SDK applies it to later requests.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
