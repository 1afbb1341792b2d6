/*
 * Shows an about screen with the app name and installed version, plus three buttons that open the
 * privacy page, send feedback by email, and list licenses. Views are found through a per-activity
 * cache map, so looking up the same id again skips findViewById. onCreate injects dependencies
 * first, then inflates the layout and attaches the click listeners.
 */
package webplayer.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dagger.android.AndroidInjection;

import com.mellania.QKSMS.common.base.BaseActivity;

import java.util.HashMap;

import lib.app_common.LicensesActivity;
import lib.app_common.PrivacyActivity;
import lib.util.AndroidUtils;

import org.jetbrains.annotations.Nullable;

import webplayer.core.Config;

public final class AboutActivity extends BaseActivity {
    /**
     * Created lazily on the first lookup; it maps view ids to the views found.
     */
    private HashMap _$_findViewCache;

    @Override
    public View _$_findCachedViewById(int i) {
        // An id that findViewById cannot find is stored as null. Because a null hit falls through,
        // that id is searched again on every later call.
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        view = findViewById(i);
        _$_findViewCache.put(Integer.valueOf(i), view);
        return view;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        // Injection runs before super.onCreate so that the colors and prefs fields are already set
        // when BaseActivity's onCreate runs.
        AndroidInjection.inject(this);
        super.onCreate(bundle);
        setContentView(www.webplayer.R.layout.activity_about);
        PackageInfo packageInfo = AndroidUtils.getPackageInfo(this);
        TextView textView = (TextView) _$_findCachedViewById(com.mellania.QKSMS.R.id.text_title);
        // Produces a title such as "<app name> - 2.0" when the installed versionName is "2.0".
        textView.setText(getString(www.webplayer.R.string.app_name) + " - " + packageInfo.versionName);
        _$_findCachedViewById(com.mellania.QKSMS.R.id.button_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // PrivacyActivity reads its email, name and description from static companion
                // fields, so all three must be set before it starts.
                PrivacyActivity.Companion.setEmail(Config.INSTANCE.getFEEDBACK_EMAIL());
                PrivacyActivity.Companion.setAppName(AboutActivity.this.getString(www.webplayer.R.string.app_name));
                PrivacyActivity.Companion.setAppDesc("player for the web");
                AboutActivity.this.startActivity(new Intent(AboutActivity.this, PrivacyActivity.class));
            }
        });
        _$_findCachedViewById(com.mellania.QKSMS.R.id.button_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AndroidUtils.sendFeedback(AboutActivity.this, Config.INSTANCE.getFEEDBACK_EMAIL());
            }
        });
        _$_findCachedViewById(com.mellania.QKSMS.R.id.button_licenses).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AboutActivity.this.startActivity(new Intent(AboutActivity.this, LicensesActivity.class));
            }
        });
    }
}
