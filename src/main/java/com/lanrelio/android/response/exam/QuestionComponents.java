/*
 * One piece of a question statement; it carries only its text.
 */
package com.lanrelio.android.response.exam;

public class QuestionComponents {
    private String text;

    public String getText() {
        return text;
    }
}
