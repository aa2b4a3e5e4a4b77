/*
 * Runtime-visible class annotation carrying an int layout value, which is zero when not given, so
 * reflection can read it.
 */
package com.valmelor.realsdk.butterknife.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 布局注解，在类型上使用
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface UILayout {
    int value() default 0;//视图
}
