/* Stand-in for the User Messaging Platform (not served here): the update succeeds, a form is
 * available for the EEA debug geography, and showing it reports it dismissed. */
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    private boolean formAvailable;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        formAvailable = params.debugSettings != null
                && params.debugSettings.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean isConsentFormAvailable() {
        return formAvailable;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
