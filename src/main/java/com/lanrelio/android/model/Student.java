package com.lanrelio.android.model;

/**
 * Empty model class; the network layer imports request.Student instead.
 */
public class Student {
}
