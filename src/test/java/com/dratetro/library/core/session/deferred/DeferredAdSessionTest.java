/*
 * Checks DeferredAdSession's ready-event rules with a callback that appends the session name to a
 * list. A session publishes once and throws on a second call. A callback that throws leaves the
 * session not ready, so calling again publishes again. A null context or callback is refused
 * before anything is published.
 */
package com.dratetro.library.core.session.deferred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.dratetro.library.core.session.model.context.AdSessionContext;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DeferredAdSessionTest {

    /**
     * JUnit makes a new test instance for each test, so every test starts with an empty list.
     */
    private final List<String> published = new ArrayList<>();

    @Test
    public void recordsTheReadyEventOnceAndRefusesASecondCall() {
        DeferredAdSession session = new DeferredAdSession(new AdSessionContext("s1"), published::add);

        session.recordReadyEvent();
        assertEquals(List.of("s1"), published);

        // The second call throws and the list still holds one entry, so a refused call publishes
        // nothing.
        assertThrows(IllegalStateException.class, session::recordReadyEvent);
        assertEquals(List.of("s1"), published);
    }

    @Test
    public void aFailedPublishLeavesTheSessionNotReadySoARetryWorks() {
        // The callback adds the name first and throws only when the list then holds one entry, so
        // the first attempt fails and the retry succeeds.
        DeferredAdSession session = new DeferredAdSession(new AdSessionContext("s2"), name -> {
            published.add(name);
            if (published.size() == 1) {
                throw new RuntimeException("callback failed");
            }
        });

        assertThrows(RuntimeException.class, session::recordReadyEvent);
        session.recordReadyEvent();
        // Both attempts reached the callback, so the failed publish was not counted as done.
        assertEquals(List.of("s2", "s2"), published);
    }

    @Test
    public void aSessionWithoutAContextOrCallbackIsRefusedBeforePublishing() {
        assertThrows(IllegalStateException.class, new DeferredAdSession(null, published::add)::recordReadyEvent);
        assertThrows(IllegalStateException.class,
                new DeferredAdSession(new AdSessionContext("s3"), null)::recordReadyEvent);
        // Neither refused session reached the callback.
        assertEquals(List.of(), published);
    }
}
