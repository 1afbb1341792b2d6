/*
 * Selection state for the archived page, holding its selected count.
 */
package com.mellania.QKSMS.feature.main;

/**
 * The archived page.
 */
public class Archived extends SelectionState {
    public Archived(int selected) {
        super(selected);
    }
}
