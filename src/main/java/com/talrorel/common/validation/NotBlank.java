/*
 * Bean Validation constraint for fields, methods and parameters, kept at runtime so the validator
 * can read it. With no groups given it belongs to the Default group, and its default message is
 * empty unless the use site or validator supplies one.
 */
package com.talrorel.common.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * 校验约束，由{@link NotBlankValidator}校验
 */
@Documented
@Constraint(validatedBy = NotBlankValidator.class)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface NotBlank {

    String message() default "";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
