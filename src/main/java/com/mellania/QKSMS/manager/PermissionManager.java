/*
 * Answers whether the app holds WRITE_EXTERNAL_STORAGE for the application context that
 * AppComponent passes in. The check runs fresh on every call, so a grant or a revoke shows up at
 * once.
 */
package com.mellania.QKSMS.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import org.jetbrains.annotations.NotNull;

public final class PermissionManager {
    private final Context context;

    public PermissionManager(@NotNull Context context) {
        this.context = context;
    }

    public final boolean hasStorage() {
        return ContextCompat.checkSelfPermission(this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
