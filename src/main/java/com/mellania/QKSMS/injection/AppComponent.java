/*
 * Builds the app's object graph from AppModule and injects activities. The constructor only wires
 * Provider objects; nothing is created until a provider's get runs. DoubleCheck makes each wrapped
 * provider build its object once and return that object afterwards. activityInjector() maps three
 * activity classes to builders whose subcomponents fill each activity's fields from these shared
 * singletons, so every screen gets the same Navigator, Preferences and ColorPalette.
 */
package com.mellania.QKSMS.injection;

import android.app.Activity;

import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.mellania.QKSMS.common.Navigator;
import com.mellania.QKSMS.common.base.BaseActivity;
import com.mellania.QKSMS.common.base.Injection;
import com.mellania.QKSMS.common.util.ColorPalette;
import com.mellania.QKSMS.feature.main.MainActivity;
import com.mellania.QKSMS.feature.main.MainPresenter;
import com.mellania.QKSMS.feature.main.MainPresenter_Factory;
import com.mellania.QKSMS.feature.settings.SettingsActivity;
import com.mellania.QKSMS.injection.activity.AboutActivityBindings;
import com.mellania.QKSMS.injection.activity.MainActivityBindings;
import com.mellania.QKSMS.injection.activity.SettingsActivityBindings;
import com.mellania.QKSMS.interactor.InteractorFactory;
import com.mellania.QKSMS.interactor.MigratePreferences;
import com.mellania.QKSMS.manager.AnalyticsManager;
import com.mellania.QKSMS.manager.PermissionManager;
import com.mellania.QKSMS.manager.RatingManager;
import com.mellania.QKSMS.repository.SettingsRepository;
import com.mellania.QKSMS.util.Preferences;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import webplayer.activities.AboutActivity;
import webplayer.activities.AboutActivity_MembersInjector;

/**
 * The app's component over AppModule, written out in the form of dagger's generated code (no
 * annotation processor runs in this build): singletons through DoubleCheck, and one subcomponent
 * per injected activity, found by activityInjector().
 */
public final class AppComponent {
    private final AppModule module;
    private final Provider<Preferences> prefsProvider;
    private final Provider<RxSharedPreferences> rxPrefsProvider;
    private final Provider<ColorPalette> colorsProvider;
    private final Provider<PermissionManager> permissionsProvider;
    private final Provider<RatingManager> ratingProvider;
    private final Provider<Navigator> navigatorProvider;
    private final Provider<MigratePreferences> migratePreferencesProvider;
    private final DispatchingAndroidInjector<Activity> activityInjector;

