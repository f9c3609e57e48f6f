/*
 * Drives the personalise and ad flows through the shared base. The first test points the data URL
 * at a missing file and checks two cases. A name whose video is already cached returns home at
 * once. An uncached name shows the waiting screen, hides it when the check fails and leaves no
 * video behind. The second test records ad requests from launch onward, then checks that the
 * fallback overlay shows while an ad is being shown and is hidden afterward.
 */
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

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.call.HomeFragment;
import app.call.NameFragment;
import app.config.AppConstants;
import app.media.IntentKeys;

public class AdsAndCacheTest extends AppTestBase
{
    /** What NameFragment sends once a name is chosen. */
    private void nameChosen(String name)
    {
        // The chosen name travels in a static field, not as an extra; the intent only carries the
        // changed-name flag and the target container.
        IntentKeys.searchChoice = name;
        Intent intent = new Intent(IntentKeys.toggleBannerKey);
        intent.putExtra("changedName", true);
        intent.putExtra(IntentKeys.fragmentIdKey, R.id.frameLayoutHolder);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Test
    public void cachedVideoClosesAtOnceAndServerWithoutDataOnlyHidesTheWaitingScreen() throws Exception
    {
        launchHome();
        String server = AppConstants.dataJsonUrl;
        // Swaps the shared static URL for one the content server answers with an error; the
        // finally block restores it so later tests in the same JVM still reach the real data file.
        AppConstants.dataJsonUrl = AppConstants.serverBase + "missing.json";
        try
        {
            // An empty file is enough: the test pairs the name NONE with this cached file and
            // expects the screen to close without any download.
            File noName = new File(context.getCacheDir(), "videos/no-name.mp4");
            noName.getParentFile().mkdirs();
            new FileOutputStream(noName).close();
            click(R.id.buttonPersonalize);
            nameChosen("NONE");
            waitFor("the cached video", () -> top() instanceof HomeFragment);

            click(R.id.buttonPersonalize);
            View waiting = activity.findViewById(R.id.relativeLayoutLoadingName);
            nameChosen("eva");
            // Two waits in this order: the waiting screen must first appear, then be hidden once
            // the request for missing.json fails; a single wait for GONE could pass before it was
            // ever shown.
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
    public void startupAdIsAskedForOnceAndTheFallbackAdCoversTheScreenWhileItRuns()
    {
        List<String> ads = recordAdRequests();
        launchHome();
        // Exactly one request, the startup key, is expected from launch through the intro's close.
        assertEquals(List.of(IntentKeys.startupKey), ads);

        View overlay = activity.findViewById(R.id.relativeLayoutOverlay);
        Intent intent = new Intent(IntentKeys.showAdsKey);
        intent.putExtra(IntentKeys.adToShowKey, IntentKeys.unityAdmobKey);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // Runs only one main-looper task, so the overlay can be seen while it is shown, before
        // idle drains the rest and hides it.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        idle();
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
