package com.mellania.QKSMS.data;

/**
 * The type MessageRepositoryBindings' injector is for; no member of it is injected.
 */
public final class MessageRepository {
}
