// Small working replacement for AdStir's dp helper: dp to px with the display density, rounded.
package com.ad_stir.common;

import android.content.Context;

public class Dip {

    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
