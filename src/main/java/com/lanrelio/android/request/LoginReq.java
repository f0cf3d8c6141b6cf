/*
 * Holds the login fields under the JSON names the authenticate call uses. It is write-only, and
 * nothing reads the fields back.
 */
package com.lanrelio.android.request;

public class LoginReq {
    private String username;
    private String password;
    private boolean rememberMe;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }
}
