package com.mellania.QKSMS.injection.activity;

import webplayer.activities.AboutActivity;

public abstract class AboutActivityBindings {

    /**
     * Subscription type for AboutActivity; Builder adds nothing beyond its base.
     */
    public interface AboutActivitySubcomponent extends c.a.b_2<AboutActivity> {

        abstract class Builder extends c.a.b_2.a_2<AboutActivity> {}
    }
}
