/*
 * Base for background tasks: a subclass builds a Flowable, and execute subscribes to it on the io
 * scheduler, delivers on the Android main thread, runs the completion callback when it finishes,
 * discards items and logs errors through Timber. Every subscription goes into one
 * CompositeDisposable, so dispose cancels all running work and any subscription added afterwards
 * is disposed at once.
 */
package com.mellania.QKSMS.interactor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.rxkotlin.DisposableKt;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

public abstract class UseCase<Params> implements Disposable {

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Runs {@link #execute(Object, Function0)}, using a no-op completion callback when bit 2 of the mask is set.
     */
    public static void execute$default(UseCase useCase, Object params, Function0 onComplete, int mask, Object handler) {
        if (handler != null) {
            // A non-null handler is rejected here instead of being called.
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: execute");
        }
        // For example, mask 2 or 3 selects the no-op callback, while mask 0 keeps the onComplete
        // that was passed in.
        useCase.execute(params, (mask & 2) != 0 ? (Function0) DefaultOnComplete.INSTANCE : onComplete);
    }

    @NotNull
    public abstract Flowable<?> buildObservable(Params params);

    public final void execute(final Params params, @NotNull Function0<Unit> onComplete) {
        // A null callback throws before anything is built or subscribed.
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        DisposableKt.plusAssign(disposables, buildObservable(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new OnCompleteAction(onComplete))
                .subscribe(NoOpConsumer.INSTANCE, new ErrorConsumer(ErrorLogger.INSTANCE)));
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposables.isDisposed();
    }
}
