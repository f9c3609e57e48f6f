/*
 * Hides the name-loading layout and, if a fragment id is still held, asks MainActivity to close
 * that fragment through an end broadcast. It runs on the UI thread once a download reaches 100.
 */
package com.tallezo.videochat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Intent;
import android.view.View;

import app.media.IntentKeys;

class DownloadProgressRunnable implements Runnable{
    final MainActivity activity;
    /**
     * This is a one-element array shared with the download listener, and -1 means there is no
     * fragment to close.
     */
    final int[]fragmentId;
    DownloadProgressRunnable(MainActivity activity,final int[] fragmentId){
        this.activity=activity;
        this.fragmentId=fragmentId;
    }
    @Override
    public void run() {
        activity.nameLoadingLayout.setVisibility(View.GONE);
        if(fragmentId[0]==-1)return;
        Intent intent=new Intent(IntentKeys.fragmentChangeKey);
        intent.putExtra(IntentKeys.methodKey,IntentKeys.endKey);
        intent.putExtra(IntentKeys.fragmentIdKey,fragmentId[0]);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        // Clearing the id means a second completion report for the same download only hides the
        // layout and sends no broadcast.
        fragmentId[0]=-1;

    }
}
