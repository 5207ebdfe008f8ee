/*
 * Accepts an AppSrc only when it is TEACHER or STUDENT and rejects every other constant.
 */
package com.talrorel.common.validation;

import com.talrorel.common.enums.AppSrc;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class SupportedLoginValidator implements ConstraintValidator<SupportedLogin, AppSrc> {

    @Override
    public void initialize(SupportedLogin supportedLogin) {

    }

    @Override
    public boolean isValid(AppSrc src, ConstraintValidatorContext constraintValidatorContext) {
        boolean result = true;
        // The switch has no null guard, so a null src throws NullPointerException here instead of
        // returning false.
        switch (src) {
            case TEACHER:
            case STUDENT:
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
}
