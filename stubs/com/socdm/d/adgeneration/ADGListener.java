// Stand-in for the Ad Generation SDK: listener of an ADG view.
package com.socdm.d.adgeneration;

public abstract class ADGListener {

    public abstract void onReceiveAd();

    /** A native ad (parts response); the object's type is the ad network's. */
    public void onReceiveAd(Object nativeAd) {
    }

    public abstract void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode);

    public void onOpenUrl() {
    }
}
