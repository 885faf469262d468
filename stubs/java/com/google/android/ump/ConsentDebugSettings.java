/* Stand-in for the User Messaging Platform (not served here): the update succeeds, a form is
 * available for the EEA debug geography, and consent is required there until the form has been
 * shown once. Showing it logs under the tag "ConsentForm" and reports it dismissed. */
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    final int debugGeography;

    ConsentDebugSettings(int debugGeography) {
        this.debugGeography = debugGeography;
    }

    public static class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_EEA = 1;
    }

    public static class Builder {
        private int debugGeography;

        public Builder(Context context) {
        }

        public Builder setDebugGeography(int debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(debugGeography);
        }
    }
}
