/*
 * A classroom's id and name, read-only and filled from JSON by field name.
 */
package com.lanrelio.android.response;

public class ClassroomResponse {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
