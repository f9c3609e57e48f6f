/*
 * Tests the name picker. Names come from the remote data, locked names show "Locked", and the
 * search field filters the list. Picking an owned name stores it, fetches its video into the cache
 * and returns home. Each locked name costs one rewarded ad, and after three unlocks the next ad
 * unlocks all remaining names. A failed ad shows the no-internet notice. The helpers lay the list
 * out by hand so Robolectric creates its rows, then read or click rows by their name text.
 */
package com.tallezo.videochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.killerclownvideocallandtextinggame.R;
import com.tallezo.videochat.Helpers.HttpRequests.AppDownloader;
import com.unity3d.ads.UnityAds;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.call.HomeFragment;
import app.call.NameFragment;
import app.config.AppConstants;
import app.media.IntentKeys;

public class NameTest extends AppTestBase
{
    private SharedPreferences names()
    {
        return context.getSharedPreferences("myName", Context.MODE_PRIVATE);
    }

    private void openNames()
    {
        launchHome();
        // Waits for the activity's remote name data before opening the screen, so the list has
        // rows to show.
        waitFor("the remote names", () -> field(activity, "nameDataModel") != null);
        click(R.id.buttonPersonalize);
        assertTrue(top() instanceof NameFragment);
    }

    private RecyclerView list()
    {
        RecyclerView list = view(R.id.recyclerView);
        // RecyclerView only has children for rows inside its bounds; a 320 by 2000 layout is tall
        // enough for all six rows.
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        return list;
    }

    private List<String> rows()
    {
        List<String> rows = new ArrayList<>();
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++)
        {
            String name = ((TextView) list.getChildAt(i).findViewById(R.id.textViewName)).getText().toString();
            String state = ((TextView) list.getChildAt(i).findViewById(R.id.textViewLocked)).getText().toString();
            // An owned name has empty state text, so only the name is kept; for example, ben
            // appears as "ben".
            rows.add(state.isEmpty() ? name : name + " " + state);
        }
        return rows;
    }

    private void pick(String name)
    {
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++)
        {
            View row = list.getChildAt(i);
            // Clicks every row with a matching name, then idles once after the loop.
            if (((TextView) row.findViewById(R.id.textViewName)).getText().toString().equals(name)) row.performClick();
        }
        idle();
    }

    private boolean cached(String name)
    {
        return new File(context.getCacheDir(), "videos/" + name + ".mp4").exists();
    }

    @Test
    public void ownedNameIsStoredItsVideoFetchedAndTheScreenCloses()
    {
        // Ben is owned before launch, stored as a boolean under its own name.
        names().edit().putBoolean("ben", true).apply();
        openNames();
        assertEquals(List.of("NONE", "anna Locked", "ben", "clara Locked", "david Locked", "eva Locked"), rows());
        ((SearchView) view(R.id.searchView)).setQuery("A", false);
        // "A" matches regardless of case, leaving anna, clara, david and eva; NONE and ben drop
        // out.
        waitFor("the filter", () -> rows().equals(List.of("anna Locked", "clara Locked", "david Locked", "eva Locked")));
        ((SearchView) view(R.id.searchView)).setQuery("", false);
        waitFor("the whole list", () -> rows().size() == 6);

        List<Integer> progress = new ArrayList<>();
        // The callback gets file, URL and percent for ben's video URL; the test expects the last
        // percent to be 100.
        AppDownloader.getCache(activity).o((file, url, percent) -> progress.add(percent), AppConstants.videoBasePath + "ben.mp4");
        pick("ben");
        assertEquals("ben", names().getString("chosenName", ""));
        waitFor("the name's video", () -> cached("ben") && top() instanceof HomeFragment);
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        assertEquals("Hi, Ben", ((TextView) view(R.id.textViewName)).getText().toString());
    }

    @Test
    public void eachRewardedAdUnlocksOneNameAndTheFourthUnlocksTheRest()
    {
        openNames();
        List<String> ads = recordAdRequests();
        pick("clara");
        View overlay = view(R.id.relativeLayoutOverlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The offer names the chosen name with a capital first letter.
        assertTrue(((TextView) view(R.id.textViewText)).getText().toString().contains("unlock name Clara"));
        click(R.id.textViewCancel);
        assertEquals(View.GONE, overlay.getVisibility());
        // Cancelling stores no chosen name.
        assertEquals("", names().getString("chosenName", ""));

        List<String> unlocked = List.of("clara", "anna", "ben");
        for (int i = 0; i < unlocked.size(); i++)
        {
            pick(unlocked.get(i));
            click(R.id.textViewWatchAd);
            // totalUnlocked reads 1, 2 and 3 across the loop.
            assertEquals(i + 1, names().getInt("totalUnlocked", 0));
            assertTrue(names().getBoolean(unlocked.get(i), false));
            assertEquals(unlocked.get(i), names().getString("chosenName", ""));
            String name = unlocked.get(i);
            waitFor("the unlocked name's video", () -> cached(name) && top() instanceof HomeFragment);
            // Each unlock goes home, so the picker is opened again for the next pick.
            click(R.id.buttonPersonalize);
        }
        // One reward-video request per unlock.
        assertEquals(List.of(IntentKeys.rewardVideoKey, IntentKeys.rewardVideoKey, IntentKeys.rewardVideoKey), ads);
        assertEquals(List.of("NONE", "anna", "ben", "clara", "david Locked", "eva Locked"), rows());

        pick("eva");
        // With three unlocks done, the offer for eva covers all remaining names, and one ad then
        // unlocks both david and eva.
        assertTrue(((TextView) view(R.id.textViewText)).getText().toString().contains("all remaining names"));
        click(R.id.textViewWatchAd);
        waitFor("the name's video", () -> cached("eva") && top() instanceof HomeFragment);
        click(R.id.buttonPersonalize);
        assertEquals(List.of("NONE", "anna", "ben", "clara", "david", "eva"), rows());
    }

    @Test
    public void failedAdShowsTheNoInternetNotice() throws Exception
    {
        openNames();
        // Sets UnityAds' private static initialized flag to false so the ad cannot be shown;
        // finally sets it back for later tests.
        java.lang.reflect.Field ready = UnityAds.class.getDeclaredField("initialized");
        ready.setAccessible(true);
        ready.set(null, false);
        try
        {
            pick("anna");
            click(R.id.textViewWatchAd);
        }
        finally
        {
            ready.set(null, true);
        }
        View notice = view(R.id.relativeLayoutNoInternet);
        assertEquals(View.VISIBLE, notice.getVisibility());
        // A failed ad leaves anna locked.
        assertFalse(names().getBoolean("anna", false));
        click(R.id.textViewOkay);
        assertEquals(View.GONE, notice.getVisibility());
        assertTrue(top() instanceof NameFragment);
    }
}
