/*
 * Read-only holder for a name and a code, with getters and no setters.
 */
package com.lanrelio.android.response;

public class SubjectNameList {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
