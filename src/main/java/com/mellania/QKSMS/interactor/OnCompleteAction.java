package com.mellania.QKSMS.interactor;

import io.reactivex.functions.Action;

/**
 * Adapts the completion callback to an Action; its return value is discarded.
 */
final class OnCompleteAction implements Action {
    private final f.g.a.a_2 onComplete;

    OnCompleteAction(f.g.a.a_2 onComplete) {
        this.onComplete = onComplete;
    }

    @Override
    public final void run() {
        this.onComplete.invoke();
    }
}
