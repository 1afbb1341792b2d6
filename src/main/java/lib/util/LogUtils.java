/*
 * Logging helpers over android.util.Log that split long messages into chunks of at most 4000
 * characters. Each chunk is written as a separate entry under the same tag and level. Exceptions
 * get a message line followed by a stack trace line.
 */
package lib.util;

import android.util.Log;

import java.util.ArrayList;

public class LogUtils {


    /**
     * A null message gives "null" and an empty String gives "empty". Otherwise the text is cut
     * every 4000 characters: 9000 characters give chunks 0–4000, 4000–8000 and 8000–9000, three
     * entries in all.
     */
    private static ArrayList<String> splitMessage(Object message){
        ArrayList<String> splitString = new ArrayList<>();

        if (message == null) {
            splitString.add("null");
            return splitString;
        }
        // Only an empty String equals ""; another object whose text is empty yields no chunks, so
        // nothing is logged.
        if (message.equals("")){
            splitString.add("empty");
            return splitString;
        }

        String messageText = String.valueOf(message);
        for (int i = 0; i< messageText.length(); i+= 4000){
            splitString.add(messageText.substring(i,Math.min(messageText.length(),i+4000)));
        }
        return splitString;
    }



    /**
     * A null exception or a null message is logged as a fixed placeholder, so the call itself does
     * not fail.
     */
    public static void logException(String TAG,Exception e){
        if (e == null) {
            Log.e(TAG, "EXCEPTION is NULL");
            return;
        }

        Log.e(TAG, e.getMessage() == null? "EXCEPTION message is NULL":e.getMessage());
        Log.e(TAG, Log.getStackTraceString(e));
    }


    public static void logDebug(String TAG,Object message) {
        ArrayList<String>lines = splitMessage(message);
        for (String line : lines) {
            Log.d(TAG, line);
        }
    }



    /**
     * The throwable is attached to every chunk, so its stack trace is repeated once per chunk.
     */
    public static void logErrorWithCause(String TAG, Object message, Throwable e){
        ArrayList<String> lines = splitMessage(message);
        for (String line : lines){
            Log.e(TAG, line, e);
        }
    }

    public static void logError(String TAG, Object message){
        ArrayList<String> lines = splitMessage(message);
        for (String line : lines){
            Log.e(TAG, line);
        }
    }

    public static void logInfo(String TAG,Object message){
        ArrayList<String> lines = splitMessage(message);
        for (String line : lines){
            Log.i(TAG, line);
        }
    }

    public static void logVerbose(String TAG,Object message){
        ArrayList<String> lines = splitMessage(message);
        for (String line : lines){
            Log.v(TAG, line);
        }
    }

}
