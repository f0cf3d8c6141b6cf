package com.lanrelio.android.response;

public class SubjectNameList {
}
