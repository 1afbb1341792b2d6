/*
 * Holds the factory methods AppComponent calls to build each dependency from the Application. The
 * @Singleton marks take effect only through AppComponent, which wraps those methods in
 * DoubleCheck. The unmarked ones, namely the settings repository, the search adapter and the
 * ViewModel factory, are built fresh on each call.
 */
package com.mellania.QKSMS.injection;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.mellania.QKSMS.common.Navigator;
import com.mellania.QKSMS.common.util.ColorPalette;
import com.mellania.QKSMS.common.util.DateFormatter;
import com.mellania.QKSMS.feature.main.MainPresenter;
import com.mellania.QKSMS.feature.main.SearchResultAdapter;
import com.mellania.QKSMS.manager.AnalyticsManager;
import com.mellania.QKSMS.manager.PermissionManager;
import com.mellania.QKSMS.manager.RatingManager;
import com.mellania.QKSMS.repository.SettingsRepository;
import com.mellania.QKSMS.util.Preferences;

import dagger.Module;
import dagger.Provides;

import javax.inject.Provider;
import javax.inject.Singleton;

import webplayer.App;

@Module
public final class AppModule {
    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Provides
    Context provideContext() {
        return this.application;
    }

    /**
     * The prefs App.initPrefs made and seeded.
     */
    @Provides
    @Singleton
    Preferences providePrefs() {
        return App.INSTANCE.getPrefs();
    }

    @Provides
    @Singleton
    RxSharedPreferences provideRxPreferences(Context context) {
        // Uses the context's default SharedPreferences file, which is where RatingManager's rated
        // flag is stored.
        return RxSharedPreferences.create(PreferenceManager.getDefaultSharedPreferences(context));
    }

    @Provides
    @Singleton
    ColorPalette provideColorPalette(Preferences prefs) {
        return new ColorPalette(prefs);
    }

    @Provides
    @Singleton
    AnalyticsManager provideAnalyticsManager() {
        return new AnalyticsManager();
    }

    @Provides
    @Singleton
    PermissionManager providePermissionManager(Context context) {
        return new PermissionManager(context);
    }

    @Provides
    @Singleton
    RatingManager provideRatingManager(RxSharedPreferences rxPrefs) {
        return new RatingManager(rxPrefs);
    }

    @Provides
    @Singleton
    Navigator provideNavigator(Context context, AnalyticsManager analytics, PermissionManager permissions) {
        return new Navigator(context, analytics, permissions);
    }

    @Provides
    SettingsRepository provideSettingsRepository() {
        return new SettingsRepository();
    }

    @Provides
    SearchResultAdapter provideSearchResultAdapter(Context activity, ColorPalette colors, Navigator navigator) {
        return new SearchResultAdapter(activity, colors, new DateFormatter(), navigator);
    }

    /**
     * Makes the main screen's ViewModel, the presenter.
     */
    @Provides
    ViewModelProvider.Factory provideViewModelFactory(final Provider<MainPresenter> presenter) {
        return new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                // Every request returns presenter.get(). Class.cast throws ClassCastException when
                // the requested class is not a supertype of the presenter, so this factory serves
                // only the presenter.
                return modelClass.cast(presenter.get());
            }
        };
    }
}
