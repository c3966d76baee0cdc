package com.dratetro.library.core.session.deferred;

import com.dratetro.library.core.session.base.AdSessionBase;
import com.dratetro.library.core.session.model.context.AdSessionContext;
import com.dratetro.library.core.session.model.context.callback.AdSessionCallback;

/**
 * {@link DeferredAdSession} is used when sending of {@link #recordReadyEvent()} is deferred.
 */
public class DeferredAdSession extends AdSessionBase implements DeferredSession {

    public DeferredAdSession(final AdSessionContext adSessionContext, final AdSessionCallback adSessionCallback) {
        super(adSessionContext, adSessionCallback);
    }

    /*
     * Record the Ready Event. May only be called once per session.
     */

    @Override
    public void recordReadyEvent() {
        // Checked before the ready state, so an invalid session fails here first.
        verifySession();

        // A second call throws, so the ready event is published at most once per session.
        if (getAdSession().isReady()) {
            throw new IllegalStateException("The AVID ad session is already ready. " +
                    "Please ensure you are only calling recordReadyEvent once for the deferred AVID ad session.");
        }

        // The event is published before the session is marked ready; if publishing throws, the
        // session stays not ready and the call can be retried.
        getEventPublisher().publishReadyEvent();
        getAdSession().markReady();
    }

}
