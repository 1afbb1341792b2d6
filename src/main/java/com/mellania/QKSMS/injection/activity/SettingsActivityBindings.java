package com.mellania.QKSMS.injection.activity;

import com.mellania.QKSMS.feature.settings.SettingsActivity;

public abstract class SettingsActivityBindings {

    /**
     * Subscription type for SettingsActivity; Builder adds nothing beyond its base.
     */
    public interface SettingsActivitySubcomponent extends c.a.b_2<SettingsActivity> {

        abstract class Builder extends c.a.b_2.a_2<SettingsActivity> {}
    }
}
