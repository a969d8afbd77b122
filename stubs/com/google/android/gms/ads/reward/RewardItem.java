package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ad service's reward (the ad SDK is not served by any registry here); the app
 * reads nothing from it.
 */
public interface RewardItem {
}
