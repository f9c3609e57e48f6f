/*
 * Receives the outcome of the Unity rewarded ad shown when a name is being unlocked. A show
 * failure clears pendingUnlock, hides both layouts and broadcasts "no" on videoRewardKey. Any
 * completion hides the layouts, but only the COMPLETED state stores pendingName as the chosen and
 * unlocked name, raises totalUnlocked, clears pendingName and broadcasts "yes". A view that ends
 * any other way sends no broadcast.
 */
package com.tallezo.videochat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Intent;
import android.view.View;

import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import app.media.IntentKeys;

class NameAdListener implements IUnityAdsShowListener {
    final MainActivity activity;
    NameAdListener(MainActivity activity){
        this.activity=activity;
    }
    @Override
    public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
            IntentKeys.pendingUnlock=false;
            if(activity.overlayLayout!=null)activity.overlayLayout.setVisibility(View.GONE);
            activity.nameLoadingLayout.setVisibility(View.GONE);
            Intent intent=new Intent(IntentKeys.videoRewardKey);
            intent.putExtra("data","no");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    @Override
    public void onUnityAdsShowStart(String s) {

    }

    @Override
    public void onUnityAdsShowClick(String s) {

    }

    @Override
    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
    // The overlay is hidden before the state is checked, so it clears for skipped views too.
    if(activity.overlayLayout!=null)activity.overlayLayout.setVisibility(View.GONE);
        if(state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
            IntentKeys.pendingUnlock=true;

        }else{
            IntentKeys.pendingUnlock=false;
        }
        activity.nameLoadingLayout.setVisibility(View.GONE);
        if(IntentKeys.pendingUnlock){
            // This is the same bookkeeping as onRewardUnlocked in MainActivity, so a name unlocked
            // through either ad path is stored identically.
            activity.prefs.edit().putString("chosenName", activity.pendingName).apply();
            activity.prefs.edit().putBoolean(activity.pendingName, true).apply();
            activity.prefs.edit().putInt("totalUnlocked", activity.prefs.getInt("totalUnlocked", 0)+1).apply();
            activity.pendingName="";
            Intent intent=new Intent(IntentKeys.videoRewardKey);
            intent.putExtra("data","yes");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }
}
