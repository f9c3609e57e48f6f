/*
 * Checks how the activity set up by AppTestBase stacks screens: open with true replaces the top
 * screen and false stacks one, while back presses and broadcast end requests close the top one;
 * each test reads the back stack depth and top fragment.
 */
package com.tallezo.videochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.killerclownvideocallandtextinggame.R;

import org.junit.Test;

import app.call.ChatFragment;
import app.call.HomeFragment;
import app.call.LanguageFragment;
import app.media.IntentKeys;

public class NavigationTest extends AppTestBase
{
    /**
     * Broadcasts a fragment-change intent whose method is the end key and whose id names the
     * screen holder to close.
     */
    private void end(int fragmentId)
    {
        Intent intent = new Intent(IntentKeys.fragmentChangeKey);
        intent.putExtra(IntentKeys.methodKey, IntentKeys.endKey);
        intent.putExtra(IntentKeys.fragmentIdKey, fragmentId);
        broadcast(intent);
    }

    /**
     * After launchHome this is already 1: home is itself an entry.
     */
    private int depth()
    {
        return activity.getSupportFragmentManager().getBackStackEntryCount();
    }

    @Test
    public void backClosesTheTopScreenAndLeavesOnTheLast()
    {
        launchHome();
        click(R.id.buttonChat);
        assertEquals(2, depth());
        activity.onBackPressed();
        idle();
        assertTrue(top() instanceof HomeFragment);
        assertFalse(activity.isFinishing());
        // Back on the last screen finishes the activity rather than emptying the stack.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void replaceKeepsOneScreenAddStacksAndEndClosesOnlyAKnownScreenAboveTheLast()
    {
        launchHome();
        assertEquals(1, depth());
        open(LanguageFragment.class, false);
        assertEquals(2, depth());
        open(ChatFragment.class, true);
        assertEquals(2, depth());
        assertTrue(top() instanceof ChatFragment);
        // Other ids than the holder's, here -1 and 12345, close nothing.
        end(-1);
        end(12345);
        assertTrue(top() instanceof ChatFragment);
        end(R.id.frameLayoutHolder);
        assertTrue(top() instanceof HomeFragment);
        // With only home left, ending again is ignored.
        end(R.id.frameLayoutHolder);
        assertTrue(top() instanceof HomeFragment);
        assertEquals(1, depth());
    }

    @Test
    public void screenChangesWhilePausedRunOnResume()
    {
        launchHome();
        controller.pause();
        open(ChatFragment.class, false);
        assertTrue(top() instanceof HomeFragment);
        controller.resume();
        idle();
        assertTrue(top() instanceof ChatFragment);

        controller.pause();
        // Both requests wait for resume and run in order: chat is popped, then languages stack on
        // home, so depth is 2.
        end(R.id.frameLayoutHolder);
        open(LanguageFragment.class, false);
        assertTrue(top() instanceof ChatFragment);
        controller.resume();
        idle();
        assertTrue(top() instanceof LanguageFragment);
        assertEquals(2, depth());
    }
}
