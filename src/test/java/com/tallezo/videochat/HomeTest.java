/*
 * Checks the home screen: a greeting by hour of day, the stored name capitalised, the flag image,
 * and a banner shown at home but hidden in chat. It also checks the side panel's toggling and that
 * each home button opens its screen. greetingNow repeats the hour bands so the expected text
 * follows the real clock.
 */
package com.tallezo.videochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.killerclownvideocallandtextinggame.R;

import org.junit.Test;

import java.util.Calendar;

import app.call.ChatFragment;
import app.call.HomeFragment;
import app.call.IncomingCallFragment;
import app.call.LanguageFragment;
import app.call.NameFragment;

public class HomeTest extends AppTestBase
{
    private static String greetingNow()
    {
        // The bands are 6 to 11 for morning, 12 to 16 for afternoon and 17 to 21 for evening, with
        // the rest as night; 22:30 gives Good night. Reads the JVM's default time zone.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 6 && hour < 12) return "Good morning";
        if (hour >= 12 && hour < 17) return "Good afternoon";
        if (hour >= 17 && hour < 22) return "Good evening";
        return "Good night";
    }

    @Test
    public void homeGreetsByNameShowsFlagBannerAndMenu()
    {
        context.getSharedPreferences("myName", Context.MODE_PRIVATE).edit().putString("chosenName", "aNNA").apply();
        launchHome();
        assertTrue(top() instanceof HomeFragment);
        assertEquals(greetingNow(), ((TextView) view(R.id.textViewTime)).getText().toString());
        // The stored aNNA shows as Anna: first letter upper case, the rest lower.
        assertEquals("Hi, Anna", ((TextView) view(R.id.textViewName)).getText().toString());
        ImageView flag = view(R.id.imageViewFlag);
        // The flag image arrives after the screen is shown, so the test waits for it.
        waitFor("the flag", () -> flag.getDrawable() != null);

        View banner = activity.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        click(R.id.buttonChat);
        assertTrue(top() instanceof ChatFragment);
        assertEquals(View.GONE, banner.getVisibility());
        activity.onBackPressed();
        idle();
        assertTrue(top() instanceof HomeFragment);
        assertEquals(View.VISIBLE, banner.getVisibility());

        ViewGroup home = view(R.id.relativeLayoutHome);
        // The side panel is taken to be the home layout's last child.
        View panel = home.getChildAt(home.getChildCount() - 1);
        assertEquals(View.GONE, panel.getVisibility());
        click(R.id.imageViewSideMenu);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Tapping the panel itself closes it.
        panel.performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void homeButtonsOpenTheirScreens()
    {
        launchHome();
        // Stored after launch; the home screen reads it again on returning from the call screen
        // and shows "Hi " with no name for NONE.
        context.getSharedPreferences("myName", Context.MODE_PRIVATE).edit().putString("chosenName", "NONE").apply();
        click(R.id.buttonCall);
        assertTrue(top() instanceof IncomingCallFragment);
        click(R.id.imageViewAudioChatEndCall);
        assertEquals("Hi ", ((TextView) view(R.id.textViewName)).getText().toString());
        click(R.id.buttonPersonalize);
        assertTrue(top() instanceof NameFragment);
        activity.onBackPressed();
        idle();
        click(R.id.imageViewFlag);
        assertTrue(top() instanceof LanguageFragment);
    }
}
