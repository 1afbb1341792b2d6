package com.mellania.QKSMS.interactor;

import com.f.a.a.f_2;
import com.mellania.QKSMS.repository.ConversationRepository;
import com.mellania.QKSMS.repository.SettingsRepository;

/**
 * Every b call builds a new MessageInteractor; nothing is cached, so sharing one needs an outer
 * scope.
 */
public final class InteractorFactory implements c.b.c_2<MessageInteractor> {
    private final javax.a.a_2<SettingsRepository> settingsRepositoryProvider;
    private final javax.a.a_2<ConversationRepository> conversationRepositoryProvider;
    private final javax.a.a_2<f_2> schedulerProvider;

    public InteractorFactory(javax.a.a_2<SettingsRepository> settingsRepositoryProvider,
            javax.a.a_2<ConversationRepository> conversationRepositoryProvider, javax.a.a_2<f_2> schedulerProvider) {
        this.settingsRepositoryProvider = settingsRepositoryProvider;
        this.conversationRepositoryProvider = conversationRepositoryProvider;
        this.schedulerProvider = schedulerProvider;
    }

    /**
     * All three providers are resolved at construction time, in order: settings, conversations,
     * scheduler.
     */
    public static MessageInteractor newInstance(javax.a.a_2<SettingsRepository> settingsRepositoryProvider,
            javax.a.a_2<ConversationRepository> conversationRepositoryProvider, javax.a.a_2<f_2> schedulerProvider) {
        return new MessageInteractor(settingsRepositoryProvider.b(), conversationRepositoryProvider.b(), schedulerProvider.b());
    }

    /**
     * Keeps the providers unresolved; nothing is fetched until createInstance or b runs.
     */
    public static InteractorFactory create(javax.a.a_2<SettingsRepository> settingsRepositoryProvider,
            javax.a.a_2<ConversationRepository> conversationRepositoryProvider, javax.a.a_2<f_2> schedulerProvider) {
        return new InteractorFactory(settingsRepositoryProvider, conversationRepositoryProvider, schedulerProvider);
    }

    public MessageInteractor createInstance() {
        return newInstance(this.settingsRepositoryProvider, this.conversationRepositoryProvider, this.schedulerProvider);
    }

    @Override
    public Object b() {
        return this.createInstance();
    }
}
