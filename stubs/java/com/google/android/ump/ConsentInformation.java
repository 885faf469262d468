/* Stand-in for the User Messaging Platform (not served here): the update succeeds, a form is
 * available for the EEA debug geography, and consent is required there until the form has been
 * shown once. Showing it logs under the tag "ConsentForm" and reports it dismissed. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class ConsentInformation {
    /** Where the consent status outlives the app, as the user's answer does on a device. */
    static final String PREFS = "consent_stand_in";
    static final String STATUS = "consent_status";
    private boolean formAvailable;
    private int consentStatus;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        // Availability rests only on the debug geography and onFailure is never called; the real
        // SDK asks its server, which can fail, about the device's region.
        formAvailable = params.debugSettings != null
                && params.debugSettings.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
        consentStatus = !formAvailable ? ConsentStatus.NOT_REQUIRED
                : activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(STATUS, ConsentStatus.REQUIRED);
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public static class ConsentStatus {
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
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
