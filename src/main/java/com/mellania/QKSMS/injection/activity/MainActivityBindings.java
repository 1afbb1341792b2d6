/*
 * Declares the Dagger Android injector subcomponent for MainActivity, with a nested abstract
 * Builder that creates injectors for it.
 */
package com.mellania.QKSMS.injection.activity;

import dagger.android.AndroidInjector;

import com.mellania.QKSMS.feature.main.MainActivity;

public abstract class MainActivityBindings {

    public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {

        abstract class Builder extends AndroidInjector.Builder<MainActivity> {}
    }
}
