/* Stand-in for the User Messaging Platform (not served here): the update succeeds, a form is
 * available for the EEA debug geography, and consent is required there until the form has been
 * shown once. Showing it logs under the tag "ConsentForm" and reports it dismissed. */
package com.google.android.ump;

import android.content.Context;
import android.util.Log;

public class UserMessagingPlatform {
    private static final ConsentInformation consentInformation = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    /**
     * The form logs that it is shown, stores consent as obtained and reports itself dismissed
     * without an error.
     */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        // Calls onSuccess before returning and never calls onFailure, whereas the SDK loads the
        // form over the network and can fail.
        onSuccess.onConsentFormLoadSuccess((activity, listener) -> {
            Log.i("ConsentForm", "shown");
            activity.getSharedPreferences(ConsentInformation.PREFS, Context.MODE_PRIVATE).edit()
                    .putInt(ConsentInformation.STATUS, ConsentInformation.ConsentStatus.OBTAINED).apply();
            listener.onConsentFormDismissed(null);
        });
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
