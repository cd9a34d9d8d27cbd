/*
 * Checks the static Validator rules on plain Robolectric views: each call returns whether the
 * field passes and either leaves an error text on it or clears it. Several rules take a boolean;
 * with false, the same malformed email that fails with true passes.
 */
package app.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each form rule returns its verdict and sets its error text. */
@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

    private static final String REQUIRED = "This field is required";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void context() {
        // Validator resolves its error strings through a statically set context, so it is set
        // before every test.
        Validator.setContext(app);
    }

    private EditText field(String text) {
        EditText field = new EditText(app);
        field.setText(text);
        return field;
    }

    private static String error(EditText field) {
        return field.getError() == null ? null : field.getError().toString();
    }

    @Test
    public void requiredFieldAndCheckbox() {
        // Two spaces count as empty, so only the trimmed text decides.
        EditText blank = field("  "), filled = field("Latte");
        assertFalse(Validator.validateRequired(blank));
        assertEquals(REQUIRED, error(blank));
        assertTrue(Validator.validateRequired(filled));
        assertNull(error(filled));
        CheckBox box = new CheckBox(app);
        // An unchecked box fails and gets the required error; checking it clears the error.
        assertFalse(Validator.validateCheckBox(box));
        assertEquals(REQUIRED, box.getError().toString());
        box.setChecked(true);
        assertTrue(Validator.validateCheckBox(box));
        assertNull(box.getError());
    }

    @Test
    public void emailAndPasswordPatterns() {
        EditText mail = field("owner@cafe"), empty = field(""), password = field("latte2024");
        assertFalse(Validator.validateEmail(mail, true));
        assertEquals("Invalid email", error(mail));
        assertTrue(Validator.validateEmail(field("owner@cafe.test"), true));
        // An empty field reports the required error rather than the invalid-email one.
        assertFalse(Validator.validateEmail(empty, true));
        assertEquals(REQUIRED, error(empty));
        assertTrue(Validator.validateEmail(field("owner@cafe"), false));
        // latte2024 has no upper case letter, Lat2024 has 7 characters (one short of 8), and
        // Latte2024 meets every part.
        assertFalse(Validator.validatePassword(password, true));
        assertEquals("8 to 20 characters with a digit, a lower and an upper case letter", error(password));
        assertFalse(Validator.validatePassword(field("Lat2024"), true));
        assertTrue(Validator.validatePassword(field("Latte2024"), true));
    }

    @Test
    public void matchingFields() {
        EditText first = field("Latte2024"), second = field("Latte2025");
        assertFalse(Validator.validatePasswordsMatch(first, second, true));
        assertEquals("The fields do not match", error(first));
        assertEquals("The fields do not match", error(second));
        // Surrounding spaces are ignored in the comparison; a match clears the second field's
        // error.
        second.setText(" Latte2024 ");
        assertTrue(Validator.validatePasswordsMatch(first, second, true));
        assertNull(error(second));
        EditText none = field(""), alsoNone = field("");
        // Two empty fields do not count as matching; the required error goes on the second one.
        assertFalse(Validator.validatePasswordsMatch(none, alsoNone, true));
        assertEquals(REQUIRED, error(alsoNone));
    }

    @Test
    public void minimumDigits() {
        EditText phone = field("05012"), empty = field("");
        // Five digits against a minimum of 10 fails.
        assertFalse(Validator.validateMinDigits(phone, 10, true));
        assertEquals("Minimum digits: 10", error(phone));
        assertTrue(Validator.validateMinDigits(field("0501234567"), 10, true));
        assertFalse(Validator.validateMinDigits(empty, 10, true));
        assertEquals(REQUIRED, error(empty));
    }
}
