/*
 * Contract for field validators: check the field, clear its error, release it.
 */
package com.cyvelio.android.validation;

public abstract class BaseValidator {
    public abstract boolean isValid();
    public abstract void clearErrors();
    public abstract void destroy();
}
