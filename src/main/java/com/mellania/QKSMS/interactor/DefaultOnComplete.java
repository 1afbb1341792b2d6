package com.mellania.QKSMS.interactor;

import support.collections.s;
import f.t;

/**
 * Shared stateless callback used when execute gets no onComplete; invoking it does nothing.
 */
final class DefaultOnComplete extends s implements f.g.a.a_2 {
    public static final DefaultOnComplete INSTANCE = new DefaultOnComplete();

    DefaultOnComplete() {
        super(0);
    }

    public final void doNothing() {
    }

    @Override
    public Object invoke() {
        doNothing();
        return t.a;
    }
}
