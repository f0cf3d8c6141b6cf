/*
 * A feedback title and message with setters only, so only serialization reads them back.
 */
package com.lanrelio.android.response;

public class FeedbackRequest {
    private String title;
    private String message;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
