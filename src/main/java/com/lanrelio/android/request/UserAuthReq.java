/*
 * Declares no fields, so Gson writes it as an empty JSON object.
 */
package com.lanrelio.android.request;

public class UserAuthReq {
}
