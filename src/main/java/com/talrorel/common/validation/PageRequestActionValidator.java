/*
 * Accepts a paging action only when it equals one of the three PagingConstants values (pull up,
 * pull down, all).
 */
package com.talrorel.common.validation;

import com.talrorel.common.constants.PagingConstants;

import java.util.Arrays;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * 上拉下拉操作的合法性校验
 */
public class PageRequestActionValidator implements ConstraintValidator<PageRequestAction, Integer> {
    @Override
    public void initialize(PageRequestAction constraintAnnotation) {

    }

    @Override
    public boolean isValid(Integer action, ConstraintValidatorContext constraintValidatorContext) {
        // The constants are boxed into a list and checked with equals, so any other integer fails,
        // and so does a null when no constant is null.
        return Arrays.asList(PagingConstants.PULL_UP, PagingConstants.PULL_DOWN, PagingConstants.ALL).contains(action);
    }
}
