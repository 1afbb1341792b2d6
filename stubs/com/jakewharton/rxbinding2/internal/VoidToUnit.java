package com.jakewharton.rxbinding2.internal;

import io.reactivex.functions.Function;

import kotlin.Unit;

/**
 * Stand-in for the rxbinding2 Kotlin bindings' VoidToUnit (not served): maps each event to Unit.
 */
public enum VoidToUnit implements Function<Object, Unit> {
    INSTANCE;

    @Override
    public Unit apply(Object value) {
        return Unit.INSTANCE;
    }
}
