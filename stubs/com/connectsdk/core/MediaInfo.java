package com.connectsdk.core;

/**
 * Stand-in for Connect SDK's media description (Connect SDK is not served): what a device is told
 * to play.
 */
public class MediaInfo {
    final String url;
    final String mimeType;
    final String title;
    final SubtitleInfo subtitle;

    public MediaInfo(String url, String mimeType, String title, SubtitleInfo subtitle) {
        this.url = url;
        this.mimeType = mimeType;
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getUrl() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTitle() {
        return title;
    }

    public SubtitleInfo getSubtitleInfo() {
        return subtitle;
    }
}
