/*
 * Builds MainPresenter instances for Dagger from five providers. create wraps the providers in a
 * factory. get goes through createPresenter to the static newInstance, which pulls one value from
 * each provider and passes them to the MainPresenter constructor. The factory keeps no presenter,
 * so each get call builds a new one.
 */
package com.mellania.QKSMS.feature.main;

import com.mellania.QKSMS.common.Navigator;
import com.mellania.QKSMS.manager.PermissionManager;
import com.mellania.QKSMS.manager.RatingManager;
import com.mellania.QKSMS.util.Preferences;
import com.mellania.QKSMS.interactor.MigratePreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for MainPresenter. It holds only providers, and no presenter is built until
 * get() is called.
 */
public final class MainPresenter_Factory implements Factory<MainPresenter> {
    /**
     * The five providers are set once in the constructor and only read afterwards.
     */
    private final Provider<MigratePreferences> migratePreferencesProvider;
    private final Provider<Navigator> navigatorProvider;
    private final Provider<PermissionManager> permissionManagerProvider;
    private final Provider<Preferences> prefsProvider;
    private final Provider<RatingManager> ratingManagerProvider;

    public MainPresenter_Factory(Provider<MigratePreferences> migratePreferencesProvider, Provider<Navigator> navigatorProvider, Provider<PermissionManager> permissionManagerProvider, Provider<Preferences> prefsProvider, Provider<RatingManager> ratingManagerProvider) {
        this.migratePreferencesProvider = migratePreferencesProvider;
        this.navigatorProvider = navigatorProvider;
        this.permissionManagerProvider = permissionManagerProvider;
        this.prefsProvider = prefsProvider;
        this.ratingManagerProvider = ratingManagerProvider;
    }

    @Override
    public MainPresenter get() {
        return this.createPresenter();
    }

    public static MainPresenter newInstance(Provider<MigratePreferences> migratePreferencesProvider, Provider<Navigator> navigatorProvider, Provider<PermissionManager> permissionManagerProvider, Provider<Preferences> prefsProvider, Provider<RatingManager> ratingManagerProvider) {
        // Each provider's get is called once per presenter, in the constructor's argument order.
        // Whether those values are fresh or shared is up to each provider, and anything a provider
        // throws reaches the caller of get.
        return new MainPresenter(migratePreferencesProvider.get(), navigatorProvider.get(), permissionManagerProvider.get(), prefsProvider.get(), ratingManagerProvider.get());
    }

    /**
     * Same as calling the constructor. It does no work beyond storing the providers.
     */
    public static  MainPresenter_Factory create(Provider<MigratePreferences> migratePreferencesProvider, Provider<Navigator> navigatorProvider, Provider<PermissionManager> permissionManagerProvider, Provider<Preferences> prefsProvider, Provider<RatingManager> ratingManagerProvider) {
        return new MainPresenter_Factory(migratePreferencesProvider, navigatorProvider, permissionManagerProvider, prefsProvider, ratingManagerProvider);
    }

    public  MainPresenter createPresenter() {
        return newInstance(migratePreferencesProvider, navigatorProvider, permissionManagerProvider, prefsProvider, ratingManagerProvider);
    }
}
