/* Stand-in for the User Messaging Platform (not served here): the update succeeds, a form is
 * available for the EEA debug geography, and consent is required there until the form has been
 * shown once. Showing it logs under the tag "ConsentForm" and reports it dismissed. */
package com.google.android.ump;

public class FormError {
}
