/*
 * Accepts a grade only when it equals the code of one of six GradeType values, from JUNIOR through
 * OTHER.
 */
package com.talrorel.common.validation;

import com.talrorel.common.enums.GradeType;

import java.util.Arrays;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class SupportedGradeTypeValidator implements ConstraintValidator<SupportedGradeType, Integer> {

    @Override
    public void initialize(SupportedGradeType supportedGradeType) {
    }

    @Override
    public boolean isValid(Integer grade, ConstraintValidatorContext constraintValidatorContext) {
        // Each code is compared with equals through List.contains, so a grade absent from the
        // list, such as a new GradeType member that is not added here, fails validation.
        if (Arrays.asList(GradeType.JUNIOR.getCode(), GradeType.MIDDLE.getCode(), GradeType.HIGH.getCode(),
                GradeType.COLLEGE.getCode(), GradeType.ADULT.getCode(), GradeType.OTHER.getCode())
                .contains(grade)) {
            return true;
        }
        return false;
    }
}
