/*
 * Tells subscribers whether to show the rating prompt, backed by a boolean stored under the key
 * rated, which defaults to false.
 */
package com.mellania.QKSMS.manager;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import org.jetbrains.annotations.NotNull;

/**
 * Whether to ask for a rating: until the user has rated, each check says yes.
 */
public final class RatingManager {
    private final Preference<Boolean> rated;
    /**
     * Starts empty, so subscribers see nothing until the first check or markRated; a later
     * subscriber gets the last value at once.
     */
    private final BehaviorSubject<Boolean> shouldShow = BehaviorSubject.create();

    public RatingManager(@NotNull RxSharedPreferences rxPrefs) {
        this.rated = rxPrefs.getBoolean("rated", false);
    }

    @NotNull
    public final Observable<Boolean> shouldShowRating() {
        return this.shouldShow;
    }

    public final void requestRatingCheck() {
        this.shouldShow.onNext(!this.rated.get());
    }

    public final void markRated() {
        // The flag is stored before false is emitted, so every later check also emits false, since
        // the value persists in preferences.
        this.rated.set(true);
        this.shouldShow.onNext(false);
    }
}
