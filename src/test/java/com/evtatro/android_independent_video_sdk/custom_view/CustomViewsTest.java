/*
 * Draws and measures three custom views inside a set-up Robolectric activity and reads the results
 * through shadows. For CircleProgressView these are the arcs and text it draws, for FixedVideoView
 * its measured size and touch handling, and for LoadingDialog that it shows. Legacy graphics mode
 * lets ShadowCanvas record each draw call.
 */
package com.evtatro.android_independent_video_sdk.custom_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CustomViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Draws onto a fresh Canvas and returns its shadow; the assertions read recorded arcs and text
     * events by index, starting at 0.
     */
    private ShadowCanvas draw(CircleProgressView view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        return Shadow.extract(canvas);
    }

    @Test
    public void circleProgressDrawsProgressReverseAndText() {
        CircleProgressView view = new CircleProgressView(activity);
        // Measuring and laying out at 100 by 100 pixels gives the view a size before it draws.
        int exactly = MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY);
        view.measure(exactly, exactly);
        view.layout(0, 0, 100, 100);

        view.setProgress(25);
        view.setText("25%");
        ShadowCanvas canvas = draw(view);
        // The arc starts at -90 degrees, the top of the circle. Progress 25 sweeps 90 degrees, a
        // quarter of 360.
        assertEquals(-90f, canvas.getDrawnArc(0).startAngle, 0.01f);
        assertEquals(90f, canvas.getDrawnArc(0).sweepAngle, 0.01f);
        assertEquals("25%", canvas.getDrawnTextEvent(0).text);

        view.setReverse(true);
        view.setProgress(25);
        view.setText("");
        canvas = draw(view);
        // In reverse mode the sweep is the rest of the circle: 360 - 90 = 270 degrees for the same
        // progress 25.
        assertEquals(270f, canvas.getDrawnArc(0).sweepAngle, 0.01f);
        // Setting empty text keeps the earlier "25%" on screen.
        assertEquals("25%", canvas.getDrawnTextEvent(0).text);
    }

    @Test
    public void fixedVideoViewTakesSpecSizeAndSwallowsTouches() {
        FixedVideoView view = new FixedVideoView(activity);
        // The width spec is EXACTLY 320 and the height spec is AT_MOST 180. The view takes both
        // spec sizes, even though AT_MOST only sets a cap.
        view.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(180, MeasureSpec.AT_MOST));
        assertEquals(320, view.getMeasuredWidth());
        assertEquals(180, view.getMeasuredHeight());

        long now = SystemClock.uptimeMillis();
        // A true return means the view consumed the down event itself.
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0)));
    }

    @Test
    public void loadingDialogShows() {
        // A dialog built on the activity reports showing and is the latest dialog Robolectric
        // tracks.
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
