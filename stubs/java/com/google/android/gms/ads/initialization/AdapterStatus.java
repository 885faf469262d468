/* Stand-in for Google Mobile Ads (not served here): no network, no real ads. */
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    String getDescription();

    int getLatency();
}
