/*
 * Runtime-visible field annotation carrying an int view value, defaulting to zero, for reflection
 * to read.
 */
package com.valmelor.realsdk.butterknife.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * View注解，在Field上使用
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface UIView {
    int value() default 0;
}
