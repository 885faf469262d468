/* Stand-in for the User Messaging Platform (not served here): the update succeeds, a form is
 * available for the EEA debug geography, and consent is required there until the form has been
 * shown once. Showing it logs under the tag "ConsentForm" and reports it dismissed. */
package com.google.android.ump;

public class ConsentRequestParameters {
    final ConsentDebugSettings debugSettings;

    ConsentRequestParameters(ConsentDebugSettings debugSettings) {
        this.debugSettings = debugSettings;
    }

    public static class Builder {
        private ConsentDebugSettings debugSettings;

        public Builder setConsentDebugSettings(ConsentDebugSettings debugSettings) {
            this.debugSettings = debugSettings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(debugSettings);
        }
    }
}
