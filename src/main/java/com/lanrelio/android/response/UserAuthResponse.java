/*
 * Same shape as LoginResponse: one id_token, read from the JSON answer.
 */
package com.lanrelio.android.response;

public class UserAuthResponse {
    private String id_token;

    public String getId_token() {
        return id_token;
    }
}
