package lib.util;

/**
 * Classifies MIME type strings as video or audio by substring matching.
 */
public class MimeChecks {
    /**
     * "video" is matched case-sensitively, while the playlist types are compared after
     * lowercasing.
     */
    public static boolean isVideoMimeType(String mime_type){
        if(mime_type == null) return false;
        return mime_type.contains("video")
                || mime_type.toLowerCase().contains("application/vnd.apple.mpegurl")
                || mime_type.toLowerCase().contains("application/x-mpegurl");
    }
    public static boolean isAudioMimeType(String mime_type) {
        if(mime_type != null && mime_type.contains("audio")) return true;
        return false;
    }

}
