// Stand-in for the TGSDK video-ad SDK: listener of the reward of a rewarded video.
package com.ixderia.sgsdk.tgsdklib.ad;

public interface ITGRewardVideoADListener {

    void onADAwardSuccess(String placement);

    void onADAwardFailed(String placement, String error);
}
