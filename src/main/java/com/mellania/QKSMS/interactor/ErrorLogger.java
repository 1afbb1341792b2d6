package com.mellania.QKSMS.interactor;

import support.collections.p;
import support.collections.x;
import f.t;

/**
 * Function reference that forwards errors to the logger.
 */
final class ErrorLogger extends p implements f.g.a.b_2 {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    ErrorLogger() {
        super(1);
    }

    public final void log(Throwable e) {
        j.a.a_2.a(e);
    }

    @Override
    public final f.i.d_2 getOwner() {
        return x.a(j.a.a_2.class);
    }

    @Override
    public final String getName() {
        return "w";
    }

    @Override
    public final String getSignature() {
        return "w(Ljava/lang/Throwable;)V";
    }

    /**
     * The argument is cast to Throwable, so any other value fails with ClassCastException; the
     * name and signature methods return fixed strings.
     */
    @Override
    public Object invoke(Object o) {
        log((Throwable) o);
        return t.a;
    }
}
