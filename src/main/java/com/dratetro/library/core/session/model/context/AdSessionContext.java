package com.dratetro.library.core.session.model.context;

/**
 * What a session is created for; its name identifies the session in the events it publishes.
 */
public class AdSessionContext {
    private final String sessionName;

    /**
     * The name is kept as given, and a null name is passed on in events unchanged.
     */
    public AdSessionContext(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getSessionName() {
        return sessionName;
    }
}
