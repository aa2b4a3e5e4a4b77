/*
 * Marks a method to run when any view whose id is in value is clicked; ViewBinder installs it as a
 * View.OnClickListener through the @UIEvent meta-annotation.
 */
package com.valmelor.realsdk.butterknife.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击事件注解，在方法上使用；方法无参数，或以被点击的View为参数
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@UIEvent(listenerSetter = "setOnClickListener", listenerType = View.OnClickListener.class, methodName = "onClick")
public @interface OnClick {
    int[] value();
}
