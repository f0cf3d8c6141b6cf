/*
 * Declares only a private constant TAG string and no methods.
 */
package com.lanrelio.android.notification;

public class FirebaseIDService {
    private static final String TAG = "FirebaseInstanceId";
}
