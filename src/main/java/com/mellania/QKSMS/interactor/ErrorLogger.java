/*
 * Exposes Timber.w(Throwable) as one shared Kotlin one-argument function: invoke casts its
 * argument to Throwable, logs it at warning level and returns Unit.
 */
package com.mellania.QKSMS.interactor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import timber.log.Timber;

/**
 * Function reference that forwards errors to the logger.
 */
final class ErrorLogger extends FunctionReference implements Function1 {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    ErrorLogger() {
        // Arity 1 matches the single Throwable argument.
        super(1);
    }

    public final void log(Throwable e) {
        Timber.w(e);
    }

    /**
     * getOwner, getName and getSignature describe the referenced target to Kotlin reflection as
     * Timber's w method taking a Throwable.
     */
    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(Timber.class);
    }

    @Override
    public final String getName() {
        return "w";
    }

    @Override
    public final String getSignature() {
        return "w(Ljava/lang/Throwable;)V";
    }

    @Override
    public Object invoke(Object o) {
        // A non-Throwable argument fails this cast with ClassCastException before anything is
        // logged.
        log((Throwable) o);
        return Unit.INSTANCE;
    }
}
