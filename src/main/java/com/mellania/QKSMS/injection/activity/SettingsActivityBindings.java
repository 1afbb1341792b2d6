/*
 * Declares a Dagger Android injector subcomponent for SettingsActivity, with a nested abstract
 * Builder that extends AndroidInjector.Builder typed to that class.
 */
package com.mellania.QKSMS.injection.activity;

import dagger.android.AndroidInjector;

import com.mellania.QKSMS.feature.settings.SettingsActivity;

public abstract class SettingsActivityBindings {

    public interface SettingsActivitySubcomponent extends AndroidInjector<SettingsActivity> {

        abstract class Builder extends AndroidInjector.Builder<SettingsActivity> {}
    }
}
