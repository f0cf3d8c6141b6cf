/*
 * Keeps the login and langKey of a registration; with no getters, nothing reads them.
 */
package com.lanrelio.android.response;

public class RegistrationResponse {
    private String login;
    private String langKey;
}
