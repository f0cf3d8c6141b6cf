/*
 * Pairs a class with a subject name under its own id, both as nested objects read from JSON; there
 * are no setters.
 */
package com.lanrelio.android.response;

public class SubjectBasedonClass {
    private int id;
    private ClassroomResponse className;
    private SubjectNameList subjectName;

    public int getId() {
        return id;
    }

    public ClassroomResponse getClassName() {
        return className;
    }

    public SubjectNameList getSubjectName() {
        return subjectName;
    }
}
