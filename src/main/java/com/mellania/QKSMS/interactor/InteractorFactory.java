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
    private final Provider<Preferences> conversationRepositoryProvider;
    private final Provider<RxSharedPreferences> schedulerProvider;

    public InteractorFactory(Provider<SettingsRepository> settingsRepositoryProvider,
            Provider<Preferences> conversationRepositoryProvider, Provider<RxSharedPreferences> schedulerProvider) {
        this.settingsRepositoryProvider = settingsRepositoryProvider;
        this.conversationRepositoryProvider = conversationRepositoryProvider;
        this.schedulerProvider = schedulerProvider;
    }

    /**
     * All three providers are resolved at construction time, in order: settings, conversations,
     * scheduler.
     */
    public static MigratePreferences newInstance(Provider<SettingsRepository> settingsRepositoryProvider,
            Provider<Preferences> conversationRepositoryProvider, Provider<RxSharedPreferences> schedulerProvider) {
        return new MigratePreferences(settingsRepositoryProvider.get(), conversationRepositoryProvider.get(), schedulerProvider.get());
    }

    /**
     * Keeps the providers unresolved; nothing is fetched until createInstance or get runs.
     */
    public static InteractorFactory create(Provider<SettingsRepository> settingsRepositoryProvider,
            Provider<Preferences> conversationRepositoryProvider, Provider<RxSharedPreferences> schedulerProvider) {
        return new InteractorFactory(settingsRepositoryProvider, conversationRepositoryProvider, schedulerProvider);
    }

    public MigratePreferences createInstance() {
        return newInstance(this.settingsRepositoryProvider, this.conversationRepositoryProvider, this.schedulerProvider);
    }

    @Override
    public MigratePreferences get() {
        return this.createInstance();
    }
}
