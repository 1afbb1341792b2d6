/*
 * Starts the app when the process launches: it sets up the App singleton, then builds the
 * component that hands each activity its injector.
 */
package webplayer;

import android.app.Activity;
import android.app.Application;

import com.mellania.QKSMS.injection.AppComponent;
import com.mellania.QKSMS.injection.AppModule;

import dagger.android.AndroidInjector;
import dagger.android.HasActivityInjector;

/**
 * The manifest's Application: starts the app and injects its activities.
 */
public final class WebPlayerApplication extends Application implements HasActivityInjector {
    private AppComponent component;

    @Override
    public void onCreate() {
        super.onCreate();
        App.INSTANCE.initialize(this);
        // Built after App is initialized and before any activity asks activityInjector, which
        // reads this field.
        this.component = new AppComponent(new AppModule(this));
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return this.component.activityInjector();
    }
}
