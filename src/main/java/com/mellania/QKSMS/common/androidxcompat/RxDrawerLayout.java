/*
 * Turns DrawerLayout's open and close callbacks into an RxJava stream: a subscriber first gets the
 * drawer's current state, then true on each open and false on each close. Each subscriber adds its
 * own listener and removes it when disposed.
 */
package com.mellania.QKSMS.common.androidxcompat;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.jakewharton.rxbinding2.InitialValueObservable;

import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

import org.jetbrains.annotations.NotNull;

/**
 * rxbinding2's drawer binding for the androidx DrawerLayout.
 */
public final class RxDrawerLayout {
    private RxDrawerLayout() {
    }

    /**
     * Emits whether the drawer at gravity is open: now, then on each open and close.
     */
    @NotNull
    public static InitialValueObservable<Boolean> drawerOpen(@NotNull final DrawerLayout view, final int gravity) {
        return new InitialValueObservable<Boolean>() {
            @Override
            protected Boolean getInitialValue() {
                // Read when each subscriber subscribes, not when drawerOpen is called.
                return view.isDrawerOpen(gravity);
            }

            @Override
            protected void subscribeListener(final Observer<? super Boolean> observer) {
                // Slide and state callbacks keep SimpleDrawerListener's empty defaults, so only
                // finished opens and closes emit.
                final DrawerLayout.SimpleDrawerListener listener = new DrawerLayout.SimpleDrawerListener() {
                    @Override
                    public void onDrawerOpened(@NotNull View drawerView) {
                        observer.onNext(true);
                    }

                    @Override
                    public void onDrawerClosed(@NotNull View drawerView) {
                        observer.onNext(false);
                    }
                };
                // onDispose runs on the main thread even if disposal is requested elsewhere, so
                // the listener is always removed there.
                observer.onSubscribe(new MainThreadDisposable() {
                    @Override
                    protected void onDispose() {
                        view.removeDrawerListener(listener);
                    }
                });
                view.addDrawerListener(listener);
            }
        };
    }
}
