/*
 * Accepts a null value and otherwise requires at least one character above a space after trimming,
 * so "  \t" fails (trimmed length 0) while " a " passes (length 1).
 */
package com.talrorel.common.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class NotBlankValidator implements ConstraintValidator<NotBlank, CharSequence> {

    @Override
    public void initialize(NotBlank constraintAnnotation) {
    }


    @Override
    public boolean isValid(CharSequence charSequence, ConstraintValidatorContext constraintValidatorContext) {
        // A null counts as valid, so only a non-null value has to contain something besides
        // whitespace.
        if (charSequence == null) {
            return true;
        }
        return charSequence.toString().trim().length() > 0;
    }
}
