package com.mellania.QKSMS.repository;

/**
 * Handed to the migrate-preferences use case; the settings it would migrate all live in
 * Preferences already.
 */
public final class SettingsRepository {
}
