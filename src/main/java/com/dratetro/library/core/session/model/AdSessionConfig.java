/*
 * Holds a tag string and an enabled flag, both fixed at construction; the one-argument constructor
 * leaves the flag false.
 */
package com.dratetro.library.core.session.model;

public class AdSessionConfig {
    private String tag;
    private boolean enabled;

    public AdSessionConfig(String tag) {
        this(tag, false);
    }

    public AdSessionConfig(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }

    public String getTag() {
        return this.tag;
    }

    public boolean getEnabled() {
        return this.enabled;
    }
}
