/*
 * Validates a password field and, optionally, a confirmation field. isValid runs its checks in a
 * fixed order (empty, length, spaces, character classes, then match) and stops at the first
 * failure. It sets that failure's message on the password field, or on the confirmation field when
 * only the match fails.
 */
package com.cyvelio.android.validation;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import com.cyvelio.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.passay.IllegalCharacterRule;
import org.passay.PasswordData;

public class PasswordValidator extends BaseValidator {

    /**
     * Requires at least one digit, one lowercase and one uppercase ASCII letter; e.g. "abcdefgh"
     * passes the length and space checks but fails here.
     */
    private final String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z]).{8,}$";
    private final char[] illegalChars = new char[]{ ' ' };
    /**
     * Passay rule that rejects any space character; e.g. "Abcd 1234" fails it.
     */
    private final IllegalCharacterRule passwordRule = new IllegalCharacterRule(illegalChars);
    private final int MIN = 8;
    private final int MAX = 20;
    private EditText etPassword;
    private EditText etPassword2;
    private Context context;

    public PasswordValidator(EditText password, @Nullable EditText password2) {
        etPassword = password;
        etPassword2 = password2;
        context = password.getContext();
    }


    @Override
    public boolean isValid() {
        boolean isPassValid;
        String pass1 = etPassword.getText().toString();
        // A null confirmation field leaves pass2 null, which later skips the match check.
        String pass2 = etPassword2 == null ? null : etPassword2.getText().toString();

        Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
        Matcher matcher = pattern.matcher(pass1);

        if (TextUtils.isEmpty(pass1)) {
            etPassword.setError(context.getString(R.string.error_empty_pass));
            isPassValid = false;
        } else if (pass1.length() < MIN || pass1.length() > MAX) {
            etPassword.setError(context.getString(R.string.error_incorrect_pass_range));
            isPassValid = false;
        } else if (!passwordRule.validate(new PasswordData(pass1)).isValid()) {
            etPassword.setError(getIllegalCharMessage());
            isPassValid = false;
        } else if (!matcher.matches()) {
            etPassword.setError(context.getString(R.string.error_password_pattern));
            isPassValid = false;
        } else if (pass2 == null || pass1.equals(pass2)) {
            isPassValid = true;
        } else {
            etPassword2.setError(context.getString(R.string.error_different_passwords));
            isPassValid = false;
        }

        return isPassValid;
    }

    private String getIllegalCharMessage() {
        return context.getString(R.string.error_pass_whitespaces);
    }

    @Override
    public void clearErrors() {
        etPassword.setError(null);
        if (etPassword2 != null) etPassword2.setError(null);
    }

    @Override
    public void destroy() {
        etPassword = null;
        etPassword2 = null;
    }
}
