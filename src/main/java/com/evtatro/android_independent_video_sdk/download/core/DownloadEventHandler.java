/*
 * Delivers download events to registered listeners through one shared Handler. Each send method
 * packs the DownloadInfo, and for errors a DownloadError, into a Bundle and queues a Message whose
 * what code names the event. handleMessage then calls the matching callback on every listener, on
 * the thread whose looper the handler uses. The listener list is copy-on-write, so listeners can
 * be added or removed while a dispatch iterates.
 */
package com.evtatro.android_independent_video_sdk.download.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evtatro.android_independent_video_sdk.download.core.model.DownloadInfo;
import com.evtatro.android_independent_video_sdk.download.core.error.DownloadError;
import com.evtatro.android_independent_video_sdk.download.core.callback.DownloadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadEventHandler extends Handler
{
  private static DownloadEventHandler instance;
  private List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();

  /**
   * The context is not kept; the implicit no-argument Handler constructor binds to the looper of
   * the thread that first calls getInstance.
   */
  private DownloadEventHandler(Context context) {
  }

  /**
   * Created lazily on the first call; later calls ignore their context argument.
   */
  public static DownloadEventHandler getInstance(Context context) {
    if (instance == null) {
      instance = new DownloadEventHandler(context);
    }
    return instance;
  }

  @Override
  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    dispatchMessage(msg.what, msg.getData());
  }

  /**
   * Messages without a data bundle are dropped. Every listener gets the same info object; codes 0
   * to 8 match the send methods below, and any other code, including 9 from sendError, goes to
   * onError with the "error" entry, which is null when absent.
   */
  private void dispatchMessage(int what, Bundle data) {
    if (data == null) {
      return;
    }
  DownloadInfo info = (DownloadInfo) data.getSerializable("data");
    for (DownloadListener listener : this.listeners)
      switch (what) {
      case 0:
        listener.onStarted(info);
        break;
      case 1:
        listener.onProgress(info);
        break;
      case 2:
        listener.onPaused(info);
        break;
      case 3:
        listener.onResumed(info);
        break;
      case 4:
        listener.onCompleted(info);
        break;
      case 5:
        listener.onCancelled(info);
        break;
      case 6:
        listener.onInstalled(info);
        break;
      case 7:
        listener.onDeleted(info);
        break;
      case 8:
        listener.onReady(info);
        break;
      default:
        listener.onError(info, 
          (DownloadError)data.getSerializable("error"));
      }
  }

  public void addListener(DownloadListener listener){
    if (this.listeners == null) {
      throw new NullPointerException();
    }
    // The lock makes the contains-then-add check atomic between concurrent addListener calls, so
    // one listener is registered at most once.
    synchronized (this) {
      if (!this.listeners.contains(listener))
        this.listeners.add(listener);
    }
  }

  public void removeListener(DownloadListener listener) {
    this.listeners.remove(listener);
  }

  private void postEvent(int what, DownloadInfo info) {
    postEventWithError(what, info, null);
  }

  /**
   * The "data" and "error" keys must match those read in dispatchMessage; obtainMessage targets
   * this handler, so sendMessage queues the event here.
   */
  private void postEventWithError(int what, DownloadInfo info, DownloadError error) {
    Message msg = obtainMessage();
    msg.what = what;

    Bundle bundle = new Bundle();
    bundle.putSerializable("data", info);
    if (error != null) {
      bundle.putSerializable("error", error);
    }
    msg.setData(bundle);
    sendMessage(msg);
  }

  public void sendStarted(DownloadInfo info) {
    postEvent(0, info);
  }

  public void sendProgress(DownloadInfo info) {
    postEvent(1, info);
  }

  public void sendPaused(DownloadInfo info) {
    postEvent(2, info);
  }

  public void sendResumed(DownloadInfo info) {
    postEvent(3, info);
  }

  public void sendCompleted(DownloadInfo info) {
    postEvent(4, info);
  }

  public void sendCancelled(DownloadInfo info) {
    postEvent(5, info);
  }

  public void sendInstalled(DownloadInfo info) {
    postEvent(6, info);
  }

  public void sendDeleted(DownloadInfo info) {
    postEvent(7, info);
  }

  public void sendReady(DownloadInfo info) {
    postEvent(8, info);
  }

  public void sendError(DownloadInfo info, DownloadError error) {
    postEventWithError(9, info, error);
  }
}
