/*
 * Asks the server whether a newer build exists for the installed version code. When it returns a
 * version, a dialog appears whose UPDATE button opens the store URL from resources. An update
 * marked required changes the text to name both versions, and the dialog can then be closed
 * neither by back press nor by an outside touch.
 */
package lib.app_common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;

import com.afollestad.materialdialogs.MaterialDialog;

import lib.util.AndroidUtils;

/**
 * update checker used with AppApi!
 */
public class AppUpdateChecker
{
    //----------------------------------------------------------------------------------------------

    public static void checkForNewVersion(final Activity activity)
    {
        if (activity==null) return;

        final PackageInfo pinfo = AndroidUtils.getPackageInfo(activity);
        AppApi.checkForUpdate(pinfo.versionCode).continueWith(task -> {
            AppApi.AppVersion appVersion = task.getResult();
            // A null result, from no update or a failed request, shows nothing; nor does an
            // activity the user has already left.
            if (appVersion != null && !activity.isFinishing() && !activity.isDestroyed()) {
                String appName = activity.getString(R.string.app_name);
                String desc = "Please update app for improvements in stability and performance.";
                // With installed versionName 1.2 and a required version 1.3, the text reads "This
                // app version 1.2 requires an update to 1.3 for stability improvement."
                if (appVersion.required) {
                    desc = String.format("This app version %s requires an update to %s for stability improvement.", pinfo.versionName, appVersion.version);
                }

                new MaterialDialog.Builder(activity)
                        .icon(activity.getResources().getDrawable(android.R.drawable.ic_dialog_info))
                        .title("New " + appName + " version " + appVersion.version + " available!")
                        .content(desc)
                        .positiveText("UPDATE")
                        .positiveColor(Color.BLUE)
                        .onPositive((dialog, which) ->
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getResources().getString(R.string.play_store_app_url))))
                        )
                        .autoDismiss(false)
                        .cancelable(!appVersion.required)
                        .canceledOnTouchOutside(!appVersion.required)
                        .show();
            }

            return null;
        });
    }
}
