/*
 * Shows a privacy policy built from the privacy_policy string resource. Three placeholders in it
 * are filled from static fields, and the result is rendered as HTML. Callers set the app name,
 * description and email through Companion before starting the activity, because onCreate reads
 * them once.
 */
package lib.app_common;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PrivacyActivity extends AppCompatActivity
{
    public static final Companion Companion = new Companion(null);
    private static String appName = "";
    private static String appDesc = "";
    private static String email = "";

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy);

        String policy = getResources().getString(R.string.privacy_policy);
        Intrinsics.checkExpressionValueIsNotNull(policy, "getResources().getString(R.string.privacy_policy)");
        // Each placeholder is replaced at every occurrence, case-sensitively, in the order
        // app_name, app_desc, email. A template "About @{app_name}" with appName Notes becomes
        // "About Notes". A value that itself contains a later placeholder is replaced again in a
        // later pass.
        String content = StringsKt.replace(StringsKt.replace(StringsKt.replace(policy, "@{app_name}", appName, false), "@{app_desc}", appDesc, false), "@{email}", email, false);

        TextView text = findViewById(R.id.text_privacy);
        Intrinsics.checkExpressionValueIsNotNull(text, "findViewById<TextView>(R.id.text_privacy)");
        // Html.fromHtml parses the filled text, so markup in the resource or in the substituted
        // values is rendered rather than shown literally.
        text.setText(Html.fromHtml(content));
    }


    /**
     * Static accessors for the three placeholder values. Each setter throws on null, so the
     * replace calls never receive a null value.
     */
    public static final class Companion {
        @NotNull
        public final String getAppName() {
            return PrivacyActivity.appName;
        }

        public final void setAppName( @NotNull String value) {
            Intrinsics.checkParameterIsNotNull(value, "<set-?>");
            PrivacyActivity.appName = value;
        }

        @NotNull
        public final String getAppDesc() {
            return PrivacyActivity.appDesc;
        }

        public final void setAppDesc( @NotNull String value) {
            Intrinsics.checkParameterIsNotNull(value, "<set-?>");
            PrivacyActivity.appDesc = value;
        }

        @NotNull
        public final String getEmail() {
            return PrivacyActivity.email;
        }

        public final void setEmail( @NotNull String value) {
            Intrinsics.checkParameterIsNotNull(value, "<set-?>");
            PrivacyActivity.email = value;
        }

        private Companion() {
        }

        public Companion( DefaultConstructorMarker marker) {
            this();
        }
    }
}
