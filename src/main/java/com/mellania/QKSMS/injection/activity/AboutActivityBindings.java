/*
 * Declares the Dagger Android injector subcomponent for AboutActivity, with a nested abstract
 * Builder that creates injectors for it.
 */
package com.mellania.QKSMS.injection.activity;

import dagger.android.AndroidInjector;

import webplayer.activities.AboutActivity;

public abstract class AboutActivityBindings {

    public interface AboutActivitySubcomponent extends AndroidInjector<AboutActivity> {

        abstract class Builder extends AndroidInjector.Builder<AboutActivity> {}
    }
}
