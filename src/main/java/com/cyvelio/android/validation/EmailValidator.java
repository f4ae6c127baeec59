/*
 * Validates an email field against Android's Patterns.EMAIL_ADDRESS. On failure it sets either an
 * empty-field or an incorrect-format error, and on success it clears the error; a disabled field
 * always passes.
 */
package com.cyvelio.android.validation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.cyvelio.android.R;

public class EmailValidator extends BaseValidator {

    private EditText etEmail;
    private Context context;

    public EmailValidator(EditText email) {
        etEmail = email;
        context = email.getContext();
    }

    @Override
    public boolean isValid() {
        String email = etEmail.getText().toString();
        // A disabled field passes whatever it holds, and its error is then cleared.
        boolean isEmailValid = Patterns.EMAIL_ADDRESS.matcher(email).matches()
                || !etEmail.isEnabled();

        // Invalid empty text gets its own message. The return value comes from isEmailValid alone.
        if (!isEmailValid && TextUtils.isEmpty(email))
            etEmail.setError(context.getString(R.string.error_empty_email));
        else if (!isEmailValid) {
            etEmail.setError(context.getString(R.string.error_incorrect_email));
        } else clearErrors();

        return isEmailValid;
    }


    @Override
    public void clearErrors() {
        etEmail.setError(null);
    }

    @Override
    public void destroy() {
        // Releases the field; no other method may be called afterwards.
        etEmail = null;
    }

}
