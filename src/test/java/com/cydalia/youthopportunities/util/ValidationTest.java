/*
 * Checks that Validation's email and password-confirmation checks return the right boolean and set
 * or clear the error text on the EditText they are given.
 */
package com.cydalia.youthopportunities.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValidationTest {

    @Test
    public void emailAndRequiredFieldsAreCheckedAndMarked() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // The surrounding spaces must not make the address fail.
        field.setText(" someone@example.org ");
        assertTrue(Validation.isEmailAddress(field, true));
        assertNull(field.getError());

        // An address with nothing after the @ gets the "invalid email" message, which differs from
        // the "required" message for blank input below.
        field.setText("someone@");
        assertFalse(Validation.isEmailAddress(field, true));
        assertEquals("invalid email", field.getError().toString());

        // Whitespace alone counts as empty, so it is reported as required rather than as an
        // invalid address.
        field.setText("  ");
        assertFalse(Validation.isEmailAddress(field, true));
        assertEquals("required", field.getError().toString());
    }

    @Test
    public void theConfirmationMustMatchThePasswordExactly() {
        EditText password = new EditText(RuntimeEnvironment.getApplication());
        EditText confirmation = new EditText(RuntimeEnvironment.getApplication());
        password.setText("Secret42");
        // The two differ only in the case of one letter, so the comparison is case-sensitive. The
        // error goes on the confirmation field, not on the password.
        confirmation.setText("secret42");
        assertFalse(Validation.checkPass(password, confirmation));
        assertNotNull(confirmation.getError());

        confirmation.setText("Secret42");
        assertTrue(Validation.checkPass(password, confirmation));
        // A passing check clears the error that the failed check above left on the field.
        assertNull(confirmation.getError());
    }
}
