package com.mellania.QKSMS.injection.activity;

import com.mellania.QKSMS.data.MessageRepository;

public abstract class MessageRepositoryBindings {

    /**
     * Same shape as the activity bindings, but parameterised on MessageRepository.
     */
    public interface MessageRepositorySubcomponent extends c.a.b_2<MessageRepository> {

        abstract class Builder extends c.a.b_2.a_2<MessageRepository> {}
    }
}
