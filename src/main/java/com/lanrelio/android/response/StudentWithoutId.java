/*
 * Collects a new student's details through setters only. It has no id field. Class and district
 * are nested objects, so the JSON holds each one as an object with an id and a name, such as
 * {"id":1,"name":"Class 5"} under className.
 */
package com.lanrelio.android.response;

import com.lanrelio.android.request.District;

/**
 * A new student as sent to the backend, which gives it its id.
 */
public class StudentWithoutId {
    private String name;
    private String schoolName;
    /**
     * Named className, but it holds the whole class object, not a string.
     */
    private ClassroomResponse className;
    private District district;
    private String gender;
    private String firebaseId;

    public void setName(String name) {
        this.name = name;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setClassName(ClassroomResponse className) {
        this.className = className;
    }

    public void setDistrict(District district) {
        this.district = district;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }
}
