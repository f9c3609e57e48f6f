/*
 * Clears the MainActivity overlay when the Unity interstitial started by onInterstitialClosed
 * either fails to show or ends, whatever its completion state. The start and click callbacks do
 * nothing.
 */
package com.tallezo.videochat;

import android.view.View;

import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

class OverlayAdListener implements IUnityAdsShowListener {
    final MainActivity activity;
    OverlayAdListener(MainActivity activity){
        this.activity=activity;
    }
    @Override
    public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
        if(activity.overlayLayout!=null)activity.overlayLayout.setVisibility(View.GONE);
    }

    @Override
    public void onUnityAdsShowStart(String s) {

    }

    @Override
    public void onUnityAdsShowClick(String s) {

    }

    @Override
    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
        if(activity.overlayLayout!=null)activity.overlayLayout.setVisibility(View.GONE);
    }
}
