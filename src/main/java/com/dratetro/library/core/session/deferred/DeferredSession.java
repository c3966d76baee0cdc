package com.dratetro.library.core.session.deferred;

/**
 * A session whose ready event is recorded later than its start, by an explicit call.
 */
public interface DeferredSession {
    /**
     * The implementer decides when the ready event goes out, some time after the start.
     */
    void recordReadyEvent();
}
