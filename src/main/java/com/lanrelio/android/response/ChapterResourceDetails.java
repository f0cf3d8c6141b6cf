package com.lanrelio.android.response;

/**
 * One resource of a chapter. type is VIDEO, QUESTION, BOOK, QPDF or APDF.
 */
public class ChapterResourceDetails {
    private int id;
    private String name;
    private String type;
    private String url;
    private String offlineUrl;
    private String youtubeId;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getOfflineUrl() {
        return offlineUrl;
    }

    public String getYoutubeId() {
        return youtubeId;
    }
}
