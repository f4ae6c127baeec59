/*
 * Robolectric tests for the form validators: each case puts text into a fresh EditText, builds a
 * validator on it and checks both isValid and the error text the validator left on the field
 * against the expected string resource. Disabled fields are expected to pass whatever they hold,
 * even text that fails when enabled.
 */
package com.cyvelio.android.validation;

import android.content.Context;
import android.widget.EditText;

import com.cyvelio.android.AppTestCase;
import com.cyvelio.android.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ValidatorsTest extends AppTestCase {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A new EditText per case keeps an error set by one case from showing up in the next.
     */
    private EditText field(String text) {
        EditText editText = new EditText(context);
        editText.setText(text);
        return editText;
    }

    private EditText disabled(String text) {
        EditText editText = field(text);
        editText.setEnabled(false);
        return editText;
    }

    /** Runs the validator and checks its result and the error it left on the field (0 = none). */
    private void check(BaseValidator validator, EditText shown, boolean valid, int error) {
        assertEquals(valid, validator.isValid());
        CharSequence got = shown.getError();
        // An error id of 0 stands for no error, so the field's error must still be null.
        if (error == 0) assertNull(got);
        else assertEquals(context.getString(error), String.valueOf(got));
    }

    /**
     * Builds the field from the text and the validator from the factory, then checks the error on
     * that same field.
     */
    private void check(String text, boolean valid, int error, Function<EditText, BaseValidator> make) {
        EditText editText = field(text);
        check(make.apply(editText), editText, valid, error);
    }

    @Test
    public void email() {
        check("", false, R.string.error_empty_email, EmailValidator::new);
        check("anna@", false, R.string.error_incorrect_email, EmailValidator::new);
        check("anna@example.com", true, 0, EmailValidator::new);
        // Disabled with an invalid address, the field still passes.
        assertTrue(new EmailValidator(disabled("anna@")).isValid());
    }

    @Test
    public void password() {
        // A null second field selects single-password checks with no confirmation comparison.
        Function<EditText, BaseValidator> single = e -> new PasswordValidator(e, null);
        check("", false, R.string.error_empty_pass, single);
        // Three characters fail the length check; the next two inputs are long enough but fail on
        // a space and on having no capital letter.
        check("Ab1", false, R.string.error_incorrect_pass_range, single);
        check("Abcdefg 1", false, R.string.error_pass_whitespaces, single);
        check("abcdefgh1", false, R.string.error_password_pattern, single);
        check("Abcdefgh1", true, 0, single);

        EditText first = field("Abcdefgh1");
        EditText second = field("Abcdefgh2");
        // With two different passwords the mismatch error lands on the second field, and the first
        // one is checked to stay without error.
        check(new PasswordValidator(first, second), second, false, R.string.error_different_passwords);
        assertNull(first.getError());
        second.setText("Abcdefgh1");
        // The error from the previous run is cleared by hand, so the null-error assertion below
        // reflects only the new validator run.
        second.setError(null);
        check(new PasswordValidator(first, second), second, true, 0);
    }

    @Test
    public void phoneAndUsername() {
        // Twelve digits after the plus pass, seven fail, and a trailing letter fails even at full
        // length.
        check("+123456789012", true, 0, PhoneValidator::new);
        check("+1234567", false, R.string.error_incorrect_phone_number, PhoneValidator::new);
        check("+12345678901x", false, R.string.error_incorrect_phone_number, PhoneValidator::new);
        assertTrue(new PhoneValidator(disabled("1")).isValid());

        // Two characters are below the minimum length, spaces are rejected, and a dot is accepted.
        check("ab", false, R.string.error_username_minimal_length, UsernameValidator::new);
        check("a b c", false, R.string.error_incorrect_username, UsernameValidator::new);
        check("john.doe", true, 0, UsernameValidator::new);
    }

    @Test
    public void dateAndText() {
        check("", false, R.string.error_not_valid_date_field, DateValidator::new);
        // Whitespace alone counts as empty, giving the same error as an empty field.
        check("   ", false, R.string.error_not_valid_date_field, DateValidator::new);
        check("12/03/1994", true, 0, DateValidator::new);
        // Disabled fields pass even when empty or blank.
        assertTrue(new DateValidator(disabled("")).isValid());

        check("  ", false, R.string.error_empty_field, TextValidator::new);
        check("Hi", true, 0, TextValidator::new);
        assertTrue(new TextValidator(disabled(" ")).isValid());
    }
}
