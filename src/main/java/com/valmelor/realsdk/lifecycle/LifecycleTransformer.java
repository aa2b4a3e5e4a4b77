/*
 * Makes a compose-able RxJava 1 operator that cuts a stream off when a lifecycle stream emits one
 * given event. Other lifecycle events pass by without effect.
 */
package com.valmelor.realsdk.lifecycle;

import rx.Observable;
import rx.functions.Func1;

/**
 * Ends a stream at a lifecycle event: the stream completes once the lifecycle has emitted the event,
 * also when it did so before (a BehaviorSubject replays its last event).
 */
public class LifecycleTransformer {

    public static <T> Observable.Transformer<T, T> bindUntilEvent(final Observable<?> lifecycle, final Object event) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                // takeUntil completes the result and unsubscribes the source on the first matching
                // event. equals is called on event, so event must not be null.
                return source.takeUntil(lifecycle.filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object emitted) {
                        return event.equals(emitted);
                    }
                }));
            }
        };
    }
}
