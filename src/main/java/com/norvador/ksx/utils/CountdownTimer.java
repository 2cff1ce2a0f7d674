package com.norvador.ksx.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

/**
 * A countdown in whole seconds.
 */
public class CountdownTimer {

    /**
     * Emits seconds, seconds - 1, ... 0: the first value at once, then one a second, on the main
     * thread, and completes after 0.
     */
    public static Observable<Integer> countdown(final int seconds) {
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(seconds + 1)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long elapsed) {
                        return seconds - elapsed.intValue();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
