package com.mellania.QKSMS.interactor;

import io.reactivex.functions.Consumer;

/**
 * Passes each error to onError unchanged; UseCase supplies ErrorLogger here.
 */
final class ErrorConsumer implements Consumer {
    private final f.g.a.b_2 onError;

    ErrorConsumer(f.g.a.b_2 onError) {
        this.onError = onError;
    }

    @Override
    public final void accept(Object it) {
        this.onError.invoke(it);
    }
}
