/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer; accept hands each received value
 * straight to that function.
 */
package com.mellania.QKSMS.interactor;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

final class ErrorConsumer implements Consumer {
    private final Function1 onError;

    ErrorConsumer(Function1 onError) {
        this.onError = onError;
    }

    @Override
    public final void accept(Object it) {
        this.onError.invoke(it);
    }
}
