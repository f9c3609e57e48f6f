package com.tallezo.videochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.killerclownvideocallandtextinggame.R;
import com.tallezo.videochat.Helpers.HttpRequests.AppDownloader;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.call.HomeFragment;
import app.call.NameFragment;
import app.config.AppConstants;
import app.media.IntentKeys;
import app.media.InterstitialAdManager;

public class AdsAndCacheTest extends AppTestBase
{
    /** What NameFragment sends once a name is chosen. */
    private void nameChosen(String name)
    {
        IntentKeys.searchChoiceKey = name;
        Intent intent = new Intent(IntentKeys.toggleBannerKey);
        intent.putExtra("changedName", true);
        intent.putExtra(IntentKeys.fragmentIdKey, R.id.frameLayoutHolder);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Test
    public void chosenNameVideoIsDownloadedWithProgressAndTheWaitingScreenCloses()
    {
        launchHome();
        click(R.id.buttonPersonalize);
        String url = AppConstants.videoBasePath + "david.mp4";
        List<Integer> progress = new ArrayList<>();
        AppDownloader.getCache(activity).o((file, downloadUrl, percent) -> progress.add(percent), url);
        View waiting = activity.findViewById(R.id.relativeLayoutLoadingName);

        nameChosen("david");
        waitFor("the waiting screen", () -> waiting.getVisibility() == View.VISIBLE);
        waitFor("the download", () -> top() instanceof HomeFragment);
        assertEquals(View.GONE, waiting.getVisibility());
        assertTrue(new File(context.getCacheDir(), "videos/david.mp4").exists());
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
    }

    @Test
    public void cachedVideoClosesAtOnceAndServerWithoutDataOnlyHidesTheWaitingScreen() throws Exception
    {
        launchHome();
        String server = AppConstants.dataJsonUrl;
        AppConstants.dataJsonUrl = AppConstants.serverBase + "missing.json";
        try
        {
            File noName = new File(context.getCacheDir(), "videos/no-name.mp4");
            noName.getParentFile().mkdirs();
            new FileOutputStream(noName).close();
            click(R.id.buttonPersonalize);
            nameChosen("NONE");
            waitFor("the cached video", () -> top() instanceof HomeFragment);

            click(R.id.buttonPersonalize);
            View waiting = activity.findViewById(R.id.relativeLayoutLoadingName);
            nameChosen("eva");
            waitFor("the waiting screen", () -> waiting.getVisibility() == View.VISIBLE);
            waitFor("the failed check", () -> waiting.getVisibility() == View.GONE);
            assertTrue(top() instanceof NameFragment);
            assertFalse(new File(context.getCacheDir(), "videos/eva.mp4").exists());
        }
        finally
        {
            AppConstants.dataJsonUrl = server;
        }
    }

    @Test
    public void interstitialFallsBackToUnityAndStartupAdIsReplacedOnce()
    {
        launch();
        InterstitialAdManager startup = field(activity, "interstitialAd");
        assertEquals(AppConstants.alternateInterstitialAdUnitId, field(startup, "adUnitId"));
        Intent intent = new Intent(IntentKeys.showAdsKey);
        intent.putExtra(IntentKeys.adToShowKey, IntentKeys.startupKey);
        broadcast(intent);
        InterstitialAdManager next = field(activity, "interstitialAd");
        assertEquals(AppConstants.interstitialAdUnitId, field(next, "adUnitId"));

        View overlay = activity.findViewById(R.id.relativeLayoutOverlay);
        intent.putExtra(IntentKeys.adToShowKey, IntentKeys.unityAdmobKey);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        idle();
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(next.isLoaded());
        assertEquals(Integer.valueOf(1), field(activity, "unlockCount"));
    }
}
