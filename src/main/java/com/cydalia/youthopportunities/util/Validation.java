package com.cydalia.youthopportunities.util;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import java.util.regex.Pattern;

public class Validation {
    private static final String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Exactly eight digits; Pattern.matches requires the whole text to match.
     */
    private static final String PHONE_REGEX = "\\d{8}";

    private static final String LENGTH_MSG = "Length should be less than 20 characters";
    private static final String LENGTH_SITELOCATION_DESP_MSG = "Length should be less than 30 characters";
    private static final String EMAIL_MSG = "invalid email";
    private static final String REQUIRED_MSG = "required";
    private static final String PHONE_MSG = "########";

    // call this method when you need to check email validation
    public static boolean isEmailAddress(EditText editText, boolean required) {
        return isValid(editText, EMAIL_REGEX, EMAIL_MSG, required);
    }

    public static boolean isDomain(EditText editText, boolean required) {
        return isValidDomain(editText, required);
    }

    // call this method when you need to check phone number validation
    public static boolean isPhoneNumber(EditText editText, boolean required) {
        return isValid(editText, PHONE_REGEX, PHONE_MSG, required);
    }

    /**
     * The min and max strings are passed to isValid as regex and error message.
     */
    public static boolean isPhoneNumber(EditText editText, String miLimit, String mxLimit, boolean required) {
        return isValid(editText, miLimit, mxLimit, required);
    }

    // return true if the input field is valid, based on the parameter passed
    public static boolean isValid(EditText editText, String eRgex, String eMnMsg, boolean required) {
        // Trimmed, so surrounding spaces do not fail the pattern.
        String text = editText.getText().toString().trim();
        editText.setError(null);

        // text required and editText is blank, so return false
        if (required && !hasText(editText))
            return false;

        // pattern doesn't match so returning false; an optional field is checked once filled in
        if ((required || text.length() > 0) && !Pattern.matches(eRgex, text)) {
            editText.setError(eMnMsg);
            return false;
        }

        return true;
    }

    // return true if the input field is valid, based on the parameter passed
    public static boolean isValidDomain(EditText editText, boolean required) {
        String text = editText.getText().toString().trim();
        editText.setError(null);

        // text required and editText is blank, so return false
        if (required && !hasText(editText))
            return false;

        // pattern doesn't match so returning false; an optional field is checked once filled in
        if ((required || text.length() > 0) && !Patterns.WEB_URL.matcher(text).matches()) {

            // Uses the platform's WEB_URL pattern rather than a local regex.
            editText.setError("inavlid domain");
            return false;
        }

        return true;
    }

    /**
     * Whitespace-only text counts as empty and gets the required error.
     */
    public static boolean hasText(EditText editText) {
        String text = editText.getText().toString().trim();
        editText.setError(null);

        if (text.length() == 0) {
            editText.setError(REQUIRED_MSG);
            return false;
        }

        return true;
    }

    public static boolean hasPhoneText(EditText editText) {
        String text = editText.getText().toString().trim();
        editText.setError(null);

        // TextUtils.isEmpty adds nothing once the length is zero.
        if (text.length() == 0 && TextUtils.isEmpty(text)) {
            editText.setError(REQUIRED_MSG);
            return false;
        }

        return true;
    }

    public static boolean checkPassLength(EditText editText, String copy) {
        String text = editText.getText().toString().trim();
        editText.setError(null);

        // Counts trimmed text, so leading or trailing spaces do not reach the minimum of 6.
        if (text.length() < 6) {
            editText.setError("The " + copy + " Password field must be at least 6 characters in length");
            return false;
        }

        return true;
    }

    public static boolean checkPinLength(EditText editText, String copy) {
        String text = editText.getText().toString().trim();
        editText.setError(null);

        if (text.length() < 4) {
            editText.setError("The " + copy + " PIN field must be at least 4 characters in length");
            return false;
        }

        return true;
    }

    /**
     * Bounds are inclusive; non-numeric or empty text returns false without setting an error.
     */
    public static boolean CheckMinMax(EditText editText, double mnVal, double mxVal) {

        try {
            String inputStr = editText.getText().toString().trim();
            // The error is cleared only after parsing succeeds, so a parse failure leaves any
            // earlier error shown.
            double text = Double.parseDouble(inputStr);
            editText.setError(null);

            if (text < mnVal || text > mxVal) {
                editText.setError("Amount should be " + String.valueOf(mnVal) + " to " + String.valueOf(mxVal));
                return false;
            }

            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    public static boolean checkPass(EditText passWord, EditText cnfrmPass) {
        String pass = passWord.getText().toString().trim();
        String cnfrm = cnfrmPass.getText().toString().trim();
        cnfrmPass.setError(null);

        // Matching is case-sensitive, so "Secret" and "secret" do not match.
        if (!cnfrm.equals(pass)) {
            cnfrmPass.setError("The New Password field does not match the Confirm Password field");
            return false;
        }

        return true;
    }

    public static boolean checkPin(EditText passWord, EditText cnfrmPass) {
        String pass = passWord.getText().toString().trim();
        String cnfrm = cnfrmPass.getText().toString().trim();
        cnfrmPass.setError(null);

        // Case is ignored here, unlike checkPass.
        if (!cnfrm.equalsIgnoreCase(pass)) {
            cnfrmPass.setError("The New PIN field does not match the Confirm PIN field");
            return false;
        }

        return true;
    }

}
