/*
 * Supplies one shared zero-argument Kotlin function that does nothing and returns Unit; UseCase
 * uses it as the fallback completion callback.
 */
package com.mellania.QKSMS.interactor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DefaultOnComplete extends Lambda implements Function0 {
    public static final DefaultOnComplete INSTANCE = new DefaultOnComplete();

    DefaultOnComplete() {
        // Arity 0 matches Function0.
        super(0);
    }

    public final void doNothing() {
    }

    @Override
    public Object invoke() {
        doNothing();
        return Unit.INSTANCE;
    }
}
