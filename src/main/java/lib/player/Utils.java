/*
 * Holds helpers for the player. One formats a millisecond duration as minutes and seconds, adding
 * hours when there are any. One shows a single toast at a time on an activity's UI thread. The
 * others log an exception's message at info level, or its message and stack trace at error level.
 */
package lib.player;

import android.app.Activity;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

public class Utils {

    static Toast toast;

    public static String formatDuration(long millis) {
        // Example: 3723000 ms gives hr 1, min 2 and sec 3, so "01:02:03"; 125000 ms gives "02:05".
        long hr = millis / 3600000;
        long min = millis / 60000 % 60;
        long sec = millis / 1000 % 60;
        Time time = new Time();
        time.set((int) sec, (int) min, (int) hr, 0, 0, 0);
        return time.format(hr > 0 ? "%H:%M:%S" : "%M:%S");
    }

    public static void showToast(final Activity context, final String text){
        if (context == null)
            return;
        context.runOnUiThread(new Runnable() {
            public void run() {
                // Cancels the previous toast so that rapid calls replace it instead of queueing.
                if (toast != null)
                    toast.cancel();
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public static void logInfo(String tag, Exception er) {
        // A null exception logs nothing. Otherwise it falls back to the cause's message, then to
        // an empty string.
        String msg = null;
        if (er != null) {
            if (er.getMessage() != null)
                msg =  er.getMessage();
            else if (er.getCause() != null && er.getCause().getMessage() != null)
                msg =  er.getCause().getMessage();
            else
                msg =  "";
            Log.i(tag, msg);
        }
    }

    public static void logError(String tag, Exception er) {

        String msg = null;
        // A null exception logs the placeholder once. Otherwise the message and then the full
        // stack trace go out as two error entries.
        if (er == null )
            msg = "EXCEPTION is NULL";
        else {
            msg = er.getMessage() == null ? "EXCEPTION message is NULL" : er.getMessage();
            Log.e(tag, msg);
            msg = Log.getStackTraceString(er);
        }

        Log.e(tag, msg);
    }

}
