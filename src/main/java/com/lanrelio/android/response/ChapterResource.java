package com.lanrelio.android.response;

import java.util.List;

/**
 * A chapter of a subject with its resources. A chapter that is not enabled is locked.
 */
public class ChapterResource {
    private int id;
    private String name;
    private boolean enabled;
    private List<ChapterResourceDetails> resources;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public List<ChapterResourceDetails> getResources() {
        return resources;
    }
}
