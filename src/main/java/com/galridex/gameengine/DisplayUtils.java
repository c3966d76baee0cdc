/*
 * Converts dp to pixels using the activity's display metrics, truncating the float result toward
 * zero.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.util.TypedValue;

public class DisplayUtils {
     public static int dpToPx(Activity activity, int dp) {
         return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
     }
}
