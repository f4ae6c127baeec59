/*
 * Checks that a required text field holds non-whitespace text and sets a caller-supplied or
 * default empty-field error otherwise; clearing an earlier error is left to clearErrors.
 */
package com.cyvelio.android.validation;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.cyvelio.android.R;

public class TextValidator extends BaseValidator {

    private Context context;
    private EditText editText;
    private String errorMessage;

    public TextValidator(EditText editText) {
        this.editText = editText;
        context = editText.getContext();
    }

    public TextValidator(EditText editText, String errorMessage) {
        this.editText = editText;
        this.errorMessage = errorMessage;
        context = editText.getContext();
    }

    @Override
    public boolean isValid() {

        String text = editText.getText().toString();
        // A disabled field always passes; "  " is not empty but trims to length 0, so it fails.
        boolean isTextValid = ((!TextUtils.isEmpty(text)) &&
                (TextUtils.getTrimmedLength(text) > 0)) || !editText.isEnabled();

        if (!isTextValid) {
            // A null errorMessage, as the one-argument constructor leaves it, selects the string
            // resource.
            editText.setError(errorMessage != null ? errorMessage : context.getString(R.string.error_empty_field));
        }

        return isTextValid;
    }

    @Override
    public void clearErrors() {
        editText.setError(null);
    }

    @Override
    public void destroy() {
        editText = null;
    }

}
