package com.mellania.QKSMS.common.util;

/**
 * Handed to SearchResultAdapter; its rows show no dates.
 */
public final class DateFormatter {
}
