package com.valmelor.realsdk.demo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class RxDemo {

    static void test(long delaySeconds){
        Observable.just(0).delay(delaySeconds, TimeUnit.SECONDS).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                // Throwing here sends the failure to the error consumer, which prints the time and
                // calls test again with 50 seconds, so the cycle repeats without end.
                throw new IOException("");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                System.out.println("" + System.currentTimeMillis());
                test(50L);
            }
        });
    }

}
