/* Stand-in for the User Messaging Platform (not served here): the update succeeds, a form is
 * available for the EEA debug geography, and showing it reports it dismissed. */
package com.google.android.ump;

public class FormError {
}
