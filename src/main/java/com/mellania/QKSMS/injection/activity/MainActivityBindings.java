package com.mellania.QKSMS.injection.activity;

import com.mellania.QKSMS.feature.main.MainActivity;

public abstract class MainActivityBindings {

    /**
     * Subscription type for MainActivity; Builder adds nothing beyond its base.
     */
    public interface MainActivitySubcomponent extends c.a.b_2<MainActivity> {

        abstract class Builder extends c.a.b_2.a_2<MainActivity> {}
    }
}
