/*
 * Reports true for a null or zero-length character sequence, checking null first so no method is
 * called on it.
 */
package video.api;

class TextUtils {

    static boolean isEmpty(CharSequence cs){
        return cs == null || cs.length() == 0;
    }

}
