/*
 * A use case whose constructor takes the settings repository and both preference wrappers but
 * keeps none of them. buildObservable ignores its params and returns a Flowable that completes at
 * once with no items.
 */
package com.mellania.QKSMS.interactor;

import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.mellania.QKSMS.repository.SettingsRepository;
import com.mellania.QKSMS.util.Preferences;

import io.reactivex.Flowable;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 * The migrate-preferences use case. This app keeps every setting in Preferences under
 * the keys it reads, so there is no older store to carry over and the run just completes.
 */
public final class MigratePreferences extends UseCase<Unit> {
    public MigratePreferences(@NotNull SettingsRepository settings, @NotNull Preferences prefs, @NotNull RxSharedPreferences rxPrefs) {
    }

    @NotNull
    @Override
    public Flowable<?> buildObservable(Unit params) {
        return Flowable.empty();
    }
}
