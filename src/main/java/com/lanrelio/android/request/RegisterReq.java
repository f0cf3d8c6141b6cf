package com.lanrelio.android.request;

public class RegisterReq {
    private String login;
    private String langKey;
    /**
     * null for a first registration; "merge" or "override" when the number is already known.
     */
    private String conflict;

    public void setLogin(String login) {
        this.login = login;
    }

    public void setLangKey(String langKey) {
        this.langKey = langKey;
    }

    public void setConflict(String conflict) {
        this.conflict = conflict;
    }
}
