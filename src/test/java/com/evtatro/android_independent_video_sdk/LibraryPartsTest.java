/*
 * Exercises three shared pieces of the library under Robolectric. It covers listener add, remove
 * and notify order on the VideoListenerManager singleton, typed read and write through
 * SharedPrefsHelper, and replay broadcasts through LocalBroadcaster. Each test uses the
 * Robolectric application as its context.
 */
package com.evtatro.android_independent_video_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.evtatro.android_independent_video_sdk.broadcast.LocalBroadcaster;
import com.evtatro.android_independent_video_sdk.listener.VideoListenerManager;
import com.evtatro.android_independent_video_sdk.util.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    @Test
    public void videoListenerManagerAddRemoveNotify() {
        // The manager is a process-wide singleton, so listeners added here stay registered after
        // this test.
        VideoListenerManager manager = VideoListenerManager.getInstance();
        RecordingListener kept = new RecordingListener();
        RecordingListener removed = new RecordingListener();
        manager.addListener(kept);
        manager.addListener(removed);
        // Both listeners are registered at this point, so each records loadStart.
        manager.notifyLoadStart();
        manager.removeListener(removed);
        // Sent after removal, so only the kept listener sees this and every later event;
        // notifyLoadFinish reports the load as cached, giving loadFinish:true.
        manager.notifyLoadFinish();
        manager.notifyLoadError("e1");
        manager.notifyWillPresent();
        manager.notifyClosed();
        manager.notifyCompletePlay();
        manager.notifyPlayError("e2");
        manager.notifyAvailable(VideoState.VideoStateDownloading);
        // The removed listener holds only the one event it got before removal.
        assertEquals(Arrays.asList("loadStart"), removed.events);
        assertEquals(Arrays.asList("loadStart", "loadFinish:true", "loadError:e1", "present", "closed", "complete",
                "playError:e2", "state:VideoStateDownloading"), kept.events);
    }

    @Test
    public void sharedPrefsTypedPutGet() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsHelper.putValue(app, "s", "text");
        SharedPrefsHelper.putValue(app, "i", 3);
        SharedPrefsHelper.putValue(app, "b", true);
        SharedPrefsHelper.putValue(app, "f", 1.5f);
        SharedPrefsHelper.putValue(app, "l", 9L);
        SharedPrefsHelper.putValue(app, "d", 2.5d); // other types are kept as text
        assertEquals("text", SharedPrefsHelper.getValue(app, "s", ""));
        assertEquals(3, SharedPrefsHelper.getValue(app, "i", 0));
        assertEquals(true, SharedPrefsHelper.getValue(app, "b", false));
        assertEquals(1.5f, SharedPrefsHelper.getValue(app, "f", 0f));
        assertEquals(9L, SharedPrefsHelper.getValue(app, "l", 0L));
        // The double was kept as text, so it reads back as the string 2.5 when a string default is
        // given.
        assertEquals("2.5", SharedPrefsHelper.getValue(app, "d", ""));
        // A missing key gives back the default, here 7.
        assertEquals(7, SharedPrefsHelper.getValue(app, "missing", 7));
        // The default's type picks the read; with a null default the result is null even though s
        // holds text.
        assertNull(SharedPrefsHelper.getValue(app, "s", null));
    }

    @Test
    public void replayBroadcastReachesOnlyRegisteredReceivers() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> got = new ArrayList<>();
        BroadcastReceiver registered = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add("registered:" + intent.getAction());
            }
        };
        BroadcastReceiver unregistered = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add("unregistered");
            }
        };
        LocalBroadcaster broadcaster = LocalBroadcaster.getInstance(app);
        broadcaster.register(new IntentFilter("action_replay"), registered);
        // Both receivers listen for the same action, so only the unregister call decides which one
        // hears it.
        broadcaster.register(new IntentFilter("action_replay"), unregistered);
        broadcaster.unregister(unregistered);
        broadcaster.sendReplay();
        // Delivery is posted to the main looper, so the looper must run before the receivers are
        // called.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the still-registered receiver ran, and it saw the action name action_replay.
        assertEquals(Arrays.asList("registered:action_replay"), got);
    }
}
