/*
 * Listens for the consent form closing and, with or without a reported form error, hands control
 * back to the splash screen's next-screen step.
 */
package com.zentarel.number.backup.and.restore;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

class ConsentLoadListener implements ConsentForm.OnConsentFormDismissedListener {
    final SplashActivty activity;

    ConsentLoadListener(SplashActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        activity.openNextScreen();
    }
}
