/*
 * bind picks the root view from the target, then walks the target's class chain. It gives each
 * @UIView field the view found by id, records that field, and hands every method that carries an
 * event annotation to listen. listen wraps the method in a dynamic proxy of the listener interface
 * and installs it through the setter named in @UIEvent. unbind later nulls the recorded fields but
 * leaves the listeners in place.
 */
package com.valmelor.realsdk.butterknife.binding;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.valmelor.realsdk.butterknife.annotation.UIEvent;
import com.valmelor.realsdk.butterknife.annotation.UIView;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills a page's @UIView fields with the views of its layout and wires its event methods (those
 * whose annotation carries @UIEvent, such as @OnClick) as listeners. The target is a Fragment,
 * an Activity or a View; fields and methods of its superclasses count too.
 */
public class ViewBinder {
    private final Object target;
    private final List<Field> fields = new ArrayList<>();

    private ViewBinder(Object target) {
        this.target = target;
    }

    public static ViewBinder bind(Object target) {
        // A Fragment must already have its view, so bind belongs after onCreateView; before that
        // getView is null and the lookups throw NullPointerException. Any other target that is not
        // an Activity must be a View, or the cast fails.
        View root = target instanceof Fragment ? ((Fragment) target).getView()
                : target instanceof Activity ? ((Activity) target).getWindow().getDecorView() : (View) target;
        ViewBinder binder = new ViewBinder(target);
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                UIView view = field.getAnnotation(UIView.class);
                if (view == null) continue;
                field.setAccessible(true);
                try {
                    // An id absent from the layout leaves the field null rather than failing.
                    field.set(target, root.findViewById(view.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                binder.fields.add(field);
            }
            for (Method method : type.getDeclaredMethods()) {
                for (Annotation annotation : method.getAnnotations()) {
                    UIEvent event = annotation.annotationType().getAnnotation(UIEvent.class);
                    if (event != null) binder.listen(root, method, annotation, event);
                }
            }
        }
        return binder;
    }

    private void listen(View root, final Method method, Annotation annotation, UIEvent event) {
        method.setAccessible(true);
        int[] ids;
        try {
            // Every event annotation must declare an int[] value(); it is read by reflection
            // because the annotation type is not known here.
            ids = (int[]) annotation.annotationType().getMethod("value").invoke(annotation);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (int id : ids) {
            final View view = root.findViewById(id);
            // Ids with no view in the layout are skipped without error.
            if (view == null) continue;
            Object listener = Proxy.newProxyInstance(event.listenerType().getClassLoader(),
                    new Class<?>[]{event.listenerType()}, (proxy, called, args) -> {
                        // equals, hashCode and toString on the listener are answered by this
                        // ViewBinder.
                        if (called.getDeclaringClass() == Object.class) return called.invoke(this, args);
                        if (!called.getName().equals(event.methodName())) return null;
                        try {
                            // A method with no parameters is called with no arguments; otherwise
                            // it receives the view that fired, as in onClick(View).
                            method.invoke(target, method.getParameterTypes().length == 0 ? new Object[0] : new Object[]{view});
                        } catch (InvocationTargetException e) {
                            // Rethrows the event method's own exception instead of the reflective
                            // wrapper.
                            throw e.getCause();
                        }
                        return null;
                    });
            try {
                // Looks up a public setter that takes exactly the listener type, such as
                // setOnClickListener(View.OnClickListener).
                view.getClass().getMethod(event.listenerSetter(), event.listenerType()).invoke(view, listener);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Clears the bound fields. */
    public void unbind() {
        for (Field field : fields) {
            try {
                field.set(target, null);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
