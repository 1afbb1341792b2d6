/*
 * Fetches the news entry for the installed version code and, once the request completes, shows its
 * title and content in an info dialog over the given activity. A null activity returns at once,
 * and no request is made.
 */
package lib.app_common;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.afollestad.materialdialogs.MaterialDialog;

import lib.util.AndroidUtils;

public class AppNewsChecker
{
    //----------------------------------------------------------------------------------------------

    public static void checkForNews(final Activity activity)
    {
        if (activity==null) return;

        PackageInfo pinfo = AndroidUtils.getPackageInfo(activity);
        // The installed versionCode from the package info is the value the server receives as v.
        AppApi.checkForNews(pinfo.versionCode).continueWith(task -> {
            final AppApi.AppNews appNews = task.getResult();
            // No news, or a failed request, leaves the user undisturbed, as does a left activity.
            if (appNews==null || activity.isFinishing() || activity.isDestroyed()) return null;

            new MaterialDialog.Builder(activity)
                    .icon(activity.getResources().getDrawable(android.R.drawable.ic_dialog_info))
                    .title(appNews.title)
                    .content(appNews.content)
                    .show();

            return null;
        });
    }

    //----------------------------------------------------------------------------------------------

}
