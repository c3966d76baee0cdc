package com.dratetro.library.core.session;

import com.dratetro.library.core.session.deferred.DeferredAdSession;
import com.dratetro.library.core.session.model.context.AdSessionContext;

/**
 * Example: a deferred session records its ready event once and refuses a second call.
 */
public class SessionExample {
    public static void main(String[] args) {
        // The callback receives the name given to the session context.
        DeferredAdSession session = new DeferredAdSession(new AdSessionContext("example-session"),
                name -> System.out.println("ready event published for " + name));
        session.recordReadyEvent();
        // The second call throws IllegalStateException, and the callback prints only once.
        try {
            session.recordReadyEvent();
        } catch (IllegalStateException e) {
            System.out.println("second call refused: " + e.getMessage());
        }
    }
}
