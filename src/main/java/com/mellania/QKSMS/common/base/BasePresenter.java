/*
 * Base presenter keeping one current state in a BehaviorSubject seeded with the initial state.
 * applyState is synchronized, so reducers from different threads apply one at a time and none
 * reads a stale state; attach redraws a view on each state, and getDisposables gathers
 * subscriptions that end in onCleared.
 */
package com.mellania.QKSMS.common.base;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ObservableSubscribeProxy;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the state stream. applyState runs a reducer over the latest state; attach draws every
 * state on the view until the view is destroyed; disposables end when the ViewModel is cleared.
 */
public abstract class BasePresenter<V extends QkView<S>, S> extends ViewModel {
    private final BehaviorSubject<S> state;
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected BasePresenter(@NotNull S initialState) {
        this.state = BehaviorSubject.createDefault(initialState);
    }

    @NotNull
    public final Observable<S> getState() {
        return this.state;
    }

    @NotNull
    protected final CompositeDisposable getDisposables() {
        return this.disposables;
    }

    protected final synchronized void applyState(@NotNull Function1<S, S> reducer) {
        // Example: with current state 2, the reducer s -> s + 1 emits 3 to every subscriber.
        this.state.onNext(reducer.invoke(this.state.getValue()));
    }

    /**
     * The subject replays the current state, so a new view renders at once; the view must also be
     * a LifecycleOwner or the cast fails.
     */
    public void attach(@NotNull final V view) {
        ((ObservableSubscribeProxy<S>) this.state.as(AutoDispose.<S>autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) view))))
                .subscribe(new Consumer<S>() {
                    @Override
                    public void accept(S s) {
                        view.render(s);
                    }
                });
    }

    @Override
    protected void onCleared() {
        this.disposables.dispose();
    }
}