    public AppComponent(final AppModule module) {
        this.module = module;
        // Each lambda calls another provider only when it first runs, so the order of these fields
        // does not set the build order. Prefs come from AppModule.providePrefs, the instance App
        // already holds.
        this.prefsProvider = DoubleCheck.provider((Provider<Preferences>) module::providePrefs);
        this.rxPrefsProvider = DoubleCheck.provider((Provider<RxSharedPreferences>) () -> module.provideRxPreferences(module.provideContext()));
        this.colorsProvider = DoubleCheck.provider((Provider<ColorPalette>) () -> module.provideColorPalette(prefsProvider.get()));
        // Kept local because only the navigator uses it, yet there is still only one
        // AnalyticsManager for the whole component.
        final Provider<AnalyticsManager> analyticsProvider = DoubleCheck.provider((Provider<AnalyticsManager>) module::provideAnalyticsManager);
        this.permissionsProvider = DoubleCheck.provider((Provider<PermissionManager>) () -> module.providePermissionManager(module.provideContext()));
        this.ratingProvider = DoubleCheck.provider((Provider<RatingManager>) () -> module.provideRatingManager(rxPrefsProvider.get()));
        this.navigatorProvider = DoubleCheck.provider((Provider<Navigator>) () -> module.provideNavigator(module.provideContext(), analyticsProvider.get(), permissionsProvider.get()));
        // Not wrapped in DoubleCheck, so every get builds a new SettingsRepository.
        Provider<SettingsRepository> settingsProvider = module::provideSettingsRepository;
        // MigratePreferences receives these three providers, though its own constructor keeps none
        // of them.
        this.migratePreferencesProvider = InteractorFactory.create(settingsProvider, prefsProvider, rxPrefsProvider);
        Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectors = new HashMap<>();
        injectors.put(MainActivity.class, MainActivitySubcomponentBuilder::new);
        injectors.put(AboutActivity.class, AboutActivitySubcomponentBuilder::new);
        injectors.put(SettingsActivity.class, SettingsActivitySubcomponentBuilder::new);
        // Keys are activity classes; the empty map is the string-keyed one, which no activity uses
        // here. An activity class without an entry in the class map cannot be injected by this
        // injector.
        this.activityInjector = DispatchingAndroidInjector_Factory.newInstance(injectors, Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    public DispatchingAndroidInjector<Activity> activityInjector() {
        return this.activityInjector;
    }

    private void injectBase(BaseActivity activity) {
        // Both values are component-wide singletons, so every BaseActivity sees the same
        // ColorPalette and Preferences.
        Injection.setColors(activity, this.colorsProvider.get());
        Injection.setPrefs(activity, this.prefsProvider.get());
    }

    private final class MainActivitySubcomponentBuilder extends MainActivityBindings.MainActivitySubcomponent.Builder {
        @Override
        public void seedInstance(MainActivity instance) {
        }

        @Override
        public MainActivityBindings.MainActivitySubcomponent build() {
            return new MainActivitySubcomponentImpl();
        }
    }

    /**
     * One presenter per injection: the presenter field and the ViewModel factory share it.
     */
    private final class MainActivitySubcomponentImpl implements MainActivityBindings.MainActivitySubcomponent {
        /**
         * The DoubleCheck scope is this subcomponent, and build() makes a fresh subcomponent each
         * time. So each MainActivity injection gets a new MainPresenter, while the presenter's
         * dependencies stay the component's singletons.
         */
        private final Provider<MainPresenter> presenterProvider = DoubleCheck.provider(MainPresenter_Factory.create(
                migratePreferencesProvider, navigatorProvider, permissionsProvider, prefsProvider, ratingProvider));

        @Override
        public void inject(MainActivity instance) {
            // Base fields go first, so colours and prefs are set before the main-screen fields.
            injectBase(instance);
            instance.navigator = navigatorProvider.get();
            instance.presenter = this.presenterProvider.get();
            // The activity itself becomes the adapter's Context, and a new adapter is built on
            // every injection.
            instance.searchAdapter = module.provideSearchResultAdapter(instance, colorsProvider.get(), navigatorProvider.get());
            // The provider is passed instead of the instance, so the factory's later get() returns
            // the presenter already placed in the presenter field.
            instance.viewModelFactory = module.provideViewModelFactory(this.presenterProvider);
        }
    }

    private final class AboutActivitySubcomponentBuilder extends AboutActivityBindings.AboutActivitySubcomponent.Builder {
        @Override
        public void seedInstance(AboutActivity instance) {
        }

        @Override
        public AboutActivityBindings.AboutActivitySubcomponent build() {
            return new AboutActivityBindings.AboutActivitySubcomponent() {
                @Override
                public void inject(AboutActivity instance) {
                    // AboutActivity gets the same colour and prefs singletons as injectBase hands
                    // out, through its members injector.
                    AboutActivity_MembersInjector.create(colorsProvider, prefsProvider).injectMembers(instance);
                }
            };
        }
    }

    private final class SettingsActivitySubcomponentBuilder extends SettingsActivityBindings.SettingsActivitySubcomponent.Builder {
        @Override
        public void seedInstance(SettingsActivity instance) {
        }

        @Override
        public SettingsActivityBindings.SettingsActivitySubcomponent build() {
            return new SettingsActivityBindings.SettingsActivitySubcomponent() {
                @Override
                public void inject(SettingsActivity instance) {
                    // Settings needs only the base fields.
                    injectBase(instance);
                }
            };
        }
    }
}
