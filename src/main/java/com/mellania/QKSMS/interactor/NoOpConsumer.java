/*
 * Provides one shared RxJava Consumer that discards every value it receives.
 */
package com.mellania.QKSMS.interactor;

import io.reactivex.functions.Consumer;

final class NoOpConsumer<T> implements Consumer<Object> {
    public static final NoOpConsumer INSTANCE = new NoOpConsumer<>();

    @Override
    public final void accept(Object it) {
    }
}
