/*
 * Checks that a date field is filled in and shows an error on the field otherwise; a message
 * passed to the constructor replaces the default string resource.
 */
package com.cyvelio.android.validation;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.cyvelio.android.R;

public class DateValidator extends BaseValidator {

    private Context context;
    private EditText editText;
    private String errorMessage;

    public DateValidator(EditText editText) {
        this.editText = editText;
        context = editText.getContext();
    }

    public DateValidator(EditText editText, String errorMessage) {
        this.editText = editText;
        this.errorMessage = errorMessage;
        context = editText.getContext();
    }

    @Override
    public boolean isValid() {

        String text = editText.getText().toString();
        // Passes when the text has at least one non-whitespace character or the field is disabled;
        // "   " is not empty but trims to length 0, so it fails.
        boolean isDateValid = ((!TextUtils.isEmpty(text)) &&
                (TextUtils.getTrimmedLength(text) > 0)) || !editText.isEnabled();

        if (!isDateValid) {
            editText.setError(errorMessage != null ? errorMessage : context.getString(R.string.error_not_valid_date_field));
        } else clearErrors();

        return isDateValid;
    }

    @Override
    public void clearErrors() {
        editText.setError(null);
    }

    @Override
    public void destroy() {
        // Releases the field; the other methods dereference it, so none may be called afterwards.
        editText = null;
    }

}
