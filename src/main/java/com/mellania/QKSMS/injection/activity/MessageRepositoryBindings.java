/*
 * Declares a Dagger Android injector subcomponent for MessageRepository, with a nested abstract
 * Builder that extends AndroidInjector.Builder typed to that class.
 */
package com.mellania.QKSMS.injection.activity;

import dagger.android.AndroidInjector;

import com.mellania.QKSMS.data.MessageRepository;

public abstract class MessageRepositoryBindings {

    public interface MessageRepositorySubcomponent extends AndroidInjector<MessageRepository> {

        abstract class Builder extends AndroidInjector.Builder<MessageRepository> {}
    }
}
