/*
 * Checks AppActivity's back handling. When another view holds focus, the first back gives focus
 * back to the Cocos2d-x game view without finishing the activity, and the next back finishes it.
 */
package com.galridex.secretlove2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityBackTest {

    @Test
    public void backRefocusesTheGameViewThenCloses() {
        AppActivity a = Robolectric.buildActivity(AppActivity.class).setup().get();
        View other = new View(a);
        other.setFocusable(true);
        other.setFocusableInTouchMode(true);
        // A focusable view added over the content takes focus away from the game view.
        a.addContentView(other, new ViewGroup.LayoutParams(10, 10));
        other.requestFocus();
        Cocos2dxGLSurfaceView game = Cocos2dxGLSurfaceView.getInstance();
        assertFalse(game.hasFocus());

        a.onBackPressed();
        assertTrue(game.hasFocus());
        assertFalse(a.isFinishing());

        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
