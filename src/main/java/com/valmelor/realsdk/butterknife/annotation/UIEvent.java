/*
 * Meta-annotation describing how to wire a listener: the setter to call, the listener type and the
 * callback method name, all readable at runtime through reflection.
 */
package com.valmelor.realsdk.butterknife.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * UI事件监听注解
 */
@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface UIEvent {
    String listenerSetter();//监听器的setter方法

    Class<?> listenerType();//监听器的类型

    String methodName();//监听触发后被调用的方法名
}
