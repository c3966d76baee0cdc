/*
 * Main game activity on the Cocos2d-x base. Each lifecycle and system callback runs the base
 * implementation and then forwards to SDKBox and CommonFunction. onCreate initializes SDKBox
 * before CommonFunction, and both before CommonFunction.onCreate receives the saved state. For
 * back presses and activity results, SDKBox gets the first chance, and the default handling runs
 * only when SDKBox reports that it did not consume the event.
 */
package com.galridex.secretlove2;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galridex.gameengine.CommonFunction;
import com.sdkbox.plugin.SDKBox;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs multidex support when the base context is attached, before onCreate, so classes
        // in secondary dex files can be loaded.
        android.support.multidex.MultiDex.install(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SDKBox.init(this);
        CommonFunction.init(this);

        CommonFunction.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        SDKBox.onStart();
        CommonFunction.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SDKBox.onResume();
        final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels all of this app's shown notifications every time the activity resumes.
        nm.cancelAll();

        CommonFunction.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKBox.onPause();

        CommonFunction.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKBox.onStop();

        CommonFunction.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonFunction.onDestroy();

        // Ends the whole process after cleanup, so all static state is discarded and the next
        // launch starts in a new process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void onBackPressed() {
        if (!SDKBox.onBackPressed()) {
            // When the game view lacks focus, a back press only gives focus back to it; only a
            // press while it has focus reaches the default handling.
            if (!Cocos2dxGLSurfaceView.getInstance().hasFocus())
                Cocos2dxGLSurfaceView.getInstance().requestFocus();
            else
                super.onBackPressed();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        if (!SDKBox.onActivityResult(requestCode, resultCode, intent)) {
            super.onActivityResult(requestCode, resultCode, intent);
            // CommonFunction sees the result only when SDKBox did not handle it.
            CommonFunction.onActivityResult(requestCode, resultCode, intent);
        }
    }
	
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        CommonFunction.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        CommonFunction.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
