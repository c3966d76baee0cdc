/*
 * Keeps one process-wide manager that places ADG ad views over a RelativeLayout supplied by
 * initialize, each inside its own FrameLayout sized and positioned from game-space values mapped
 * onto the real screen. Banner creation and show or hide changes are posted to the activity's UI
 * thread, while onResume, onPause and destroy act on the calling thread. Each banner's listener
 * builds a view tree for any NativeAd the ADG view hands back and stacks it over the ADG view in
 * the same FrameLayout. initialize must come before addBanner, and destroy resets the manager so a
 * later initialize can bind a new activity and container.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ad_stir.common.Dip;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdGenerationManager
{
    /**
     * Created lazily by getInstance and kept for the life of the process; destroy resets the
     * manager's state but not this reference.
     */
    private static AdGenerationManager instance = null;

    // Fields
    private boolean             initialized  = false;
    /**
     * Set by initialize and used to build views and to post work to the UI thread; null until
     * then.
     */
    private Activity            activity     = null;
    /**
     * Parent of every banner's FrameLayout: addBanner adds to it and destroy removes from it.
     */
    private RelativeLayout      container    = null;
    /**
     * Copy-on-write, so the loops in show, hide, pause, resume and destroy iterate a snapshot and
     * never throw ConcurrentModificationException while a posted addBanner appends on the UI
     * thread.
     */
    private List<AdGenerationBanner>   banners      = null;

    private AdGenerationManager()
    {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public synchronized static AdGenerationManager getInstance()
    {
        if (instance == null)
        {
            instance = new AdGenerationManager();
        }
        return instance;
    }

    /**
     * Only the first call, or the first after destroy, stores the activity and container. Later
     * calls are ignored.
     */
    public synchronized void initialize(Activity activity, RelativeLayout container)
    {
        if (!initialized)
        {
            this.activity = activity;
            this.container = container;
            // A fresh list per initialize cycle, so banners from before a destroy are not carried
            // into the new one.
            this.banners = new CopyOnWriteArrayList<AdGenerationBanner>();

            initialized = true;
        }
    }

    // Methods for ads banner
    public void addBanner(final int id,
                          final String adGenerationAdId,
                          final float offsetGameX,
                          final float offsetGameY,
                          final float unitWidth,
                          final float unitHeight,
                          final float gameScreenWidth,
                          final float gameScreenHeight,
                          final float realScreenWidth,
                          final float realScreenHeight,
                          final boolean isTablet,
                          final String align)
    {
        // Uses activity without a check, so initialize must have run first. The banner is built
        // and listed on the UI thread after this method returns; a showBanner for the same id
        // whose loop runs before then finds no match and does nothing.
        this.activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                final AdGenerationBanner banner = new AdGenerationBanner(activity,
                        adGenerationAdId,
                        id,
                        offsetGameX,
                        offsetGameY,
                        unitWidth,
                        unitHeight,
                        gameScreenWidth,
                        gameScreenHeight,
                        realScreenWidth,
                        realScreenHeight,
                        isTablet,
                        align);

                // New banners start hidden until showBanner is called for their id.
                banner.setVisible(false);
                container.addView(banner.getContainer());
                // Duplicate ids are all stored, but show and hide stop at the first match in
                // insertion order.
                banners.add(banner);
            }
        });
    }

    /**
     * Does nothing before initialize or after destroy; otherwise each banner clears its paused
     * flag and restarts its ADG view, which lets the failure handler restart it again.
     */
    public void onResume()
    {
        if (this.initialized)
        {
            for (final AdGenerationBanner banner : this.banners)
            {
                Log.d("AdsBannerAdGeneration", "onResume");
                banner.resume();
            }
        }
    }

    /**
     * Marks each banner paused and stops its ADG view; while paused, onFailedToReceiveAd no longer
     * restarts the view.
     */
    public void onPause()
    {
        if (this.initialized)
        {
            for (final AdGenerationBanner banner : this.banners)
            {
                Log.d("AdsBannerAdGeneration", "onPause");
                banner.pause();
            }
        }
    }

    /**
     * Banners are destroyed and taken out of the list and the container. The next initialize takes
     * a new activity and container.
     */
    public void destroy()
    {
        if (this.initialized)
        {
            for (final AdGenerationBanner banner : this.banners)
            {
                banner.destroy();
                container.removeView(banner.getContainer());
            }
            // The list is emptied in place; the next initialize assigns a new one anyway.
            this.banners.clear();
            initialized = false;
        }
    }

    /**
     * Looks up the first banner with this id on the calling thread and posts only the visibility
     * change; an unknown id is ignored.
     */
    public void showBanner(int id)
    {
        if (initialized)
        {
            for (final AdGenerationBanner banner : banners)
            {
                if (banner.getId() == id)
                {
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            banner.setVisible(true);
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * Mirror of showBanner: the first match is set INVISIBLE on the UI thread and keeps its place
     * in the layout.
     */
    public void hideBanner(int id)
    {
        if (initialized)
        {
            for (final AdGenerationBanner banner : this.banners)
            {
                if (banner.getId() == id)
                {
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            banner.setVisible(false);
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * One ad slot: a FrameLayout positioned in screen pixels that holds the ADG view and, once a
     * native ad arrives, the card built for it on top. The geometry fields keep the game-space
     * values given at construction.
     */
    private class AdGenerationBanner
    {
        // Fields
        private int id;
        /**
         * Starts INVISIBLE; its x and y are set once in the constructor and not updated
         * afterwards.
         */
        private FrameLayout container;
        /**
         * Created, configured, started and given its listener in the constructor; resume, pause
         * and destroy act on it.
         */
        private ADG adView;
        /**
         * Unit size in dp before scaling; the int casts passed to dipToPx drop any fraction.
         */
        private float widthDp;
        private float heightDp;
        private float offsetX;
        private float offsetY;
        /**
         * Game-screen size that offsets and unit sizes are measured against.
         */
        private float refWidth;
        private float refHeight;
        /**
         * Real screen size; values mapped with it feed setX and setY, which take pixels.
         */
        private float screenWidth;
        private float screenHeight;
        /**
         * Set by pause and cleared by resume; the failure handler reads it to skip restarting a
         * paused view.
         */
        private boolean paused = false;

        /**
         * When called from addBanner this runs on the UI thread. Steps run in order: compute the
         * scaled pixel size, configure and start the ADG view, position the container, attach the
         * listener, then add the ADG view to the container.
         */
        AdGenerationBanner(Activity activity,
                           final String adGenerationAdId,
                           final int id,
                           final float offsetGameX,
                           final float offsetGameY,
                           final float unitWidth,
                           final float unitHeight,
                           final float gameScreenWidth,
                           final float gameScreenHeight,
                           final float realScreenWidth,
                           final float realScreenHeight,
                           final boolean isTablet,
                           final String align)
        {
            this.id = id;
            this.offsetX = offsetGameX;
            this.offsetY = offsetGameY;
            this.widthDp = unitWidth;
            this.heightDp = unitHeight;
            this.refWidth = gameScreenWidth;
            this.refHeight = gameScreenHeight;
            this.screenWidth = realScreenWidth;
            this.screenHeight = realScreenHeight;

            container = new FrameLayout(activity);
            container.setVisibility(View.INVISIBLE);

            // Calculating scale of ad
            int adWidthPx = Dip.dipToPx(activity, (int)this.widthDp);
            int adHeightPx = Dip.dipToPx(activity, (int)this.heightDp);

            float scale = 1.0f;
            // Tall screens scale by width, others by height
            if (screenHeight / screenWidth >= 1.5f)
            {
                // The scaled width becomes widthDp * 2 / refWidth of the real screen width,
                // whatever dipToPx returned: widthDp 320, refWidth 640 on a 1080 x 1920 screen
                // (ratio 1.78) gives scale = 1080 / adWidthPx, so the banner ends up about 1080 px
                // wide.
                scale = this.widthDp * 2.0f / this.refWidth * this.screenWidth / adWidthPx;
            } else {
                // Same rule on height for screens with height/width under 1.5: heightDp 50,
                // refHeight 1136 and screenHeight 1136 give a scaled height of about 100 px.
                scale = this.heightDp * 2.0f / this.refHeight * this.screenHeight / adHeightPx;
            }
            // Both sizes use one factor, so their ratio holds apart from int truncation, which can
            // lose up to one pixel each.
            adWidthPx = (int) (adWidthPx * scale);
            adHeightPx = (int) (adHeightPx * scale);

            this.adView = new ADG(activity);
            this.adView.setLocationId(adGenerationAdId);

            // Scaled width back in dp: 1080 px at density 3 is 360 dp.
            float pxToDpRatio = adWidthPx / activity.getResources().getDisplayMetrics().density;
            // Ratio of scaled dp width to unit width, for example 360 / 320 = 1.125, passed to
            // setAdScale.
            float adScaleX = pxToDpRatio / this.widthDp;

            float adWidth = pxToDpRatio;
            // Height follows the unit aspect ratio rather than adHeightPx: 360 / 320 * 50 = 56.25
            // dp, which the ceil below turns into 57; the width 360 stays 360.
            float adHeight = pxToDpRatio / unitWidth * unitHeight;

            this.adView.setAdFrameSize(ADG.AdFrameSize.FREE.setSize((int)Math.ceil(adWidth), (int)Math.ceil(adHeight)));
            this.adView.setAdScale(adScaleX);
            this.adView.setReloadWithVisibilityChanged(false);
            this.adView.setFillerRetry(false);
            this.adView.setUsePartsResponse(isTablet);
            this.adView.setEnableTestMode(true);
            this.adView.start();

            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            // The ADG view's layout box uses the scaled pixel size, not the rounded-up dp frame
            // size.
            frameLayoutParams.width = adWidthPx;
            frameLayoutParams.height = adHeightPx;
            // Centers the slot horizontally on offsetX mapped to the screen: offsetX 320 of 640 on
            // a 1080 px screen with a 1080 px ad gives 540 - 540 = 0.
            container.setX(this.offsetX / this.refWidth * this.screenWidth - (adWidthPx / 2));
            // Any align other than "top", in any letter case, including null, measures offsetY up
            // from the bottom edge.
            if ("top".equalsIgnoreCase(align))
            {
                // offsetY counts down from the top edge and the slot is centered on it.
                container.setY(this.offsetY / this.refHeight * this.screenHeight - (adHeightPx / 2));
            }
            else
            {
                // Bottom-based: offsetY 100 of 1136 on a 1920 px screen with a 100 px ad gives
                // 1920 - 50 - 169.0, about 1701 px.
                container.setY(this.screenHeight - (adHeightPx / 2) - this.offsetY / this.refHeight * this.screenHeight);
            }

            // Finals captured by the anonymous listener; actualScale is the unrounded scale that
            // drives text sizes and toPx in the native card.
            final ADG adg = this.adView;
            final float widthDp = this.widthDp;
            final float heightDp = this.heightDp;
            final float actualScale = scale;
            this.adView.setAdListener(new ADGListener()
            {
                // The card of the last native ad, which the next one replaces.
                private FrameLayout nativeLayout;

                @Override
                public void onReceiveAd()
                {
                    Log.d("AdsBannerAdGeneration", "onReceiveAd");
                }

                // Anything other than a NativeAd is only logged. The card is built, registered for
                // interaction as a whole, handed to the ADG view, and then swapped in for the
                // previous card.
                @Override
                public void onReceiveAd(Object object)
                {
                    Log.d("AdsBannerAdGeneration", "onReceiveAd native ad");
                    if (adg != null && object instanceof NativeAd)
                    {
                        final NativeAd nativeAd = (NativeAd)object;
                        final FrameLayout nativeAdLayout = buildNativeLayout(nativeAd, activity);

                        // buildNativeLayout registered only the media area; this call registers
                        // the whole card.
                        nativeAd.registerViewForInteraction(nativeAdLayout);

                        // The native views are added on top of the ADG view in the same container.
                        // A new callback's layout takes the place of the old one.
                        adg.delegateViewManagement(nativeAdLayout);

                        // Add the view you got into an existing view hierarchy.
                        container.removeView(nativeLayout);
                        // Remembered so that the next native ad can remove this card before adding
                        // its own.
                        nativeLayout = nativeAdLayout;
                        // FrameLayout converts these LinearLayout params into its own, so only the
                        // wrap-content width and height carry over and the card sits at the
                        // container's top-start corner.
                        container.addView(nativeAdLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                }

                // Builds a white card whose inner frame is widthDp by heightDp through toPx: a
                // header row with icon, bold title and a "Sponsored" label, a one-line body, a 300
                // by 156 dp media area carrying the AdChoices icon, and a row with social context
                // on the left and a bordered call-to-action on the right. Every dp size goes
                // through toPx, so the card grows by the same scale as the banner.
                private FrameLayout buildNativeLayout(NativeAd nativeAd, Context context)
                {
                    // Parent layout.
                    FrameLayout outerLayout = new FrameLayout(context);
                    outerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    outerLayout.setBackgroundColor(Color.WHITE);

                    FrameLayout frameLayout = new FrameLayout(context);
                    // For example widthDp 320 at scale 1.125 and density 3 gives a 1080 px wide
                    // inner frame.
                    frameLayout.setLayoutParams(new FrameLayout.LayoutParams(toPx(context, (int)widthDp), toPx(context, (int)heightDp)));
                    outerLayout.addView(frameLayout, frameLayout.getLayoutParams());

                    // AdContainer Layout.
                    LinearLayout adContainerLayout = new LinearLayout(context);
                    adContainerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    adContainerLayout.setOrientation(LinearLayout.VERTICAL);
                    frameLayout.addView(adContainerLayout, adContainerLayout.getLayoutParams());

                    // Header Layout(icon + text)
                    LinearLayout headerLayout = new LinearLayout(context);
                    headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, toPx(context, 30)));
                    headerLayout.setOrientation(LinearLayout.HORIZONTAL);
                    headerLayout.setGravity(Gravity.START);
                    adContainerLayout.addView(headerLayout, headerLayout.getLayoutParams());

                    // Ad icon.
                    ImageView iconView = new ImageView(context);
                    // The NativeAd fetches the icon into iconView; the view stays empty until the
                    // image arrives.
                    nativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconView);
                    headerLayout.addView(iconView, new LinearLayout.LayoutParams(toPx(context, 30), LinearLayout.LayoutParams.WRAP_CONTENT));

                    // Header Text area.
                    LinearLayout headerTextArea = new LinearLayout(context);
                    headerTextArea.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    headerTextArea.setOrientation(LinearLayout.VERTICAL);
                    headerTextArea.setPadding(toPx(context, 5), 0, 0, 0);
                    headerLayout.addView(headerTextArea, headerTextArea.getLayoutParams());

                    //AdTitle layout.
                    LinearLayout adTitleLayout = new LinearLayout(context);
                    adTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, toPx(context, 17)));
                    headerTextArea.addView(adTitleLayout, adTitleLayout.getLayoutParams());

                    // Ad title.
                    TextView titleView = new TextView(context);
                    titleView.setTextColor(Color.BLACK);
                    // setTextSize takes scaled sp by default, multiplied here by the banner scale:
                    // 10 at scale 1.125 gives 11.25 sp.
                    titleView.setTextSize(10 * actualScale);
                    titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    titleView.setPadding(0, 0, 0, toPx(context, 3));
                    titleView.setTypeface(Typeface.DEFAULT_BOLD);
                    configureTextView(titleView);
                    titleView.setText(nativeAd.getAdTitle());
                    adTitleLayout.addView(titleView, titleView.getLayoutParams());

                    // PR layer.
                    TextView prTextView = new TextView(context);
                    prTextView.setText("Sponsored");
                    prTextView.setTextColor(Color.rgb(218, 218, 218));
                    prTextView.setTextSize(9 * actualScale);
                    prTextView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    headerTextArea.addView(prTextView, prTextView.getLayoutParams());

                    // Ad body.
                    TextView bodyView = new TextView(context);
                    bodyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, toPx(context, 24)));
                    bodyView.setTextSize(8 * actualScale);
                    bodyView.setTextColor(Color.rgb(218, 218, 218));
                    bodyView.setPadding(toPx(context, 6), toPx(context, 6), toPx(context, 6), toPx(context, 6));
                    configureTextView(bodyView);
                    adContainerLayout.addView(bodyView, bodyView.getLayoutParams());
                    bodyView.setText(nativeAd.getAdBody());

                    // MediaView(Image/Video).
                    FrameLayout mediaLayout = new FrameLayout(context);
                    // The media area has a fixed 300 by 156 dp base size regardless of widthDp,
                    // while the MediaView inside asks for a 157 dp height.
                    mediaLayout.setLayoutParams(new FrameLayout.LayoutParams(toPx(context, 300), toPx(context, 156)));
                    adContainerLayout.addView(mediaLayout, mediaLayout.getLayoutParams());
                    MediaView mediaView = new MediaView(context);
                    mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mediaView.setNativeAd(nativeAd);
                    mediaLayout.addView(mediaView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, toPx(context, 157)));

                    // CTA Layout.
                    LinearLayout ctaLayout = new LinearLayout(context);
                    ctaLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    ctaLayout.setOrientation(LinearLayout.HORIZONTAL);
                    adContainerLayout.addView(ctaLayout, ctaLayout.getLayoutParams());

                    LinearLayout leftArea = new LinearLayout(context);
                    // Equal weights of 1 on both halves split the row evenly.
                    leftArea.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                    leftArea.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    ctaLayout.addView(leftArea, leftArea.getLayoutParams());

                    LinearLayout rightArea = new LinearLayout(context);
                    rightArea.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                    rightArea.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    ctaLayout.addView(rightArea, rightArea.getLayoutParams());

                    // Social Context.
                    TextView socialContextView = new TextView(context);
                    socialContextView.setTextColor(Color.rgb(218, 218, 218));
                    socialContextView.setWidth(toPx(context, 130));
                    socialContextView.setTextSize(8 * actualScale);
                    socialContextView.setPadding(toPx(context, 6), toPx(context, 6), toPx(context, 6), toPx(context, 6));
                    configureTextView(socialContextView);
                    leftArea.addView(socialContextView);
                    // A null social context is shown as an empty string.
                    socialContextView.setText(nativeAd.getAdSocialContext() != null ? nativeAd.getAdSocialContext() : "");

                    // CTA
                    LinearLayout ctaCenterLayout = new LinearLayout(context);
                    ctaCenterLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    ctaCenterLayout.setGravity(Gravity.CENTER);
                    rightArea.addView(ctaCenterLayout, ctaCenterLayout.getLayoutParams());

                    TextView ctaView = new TextView(context);
                    ctaView.setLayoutParams(new LinearLayout.LayoutParams(toPx(context, 130), toPx(context, 25)));
                    ctaView.setTextColor(Color.rgb(11, 144, 255));
                    ctaView.setTextSize(12 * actualScale);
                    ctaView.setBackgroundColor(Color.WHITE);
                    ctaView.setGravity(Gravity.CENTER);
                    // The rounded background replaces the plain white set above; the corner radius
                    // and the 3 px stroke are raw pixels, not scaled by toPx.
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(Color.WHITE);
                    gradientDrawable.setCornerRadius(10);
                    gradientDrawable.setStroke(3, Color.rgb(11, 144, 255));
                    ctaView.setBackground(gradientDrawable);
                    configureTextView(ctaView);
                    ctaCenterLayout.addView(ctaView, ctaView.getLayoutParams());
                    ctaView.setText(nativeAd.getAdCallToAction());

                    LinearLayout adChoicesIconLayout = new LinearLayout(context);
                    adChoicesIconLayout.setGravity(Gravity.TOP | Gravity.END);
                    // The layout fills the media area, so the AdChoices icon is pinned to its
                    // top-right corner.
                    mediaLayout.addView(adChoicesIconLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    // AdChoices Icon.
                    AdChoicesView nativeAdChoicesView = new AdChoicesView(context, nativeAd, true);
                    adChoicesIconLayout.addView(nativeAdChoicesView);

                    // Only the media area is registered here; onReceiveAd then registers the whole
                    // card.
                    nativeAd.registerViewForInteraction(mediaLayout);

                    return outerLayout;
                }

                // Multiplies dp by the banner scale and screen density, and the + 0.5f rounds half
                // up before truncation: 30 dp at scale 1.125 and density 3 is 101.25 + 0.5, cast
                // to 101.
                private int toPx(Context context, int dp) {
                    final float density = context.getResources().getDisplayMetrics().density;
                    return (int) ((dp * actualScale * density) + 0.5f);
                }

                // Forces a single line that ends in an ellipsis when too long, so long ad texts
                // cannot grow the fixed-height rows.
                private void configureTextView(TextView textView) {
                    textView.setHorizontallyScrolling(true);
                    textView.setLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                }

                // The ADG view is restarted for every error code except NO_AD, EXCEED_LIMIT and
                // NEED_CONNECTION, and only while pause has not set paused; resume restarts it in
                // any case.
                @Override
                public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode)
                {
                    Log.d("AdsBannerAdGeneration", "onFailedToReceiveAd locationid[" + adView.getLocationId() + "] code[" + errorCode + "]");

                    switch (errorCode)
                    {
                        case NO_AD:
                            // No ads: nothing to do.
                            break;
                        case EXCEED_LIMIT:
                        case NEED_CONNECTION:
                            // Do not retry.
                            break;
                        // Any other code restarts the same ADG view right away unless paused.
                        default:
                            if (adg != null && !paused) {
                                adg.start();
                            }
                            break;
                    }
                }

                @Override
                public void onOpenUrl()
                {
                    Log.d("AdsBannerAdGeneration", "onOpenUrl");
                }
            });

            container.addView(this.adView, frameLayoutParams);
        }

        public void resume()
        {
            if (adView != null)
            {
                paused = false;
                adView.start();
            }
        }

        public void pause()
        {
            if (adView != null)
            {
                paused = true;
                adView.stop();
            }
        }

        /**
         * Destroys the ADG view but leaves the container attached; the manager's destroy removes
         * it.
         */
        public void destroy()
        {
            adView.destroyAdView();
        }

        public int getId()
        {
            return this.id;
        }

        public FrameLayout getContainer()
        {
            return this.container;
        }

        /**
         * INVISIBLE rather than GONE keeps the slot's space in the container.
         */
        public void setVisible(boolean visible)
        {
            if (visible)
            {
                container.setVisibility(View.VISIBLE);
            }
            else
            {
                container.setVisibility(View.INVISIBLE);
            }
        }
    }
}
