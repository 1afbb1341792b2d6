/*
 * Licenses screen. A text view shows a static credits text, and a LicenseListFragment built from a
 * fixed list of integers fills R.id.layout_license. The credits text is a static field shared by
 * every instance and replaced through Companion, so a new value must be set before the activity is
 * created for it to appear.
 */
package lib.app_common;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LicensesActivity extends AppCompatActivity
{
    public static final Companion Companion = new Companion(null);
    /**
     * Static, so a value set through Companion.setCustomText applies to every LicensesActivity
     * created later in the process.
     */
    private static String customText =
            "All images and icons are licensed by \n" +
            "http://creativecommons.org/licenses/by/3.0/\n" +
            "https://material.io/tools/icons/ \n" +
            "https://www.flaticon.com/ \n" +
            "https://www.freepik.com/\"";

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_licenses);

        TextView text = findViewById(R.id.text);
        Intrinsics.checkExpressionValueIsNotNull(text, "text");
        text.setText(customText);

        // These five integers go unchanged to LicenseListFragment.newInstance; what they select is
        // up to that fragment.
        ArrayList<Integer> extraLibraries = new ArrayList();
        extraLibraries.add(256);
        extraLibraries.add(65536);
        extraLibraries.add(131072);
        extraLibraries.add(262144);
        extraLibraries.add(524288);

        // Built on every onCreate, but used only when there is no saved state.
        com.b.a.b.a.LicenseListFragment licenseFragment = com.b.a.b.a.LicenseListFragment.newInstance(extraLibraries);
        // The fragment is added to R.id.layout_license on the first onCreate only; after a
        // recreation the fragment manager restores it there.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.layout_license, licenseFragment)
                    .commit();
        }
    }

    public static final class Companion {
        @NotNull
        public final String getCustomText() {
            return LicensesActivity.customText;
        }

        /**
         * A null value throws before anything is stored, so customText is never null.
         */
        public final void setCustomText( @NotNull String value) {
            Intrinsics.checkParameterIsNotNull(value, "<set-?>");
            LicensesActivity.customText = value;
        }

        private Companion() {
        }

        public Companion( DefaultConstructorMarker marker) {
            this();
        }
    }
}
