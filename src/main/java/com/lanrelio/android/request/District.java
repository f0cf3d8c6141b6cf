/*
 * A district with an id and a name, filled only from JSON; only the name can be read back.
 */
package com.lanrelio.android.request;

public class District {
    private int id;
    private String name;

    public String getName() {
        return name;
    }
}
