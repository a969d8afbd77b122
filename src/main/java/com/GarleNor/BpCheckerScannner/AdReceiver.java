package com.GarleNor.BpCheckerScannner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fires twelve hours after a rewarded ad (set in RecordsFragment.onRewarded) and turns the ads
 * back on.
 */
public class AdReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("isdisabled", true).commit();
    }
}
