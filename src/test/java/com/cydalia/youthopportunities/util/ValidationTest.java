package com.cydalia.youthopportunities.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        field.setText(" someone@example.org ");
        assertTrue(Validation.isEmailAddress(field, true));
        assertNull(field.getError());

        field.setText("someone@");
        assertFalse(Validation.isEmailAddress(field, true));
        assertEquals("invalid email", field.getError().toString());

        field.setText("  ");
        assertFalse(Validation.isEmailAddress(field, true));
        assertEquals("required", field.getError().toString());
    }
}
