package com.connectsdk.core;

/**
 * Stand-in for Connect SDK's subtitle track description (Connect SDK is not served): a subtitle
 * file's url and label.
 */
public class SubtitleInfo {
    final String url;
    final String label;
    String language;

    SubtitleInfo(Builder builder) {
        url = builder.url;
        label = builder.label;
    }

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }

    /**
     * This builder has no language setter, unlike Connect SDK's, so this stays null.
     */
    public String getLanguage() {
        return language;
    }

    public static class Builder {
        final String url;
        String label;

        public Builder(String url) {
            this.url = url;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public SubtitleInfo build() {
            return new SubtitleInfo(this);
        }
    }
}
