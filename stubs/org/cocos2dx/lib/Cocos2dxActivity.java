// Stand-in for the cocos2d-x engine's activity: its onCreate makes a Cocos2dxGLSurfaceView the content.
// The engine itself (native code, renderer) is not part of this project.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No renderer is set, unlike cocos2d-x.
        setContentView(new Cocos2dxGLSurfaceView(this));
    }
}
