/*
 * A process-wide registry that passes video lifecycle events to every registered
 * VideoPlayerListener. It calls them in registration order on the caller's thread. The list is
 * created by the first addListener, so until then each notify method returns without doing
 * anything. Callbacks must not add or remove listeners, because the list is being iterated while
 * they run.
 */
package com.evtatro.android_independent_video_sdk.listener;

import com.evtatro.android_independent_video_sdk.VideoPlayerListener;
import com.evtatro.android_independent_video_sdk.VideoState;

import java.util.ArrayList;
import java.util.List;

public class VideoListenerManager {

	private static VideoListenerManager instance;
	/**
	 * This stays null until the first addListener call.
	 */
	private List<VideoPlayerListener> listeners;

	private VideoListenerManager() {

	}

	public static VideoListenerManager getInstance() {
		if (instance == null) {
			instance = new VideoListenerManager();
		}
		return instance;
	}

	public void notifyLoadStart() {
		if (listeners == null) {
			return;
		}
		for (VideoPlayerListener listener : listeners) {
			listener.videoDidStartLoad();
		}
	}

	public void notifyLoadFinish() {
		if (listeners == null) {
			return;
		}
		for (VideoPlayerListener listener : listeners) {
			// The load result is always reported as true.
			listener.videoDidFinishLoad(true);
		}
	}

	public void notifyLoadError(String error) {
		if (listeners == null) {
			return;
		}
		for (VideoPlayerListener listener : listeners) {
			listener.videoDidLoadError(error);
		}
	}

	public void notifyWillPresent() {
		if (listeners == null) {
			return;
		}
		for (VideoPlayerListener listener : listeners) {
			listener.videoWillPresent();
		}
	}

	public void notifyClosed() {
		if (listeners == null) {
			return;
		}
		for (VideoPlayerListener listener : listeners) {
			listener.videoDidClosed();
		}
	}

	public void notifyCompletePlay() {
		if (listeners == null) {
			return;
		}
		for (VideoPlayerListener listener : listeners) {
			listener.videoCompletePlay();
		}
	}

	public void notifyPlayError(String error) {
		if (listeners == null) {
			return;
		}
		for (VideoPlayerListener listener : listeners) {
			listener.videoPlayError(error);
		}
	}

	public void notifyAvailable(VideoState state) {
		if (listeners == null) {
			return;
		}
		for (VideoPlayerListener listener : listeners) {
			// The state is passed on unchanged to videoVailable.
			listener.videoVailable(state);
		}
	}

	public void addListener(VideoPlayerListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<VideoPlayerListener>();
		}
		// Duplicates are allowed, so a listener added twice is called twice for each event.
		listeners.add(listener);
	}

	public void removeListener(VideoPlayerListener listener) {
		if (listeners != null) {
			// List.remove drops only the first equal entry.
			listeners.remove(listener);
		}
	}

}
