// Stand-in for the Google Mobile Ads SDK (AdMob): the reward a rewarded video grants (this project
// reads nothing from it).
package com.google.android.gms.ads.reward;

/**
 * This lacks the SDK's getType and getAmount.
 */
public interface RewardItem {
}
