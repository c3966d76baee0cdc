// Stand-in for the TGSDK video-ad SDK: listener of TGSDK.preloadAd.
package com.ixderia.sgsdk.tgsdklib.ad;

public interface ITGPreloadListener {

    void onPreloadSuccess(String result);

    void onPreloadFailed(String result, String error);

    void onCPADLoaded(String result);

    void onVideoADLoaded(String result);
}
