/*
 * Application subclass that keeps a static reference to itself and owns one interstitial ad shared
 * by all screens. initAds starts the Mobile Ads SDK and, once it reports completion, logs each
 * adapter's status, sets test-device ids and loads the first interstitial. Screens reach
 * showInterstitialAd and reloadInterstitialAd through getInstance. The interstitialAd field is
 * null until a load succeeds, and it goes back to null after a failed load or a reload. onCreate
 * also gives WebView a per-process data directory suffix on Android P and later.
 */
package com.zentarel.number.backup.and.restore;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MyContactsApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate; before that getInstance returns null.
     */
    private static MyContactsApplication instance;
    public InterstitialAd interstitialAd;

    public static MyContactsApplication getInstance() {
        return instance;
    }

    public void initAds() {

        // The listener runs only once initialization finishes, so test-device setup and the first
        // ad load wait for the SDK to be ready.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                // Logs one line per adapter at error level, giving its description and latency.
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.e("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }

                // Applied before the first ad request below is built, so that request already
                // carries the test-device configuration.
                List testDeviceIds = Arrays.asList("C49162C28E67F5949FC96D61CE6335DA");
                RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                MobileAds.setRequestConfiguration(configuration);

                loadInterstitialAd();
            }
        });


    }

    public void loadInterstitialAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            // The load is asynchronous. interstitialAd keeps its previous value until one of the
            // callbacks below runs: null on failure, the loaded ad on success.
            InterstitialAd.load(this, getString(R.string.inter_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    interstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd loadedAd) {
                    super.onAdLoaded(loadedAd);
                    interstitialAd = loadedAd;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void reloadInterstitialAd() {
        // Cleared first, so showInterstitialAd returns false until the new load completes instead
        // of showing the previous ad again.
        interstitialAd = null;
        loadInterstitialAd();
    }

    /**
     * Returns true only when an ad object was present and show did not throw. It does not start a
     * new load, so a fresh ad needs reloadInterstitialAd.
     */
    public boolean showInterstitialAd(Activity activity) {
        boolean isLoaded = false;
        try {
            if (interstitialAd != null) {
                interstitialAd.show(activity);
                isLoaded = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isLoaded;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Set the suffix of directory where app's webviews data will be stored
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // getProcessName exists only from API 28, hence the version check; the main process,
            // whose name equals the package name, keeps the default WebView directory.
            String processName = getProcessName();
            if (!getApplicationContext().getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }
}
