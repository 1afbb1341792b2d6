/*
 * Utility methods for Android apps: reading a theme color, reading the app's package info,
 * escaping a string for use as a file name, and launching toasts, email choosers and file viewers
 * through Intents. The feedback sender builds its subject from a string resource and hands it to
 * the email sender. Toasts are posted through UiTasks, so callers on any thread can use them.
 */
package lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import java.util.regex.Pattern;

public class AndroidUtils {


    /**
     * Reads attrId from the style given by resId; getColor returns 0 (transparent) when the
     * attribute has no color value.
     */
    public static int getThemeColor(Context context, int attrId) {
        final TypedValue unused = new TypedValue();
        final int resId = unused.data;
        TypedArray arr = context.obtainStyledAttributes(resId, new int[] { attrId });
        int color = arr.getColor(0, 0);
        // The TypedArray must be recycled after use; it is a pooled object.
        arr.recycle();
        return color;
    }


    /**
     * Never returns null: on any failure it prints the trace and returns an empty PackageInfo
     * whose fields keep their defaults.
     */
    public static PackageInfo getPackageInfo(Context context){
        PackageInfo pinfo = null;
        try{
        pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            pinfo = new PackageInfo();
        }
        return pinfo;
    }


    /**
     * Each character below 32, at or above 127, or in the listed reserved set becomes '%' plus
     * lowercase hex; for example "a/b" becomes "a%2fb", and a leading '.' becomes "%2e" while
     * later dots stay.
     */
    public static String encodeFileName(String name) {
        int length = name.length();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char c = name.charAt(i);
            if (c < 32 || c >= 127 ||
                    c == 0x2f || // /
                    c == 0x7c || // |
                    c == 0x5c || // \
                    c == 0x3f || // ?
                    c == 0x2a || // *
                    c == 0x3c || // <
                    c == 0x22 || // "
                    c == 0x3a || // :
                    c == 0x3e || // >
                    c == 0x2b || // +
                    c == 0x5b || // [
                    c == 0x5d || // ]
                    c == 0x27 || // '
                    c == 0x2e && i == 0 || // .
                    c == 0x25) { // %
                sb.append('%');
                // Pads values below 16 to two digits, so a tab (9) becomes "%09" and not "%9";
                // characters above 255 give more than two hex digits.
                if(c<16) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static void sendFeedback(Activity activity, String to) {
        // The app name comes from the hard-coded id in ResourceIds.Strings.app_name.
        String subject = "Feedback From " + activity.getResources().getString(ResourceIds.Strings.app_name) + " App";
        String chooserTitle = "Send Email:";
        sendEmail(activity, to, subject,"",chooserTitle);
    }

    /**
     * The message is logged at once, but the toast is posted through UiTasks; concatenating with
     * "" turns a null message into "null", and any toast failure is swallowed.
     */
    public static void showToast(final Context ctx, final String message) {
        Log.i("toast","" + message);
        UiTasks.execute(new Runnable() {
            @Override
            public void run() {
                    try{
                        new Toast(ctx);
                Toast.makeText(ctx, "" + message, Toast.LENGTH_LONG).show();

                }catch(Exception ex){}
            }
        });
    }
    /**
     * Shows a chooser for a VIEW intent on the url with an explicit MIME type; any failure, such
     * as no matching app, is shown to the user as a toast of the exception message.
     */
    public static void openFile(Context ctx,String url,String mime_type){
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
            intent.setDataAndType(Uri.parse(url), mime_type);
            ctx.startActivity(Intent.createChooser(intent, "open with"));
        }catch (Exception ex){showToast(ctx,ex.getMessage());}

    }
    public static void sendEmail(Context ctx,String to,String subject,String message,String chooserTitle){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT,subject);
        intent.putExtra(Intent.EXTRA_TEXT   , message);

        // The message/rfc822 type makes the chooser offer apps that handle email.
        intent.setType("message/rfc822");
        ctx.startActivity(Intent.createChooser(intent, chooserTitle));
    }
    /**
     * Matches "<br>", "<br/>" and "<br />", with any number of spaces before the slash.
     */
    private static final Pattern lineBreakPattern = Pattern.compile("<br */?>");

}
