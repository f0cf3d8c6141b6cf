/*
 * Carries the token from the login answer; the field name id_token matches the JSON key.
 */
package com.lanrelio.android.response;

public class LoginResponse {
    private String id_token;

    public String getId_token() {
        return id_token;
    }
}
