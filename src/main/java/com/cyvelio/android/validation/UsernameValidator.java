/*
 * Validates a username field with a regular expression and sets one of two errors when it fails; a
 * disabled field always passes.
 */
package com.cyvelio.android.validation;

import android.content.Context;
import android.widget.EditText;

import com.cyvelio.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UsernameValidator extends BaseValidator {

    /**
     * 3 to 15 characters, each a letter, a digit or one of @ . _ + -; e.g. "user.01" matches.
     */
    private static final String USERNAME_PATTERN = "^[A-Za-z0-9@._+-]{3,15}$";
    private EditText etUsername;
    private Context context;

    public UsernameValidator(EditText username) {
        etUsername = username;
        context = username.getContext();
    }

    @Override
    public boolean isValid() {
        String userName = etUsername.getText().toString();

        Pattern pattern = Pattern.compile(USERNAME_PATTERN);
        Matcher matcher = pattern.matcher(userName);

        // A disabled field passes even when empty.
        boolean isUsernameValid = matcher.matches() || !etUsername.isEnabled();
        // Invalid text shorter than 3 gets its own message first. Text over 15 characters or with
        // other characters gets the general one.
        if (!isUsernameValid && userName.length() < 3) {
            // E.g. "ab" (2 characters) gets this message, while "a b c" (5 characters, with
            // spaces) falls through to the general one.
            etUsername.setError(context.getString(R.string.error_username_minimal_length));
        } else if (!isUsernameValid) {
            etUsername.setError(context.getString(R.string.error_incorrect_username));
        }

        return isUsernameValid;
    }

    @Override
    public void clearErrors() {
        etUsername.setError(null);
    }

    @Override
    public void destroy() {
        etUsername = null;
    }

}
