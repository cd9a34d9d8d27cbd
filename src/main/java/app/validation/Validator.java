/*
 * Checks Android form fields and marks each failure with an error on the widget itself, returning
 * true when the input passes. Each check first clears the old error, so a field that passes shows
 * none. The dryTest helpers run their test only when dryTest is true and otherwise return true.
 * Error text comes from resources through the stored context, so setContext must run before any
 * check.
 */
package app.validation;

import android.content.Context;
import android.util.Patterns;
import android.widget.CheckBox;
import android.widget.EditText;

import com.velridex.easycafe.R;

import java.util.regex.Pattern;

public class Validator {

    /**
     * Set by setContext and null until then. The wrapper methods read it on every call, and the
     * base checks read it when a field fails.
     */
    private static Context appContext;

    public static boolean validateRequired(EditText et) {
        String text = et.getText().toString().trim();
        boolean requiredOK = true;

        et.setError(null);

        if (text.length() == 0) {
            et.setError(appContext.getResources().getString(R.string.error_field_required));
            requiredOK = false;
        }

        return requiredOK;
    }

    public static boolean validateCheckBox(CheckBox cb) {
        cb.isChecked();

        boolean requiredOK = true;

        cb.setError(null);

        if (!cb.isChecked()) {
            cb.setError(appContext.getResources().getString(R.string.error_field_required));
            requiredOK = false;
        }

        return requiredOK;
    }

    public static boolean validateEmail(EditText et, boolean dryTest) {
        return Validator.validatePattern(et, Patterns.EMAIL_ADDRESS.pattern(), appContext.getResources().getString(R.string.error_invalid_email), dryTest);
    }

    public static boolean validatePassword(EditText et, boolean dryTest) {
        // Needs 8 to 20 non-space characters with at least one digit, one lowercase and one
        // uppercase letter. For example, "Abcdefg1" passes and "abcdefg1" fails because it has no
        // uppercase letter.
        String PasswordConstraint = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=\\S+$).{8,20})";
        return Validator.validatePattern(et, PasswordConstraint, appContext.getResources().getString(R.string.password_critiera), dryTest);
    }

    public static boolean validatePasswordsMatch(EditText et, EditText etConfirm, boolean dryTest) {
        return Validator.validateMatching(et, etConfirm, appContext.getResources().getString(R.string.error_not_identical), dryTest);
    }

    public static boolean validateMinDigits(EditText et, int minLength, boolean dryTest) {
        // With minLength 6, the message is the min_digits text followed by " 6".
        return Validator.validateMinLength(et, minLength, appContext.getResources().getString(R.string.min_digits) + " " + minLength, dryTest);
    }

    public static boolean validatePattern(EditText et, String regex, String errMsg, boolean dryTest) {
        String text = et.getText().toString().trim();
        boolean requiredOK = true;

        et.setError(null);

        // An empty field gets the required message instead of errMsg, and the check stops here.
        if ((dryTest) && (!Validator.validateRequired(et))) {
            return false;
        }

        // Pattern.matches needs the whole trimmed text to match, not just part of it.
        if ((dryTest) && (!Pattern.matches(regex, text))) {
            et.setError(errMsg);
            requiredOK = false;
        }


        return requiredOK;
    }

    public static boolean validateMinLength(EditText et, int minLength, String errMsg, boolean dryTest) {
        // Length is measured before trimming, so "  12" counts as 4.
        int textLength = et.getText().toString().length();
        boolean requiredOK = true;

        et.setError(null);

        if ((dryTest) && (!Validator.validateRequired(et))) {
            return false;
        }

        if ((dryTest) && (textLength < minLength)) {
            et.setError(errMsg);
            requiredOK = false;
        }

        return requiredOK;
    }

    public static boolean validateMatching(EditText et1, EditText et2, String errMsg, boolean dryTest) {
        String text1 = et1.getText().toString().trim();
        String text2 = et2.getText().toString().trim();
        boolean requiredOK = true;

        et1.setError(null);
        et2.setError(null);

        // This early false return needs both fields to be empty. If either field has text, the
        // comparison below decides the result.
        if ((dryTest) && (!Validator.validateRequired(et1) && !Validator.validateRequired(et2))) {
            return false;
        }

        if ((dryTest) && (!text2.equals(text1))) {
            et1.setError(errMsg);
            et2.setError(errMsg);
            requiredOK = false;
        }

        return requiredOK;
    }

    public static void setContext(Context context) {
        appContext = context;
    }
}
