package com.mellania.QKSMS.interactor;

import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.mellania.QKSMS.util.Preferences;
import com.mellania.QKSMS.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Every get call builds a new MigratePreferences; nothing is cached, so sharing one needs an outer
 * scope.
 */
public final class InteractorFactory implements Factory<MigratePreferences> {
    private final Provider<SettingsRepository> settingsRepositoryProvider;
    private final Provider<Preferences> prefsProvider;
    private final Provider<RxSharedPreferences> rxPrefsProvider;

    public InteractorFactory(Provider<SettingsRepository> settingsRepositoryProvider,
            Provider<Preferences> prefsProvider, Provider<RxSharedPreferences> rxPrefsProvider) {
        this.settingsRepositoryProvider = settingsRepositoryProvider;
        this.prefsProvider = prefsProvider;
        this.rxPrefsProvider = rxPrefsProvider;
    }

    /**
     * All three providers are resolved at construction time, in order: settings, prefs, rxPrefs.
     */
    public static MigratePreferences newInstance(Provider<SettingsRepository> settingsRepositoryProvider,
            Provider<Preferences> prefsProvider, Provider<RxSharedPreferences> rxPrefsProvider) {
        return new MigratePreferences(settingsRepositoryProvider.get(), prefsProvider.get(), rxPrefsProvider.get());
    }

    /**
     * Keeps the providers unresolved; nothing is fetched until createInstance or get runs.
     */
    public static InteractorFactory create(Provider<SettingsRepository> settingsRepositoryProvider,
            Provider<Preferences> prefsProvider, Provider<RxSharedPreferences> rxPrefsProvider) {
        return new InteractorFactory(settingsRepositoryProvider, prefsProvider, rxPrefsProvider);
    }

    public MigratePreferences createInstance() {
        return newInstance(this.settingsRepositoryProvider, this.prefsProvider, this.rxPrefsProvider);
    }

    @Override
    public MigratePreferences get() {
        return this.createInstance();
    }
}
