/*
 * Adapts a Kotlin zero-argument function to an RxJava Action, so run calls it and discards its
 * return value.
 */
package com.mellania.QKSMS.interactor;

import io.reactivex.functions.Action;

import kotlin.jvm.functions.Function0;

final class OnCompleteAction implements Action {
    private final Function0 onComplete;

    OnCompleteAction(Function0 onComplete) {
        this.onComplete = onComplete;
    }

    @Override
    public final void run() {
        this.onComplete.invoke();
    }
}
