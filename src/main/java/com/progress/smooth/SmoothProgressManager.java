/*
 * Shows a SmoothProgressBar and schedules its hide, posting to the main thread when called from
 * elsewhere. The bar's tag holds a token for the latest show. Pending hides go into one
 * CompositeDisposable, and dispose() cancels them.
 */
package com.progress.smooth;

import android.os.Looper;
import android.view.View;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Shows a SmoothProgressBar for a few seconds at a time; each show restarts the time.
 */
public final class SmoothProgressManager {
    private final SmoothProgressBar bar;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public SmoothProgressManager(@NotNull SmoothProgressBar bar) {
        this.bar = bar;
    }

    /**
     * May be called from any thread (the requester's urls come on background threads): the views
     * are touched on the main thread.
     */
    public final void show(final int seconds) {
        // On the main thread the show runs at once, so it completes before show returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(seconds);
        } else {
            bar.post(new Runnable() {
                @Override
                public void run() {
                    showNow(seconds);
                }
            });
        }
    }

    /**
     * The bar's tag marks the latest show, so an earlier show (by any manager of the bar) does not
     * hide it.
     */
    private void showNow(int seconds) {
        final Object shown = new Object();
        this.bar.setTag(shown);
        this.bar.setVisibility(View.VISIBLE);
        this.bar.progressiveStart();
        // Example: show(3) at 0 s, then show(3) at 2 s. The hide due at 3 s finds the second token
        // and does nothing, and the bar hides at 5 s.
        this.disposables.add(AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (bar.getTag() == shown) {
                    bar.progressiveStop();
                    bar.setVisibility(View.GONE);
                }
            }
        }, seconds, TimeUnit.SECONDS));
    }

    /**
     * Default-argument bridge: bit 1 in the mask means seconds was omitted, so 3 is used.
     */
    public static void show$default(SmoothProgressManager manager, int seconds, int mask, Object obj) {
        manager.show((mask & 1) != 0 ? 3 : seconds);
    }

    public final void dispose() {
        this.disposables.dispose();
    }
}
