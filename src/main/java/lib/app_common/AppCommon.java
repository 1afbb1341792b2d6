/*
 * Holds one static application context that library code reads instead of being handed a Context.
 */
package lib.app_common;

import android.annotation.SuppressLint;

/**
 * The host app's context for lib.app_common, set once at the app's start (App.initialize).
 */
@SuppressLint("StaticFieldLeak")
public class AppCommon
{
    public static android.content.Context Context;
}
