package com.dratetro.library.core.session.model.context.callback;

/**
 * Receives the events a session publishes.
 */
public interface AdSessionCallback {
    /**
     * Receives the session name from the context the session was built with.
     */
    void onReadyEvent(String sessionName);
}
