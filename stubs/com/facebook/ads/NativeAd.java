// Stand-in for the Facebook Audience Network SDK: a native ad made for a placement, with texts
// derived from the placement id; images are never fetched, downloadAndDisplayImage sets a solid placeholder.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class NativeAd {

    /** An image of the ad (here only its icon). */
    public static final class Image {

        private Image() {
        }
    }

    private final String placementId;
    private final Image icon = new Image();

    /**
     * Its texts exist at once; the real SDK fills them only after loadAd succeeds.
     */
    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public Image getAdIcon() {
        return icon;
    }

    public String getAdTitle() {
        return "Ad " + placementId;
    }

    public String getAdBody() {
        return "Native ad of placement " + placementId;
    }

    public String getAdCallToAction() {
        return "Learn More";
    }

    /** The stand-in's ads have no social context. */
    public String getAdSocialContext() {
        return null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
    }

    /** A click on the view counts as a click on the ad; the stand-in logs it. */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(v -> Log.d("NativeAd", "click " + placementId));
    }
}
