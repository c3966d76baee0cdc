/*
 * Connects the game activity to three ad managers and carries ad events back to the game's native
 * code. init must run first: it stores the activity and lays a full-window container over the game
 * view, and onCreate then hands both to the managers. The later lifecycle methods forward only to
 * the managers that take each event. Each onAds method queues a call to a native function on the
 * Cocos2d-x GL surface view, so the game hears about the ad on its rendering thread rather than on
 * the thread that reported it.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galridex.secretlove2.R;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import java.util.Arrays;

/**
 * Joins the ad managers to the game activity: the activity forwards its lifecycle here, and ad
 * events are handed back to the game's native code on the engine's GL thread.
 */
public class CommonFunction
{
    private static final String TAG = "CommonFunction";

    /**
     * Set by init and read by onCreate; stays null until init runs.
     */
    private static Activity       activity     = null;
    // Full-window layer over the game view that holds every ad view.
    private static RelativeLayout adsContainer = null;

    /**
     * Must be called before onCreate, which reads both the activity and the container set here.
     */
    public static void init(Activity activity)
    {
        CommonFunction.activity = activity;
        adsContainer = new RelativeLayout(activity);
        // addContentView adds the container on top of the content already set, so ads draw over
        // the game view and not in place of it.
        activity.addContentView(adsContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void onCreate(Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreate");
        // The AdMob and AdGeneration managers get the shared container to place their views in;
        // the TG manager gets only the activity and its app id.
        AdmobManager.getInstance().initialize(activity, adsContainer, activity.getString(R.string.admob_application_id));
        AdGenerationManager.getInstance().initialize(activity, adsContainer);
        TGAdManager.getInstance().init(activity, activity.getString(R.string.tgsdk_app_id));
    }

    public static void onStart()
    {
        Log.d(TAG, "onStart");
        TGAdManager.getInstance().onStart();
    }

    /**
     * Only the TG and AdGeneration managers receive resume; AdMob gets no lifecycle calls between
     * initialize and destroy.
     */
    public static void onResume()
    {
        Log.d(TAG, "onResume");
        TGAdManager.getInstance().onResume();
        AdGenerationManager.getInstance().onResume();
    }

    public static void onPause()
    {
        Log.d(TAG, "onPause");
        AdGenerationManager.getInstance().onPause();
    }

    public static void onStop()
    {
        Log.d(TAG, "onStop");
        TGAdManager.getInstance().onStop();
    }

    /**
     * Releases the managers in the reverse of the order onCreate set them up.
     */
    public static void onDestroy()
    {
        Log.d(TAG, "onDestroy");
        TGAdManager.getInstance().onDestroy();
        AdGenerationManager.getInstance().destroy();
        AdmobManager.getInstance().destroy();
    }

    // Nothing in the project takes these; they are only logged.
    public static void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        Log.d(TAG, "onActivityResult requestCode[" + requestCode + "] resultCode[" + resultCode + "] intent[" + intent + "]");
    }

    public static void onSaveInstanceState(Bundle outState)
    {
        Log.d(TAG, "onSaveInstanceState " + outState);
    }

    /**
     * Only logs the result; no manager is told about permission outcomes.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults)
    {
        Log.d(TAG, "onRequestPermissionsResult requestCode[" + requestCode + "] permissions" + Arrays.toString(permissions)
                + " grantResults" + Arrays.toString(grantResults));
    }

    // Ad events for the game: each is handed to the native code on the GL thread.
    public static void onAdsVideoReady()
    {
        Log.d(TAG, "onAdsVideoReady");
        // queueEvent runs the Runnable later on the GL thread, so the native call never runs on
        // the caller's thread; getInstance needs the game's surface view to exist already.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                nativeOnAdsVideoReady();
            }
        });
    }

    public static void onAdsVideoStarted()
    {
        Log.d(TAG, "onAdsVideoStarted");
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                nativeOnAdsVideoStarted();
            }
        });
    }

    public static void onAdsVideoReward()
    {
        Log.d(TAG, "onAdsVideoReward");
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                nativeOnAdsVideoReward();
            }
        });
    }

    public static void onAdsVideoClosed()
    {
        Log.d(TAG, "onAdsVideoClosed");
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                nativeOnAdsVideoClosed();
            }
        });
    }

    /**
     * Implemented in native code; if that library is not loaded when a queued event runs, the JVM
     * throws UnsatisfiedLinkError on the GL thread.
     */
    private static native void nativeOnAdsVideoReady();

    private static native void nativeOnAdsVideoStarted();

    private static native void nativeOnAdsVideoReward();

    private static native void nativeOnAdsVideoClosed();
}
