package com.lanrelio.android.request;

import com.lanrelio.android.response.ClassroomResponse;

/**
 * A student of the signed-in family, as the backend lists and stores it.
 */
public class Student {
    private int id;
    private String name;
    private String schoolName;
    private String gender;
    private String firebaseId;
    private ClassroomResponse className;
    private District district;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ClassroomResponse getClassName() {
        return className;
    }
}
