/*
 * Launch screen that runs the User Messaging Platform consent check and then, after a fixed delay,
 * opens SplashAdsActivity. The consent request uses debug settings that place the device in the
 * EEA. Ads are initialized on both the success and the error result of the consent info update.
 * Form load errors, form dismissal through ConsentLoadListener and the no-form case all reach
 * openNextScreen. The shared handler lets onDestroy drop a pending launch.
 */
package com.zentarel.number.backup.and.restore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import utils.ActivityHelper;

/**
 * Flow: consent info update, then ads init, then the consent form when consent is required, then
 * the next screen after 5 seconds.
 */
public class SplashActivty extends AppCompatActivity {
    private ConsentInformation consentInformation;
    /**
     * Created while the activity is being built on the main thread, so its delayed posts run
     * there; openNextScreen posts to it and onDestroy clears it.
     */
    private final Handler handler = new Handler();

    private void showConsentForm(ConsentForm consentForm) {
        // The listener calls openNextScreen when the user closes the form.
        consentForm.show(SplashActivty.this, new ConsentLoadListener(SplashActivty.this));
    }

    /**
     * A form that fails to load is skipped, and the splash still moves on.
     */
    private void onConsentFormError(FormError formError) {
        openNextScreen();
    }

    private void loadAdsThenProceed() {
        MyContactsApplication.getInstance().initAds();
        // The form is requested only when one is available and the status is REQUIRED; any other
        // status goes straight to the next screen.
        if (consentInformation.isConsentFormAvailable()
                && consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            requestConsentForm();
        } else {
            openNextScreen();
        }
    }

    /**
     * Ads are still initialized when the consent info update fails.
     */
    private void onConsentLoadError(FormError formError) {
        MyContactsApplication.getInstance().initAds();
        openNextScreen();
    }

    private void requestConsentForm() {
        UserMessagingPlatform.loadConsentForm(this, consentForm -> showConsentForm(consentForm), formError -> onConsentFormError(formError));
    }

    final void openNextScreen() {
        // Every path ends here, and the next screen opens 5000 ms later unless the splash is gone.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivty.this, SplashAdsActivity.class);
                ActivityHelper.startActivity(SplashActivty.this, intent, true);
            }
        }, 5000);
    }

    private void initConsent() {
        // Setting debug geography to EEA makes the consent request treat the device as being in
        // the EEA.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(SplashActivty.this)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA).build();
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(SplashActivty.this, params,
                () -> loadAdsThenProceed(),
                formError -> onConsentLoadError(formError)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        initConsent();
    }

    @Override
    protected void onDestroy() {
        // Removes the delayed launch, so a splash closed within the 5 s delay does not start the
        // next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
