package lib.util;

import android.content.Context;
import android.content.pm.PackageManager;

import org.jetbrains.annotations.NotNull;

/**
 * Helper class which checks if a permission has been granted.
 */
public final class PermissionChecker {

    /**
     * Only instance; the private constructor keeps others from being made.
     */
    public static final PermissionChecker INSTANCE = new PermissionChecker();

    private PermissionChecker() {
    }

    /**
     * Checks whether the given permission has been granted to the app.
     *
     * @return true if the permission has been granted, otherwise false
     */
    public final boolean hasPermission(@NotNull Context context, @NotNull String permission) {
        // During an IPC call this checks the calling process, otherwise this app itself.
        int result = context.checkCallingOrSelfPermission(permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }
    
}
