// Stand-in for the cocos2d-x engine's GL view: a focusable view reachable through getInstance().
// There is no GL thread and no native code here, so queued events are held, never run.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain SurfaceView, where cocos2d-x extends GLSurfaceView.
 */
public class Cocos2dxGLSurfaceView extends SurfaceView {

    private static Cocos2dxGLSurfaceView instance;

    private final List<Runnable> events = new ArrayList<>();

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        instance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    /** Holds the event for the GL thread; this stand-in has none, so it is never run. */
    public void queueEvent(Runnable event) {
        synchronized (events) {
            events.add(event);
        }
    }
}
