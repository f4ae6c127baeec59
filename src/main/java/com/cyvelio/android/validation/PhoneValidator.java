/*
 * Validates a phone number field with PhoneNumberUtils and a length range, and sets an error when
 * the check fails; clearing an earlier error is left to clearErrors.
 */
package com.cyvelio.android.validation;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.widget.EditText;

import com.cyvelio.android.R;

public class PhoneValidator extends BaseValidator {

    private EditText etPhone;
    private Context context;

    public PhoneValidator(EditText phone) {
        etPhone = phone;
        context = phone.getContext();
    }

    /**
     * A global phone number of 12 to 13 characters, or a disabled field, is valid.
     * @return Is phone number valid
     */
    @Override
    public boolean isValid() {
        String phone = etPhone.getText().toString();
        // && binds tighter than ||, so a disabled field passes whatever its text; "+" followed by
        // 12 digits is 13 characters and fits the range.
        boolean isPhoneValid = PhoneNumberUtils.isGlobalPhoneNumber(phone) && phone.length() >= 12 && phone.length() <= 13
                || !etPhone.isEnabled();
        if (!isPhoneValid) {
            etPhone.setError(context.getString(R.string.error_incorrect_phone_number));
        }

        return isPhoneValid;
    }

    @Override
    public void clearErrors() {
        etPhone.setError(null);
    }

    @Override
    public void destroy() {
        // Releases the field; no other method may be called afterwards.
        etPhone = null;
    }

}
