package com.dratetro.library.core.session.base;

import com.dratetro.library.core.session.model.context.AdSessionContext;
import com.dratetro.library.core.session.model.context.callback.AdSessionCallback;

/**
 * The state and event publishing that every ad session shares.
 */
public abstract class AdSessionBase {
    /**
     * Null is accepted here; verifySession rejects a session that lacks either value.
     */
    private final AdSessionContext adSessionContext;
    private final AdSessionCallback adSessionCallback;
    private final AdSession adSession = new AdSession();
    private final EventPublisher eventPublisher = new EventPublisher();

    protected AdSessionBase(final AdSessionContext adSessionContext, final AdSessionCallback adSessionCallback) {
        this.adSessionContext = adSessionContext;
        this.adSessionCallback = adSessionCallback;
    }

    /**
     * A session without a context or a callback has nowhere to publish its events.
     */
    protected void verifySession() {
        if (adSessionContext == null || adSessionCallback == null) {
            throw new IllegalStateException("The ad session is not valid: it has no context or no callback.");
        }
    }

    protected AdSession getAdSession() {
        return adSession;
    }

    protected EventPublisher getEventPublisher() {
        return eventPublisher;
    }

    /**
     * The session's state.
     */
    public static class AdSession {
        private boolean ready;

        public boolean isReady() {
            return ready;
        }

        /**
         * Only sets the flag and publishes nothing; nothing in this class clears it again.
         */
        public void markReady() {
            ready = true;
        }
    }

    /**
     * Delivers the session's events to its callback.
     */
    public class EventPublisher {
        public void publishReadyEvent() {
            adSessionCallback.onReadyEvent(adSessionContext.getSessionName());
        }
    }
}
