/*
 * A named version value, read-only and filled from JSON as a name and value pair.
 */
package com.lanrelio.android.response;

public class ContentVersion {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
