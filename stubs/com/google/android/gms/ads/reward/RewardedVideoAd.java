package com.google.android.gms.ads.reward;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the ad service's rewarded video ad (the ad SDK is not served by any registry
 * here). There is no ad network, so each load is logged under the tag "Ads" and ends with no ad:
 * the listener hears onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL).
 */
public class RewardedVideoAd {
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        Log.i("Ads", "loadAd " + adUnitId + ": no ad network, no ad");
        if (listener != null) {
            listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }
}
