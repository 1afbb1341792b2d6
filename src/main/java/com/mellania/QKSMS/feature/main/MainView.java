/*
 * Exposes each user action on the main screen as a non-null Observable. Actions that only need to
 * signal an event use Unit, and the others carry a value: the search text, the drawer state or the
 * chosen MainTab. clearSearch and clearSelection are the calls the presenter makes back to the
 * screen.
 */
package com.mellania.QKSMS.feature.main;

import com.mellania.QKSMS.common.base.QkView;

import io.reactivex.Observable;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 * What MainPresenter reads from and does on the main screen.
 */
public interface MainView extends QkView<MainViewState> {
    @NotNull
    Observable<Unit> getResumeIntent();

    @NotNull
    Observable<String> getOnSearchIntent();

    @NotNull
    Observable<Boolean> getDrawerOpenIntent();

    @NotNull
    Observable<Unit> getNavigationClickIntent();

    @NotNull
    Observable<MainTab> getDrawerItemIntent();

    @NotNull
    Observable<Unit> getRateIntent();

    @NotNull
    Observable<Unit> getShareIntent();

    @NotNull
    Observable<Unit> getBackPressedIntent();

    void clearSearch();

    void clearSelection();
}
