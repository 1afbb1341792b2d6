/*
 * Contract for views that redraw themselves from one state value.
 */
package com.mellania.QKSMS.common.base;

import org.jetbrains.annotations.NotNull;

/**
 * A view that BasePresenter draws each state on.
 */
public interface QkView<S> {
    void render(@NotNull S state);
}
