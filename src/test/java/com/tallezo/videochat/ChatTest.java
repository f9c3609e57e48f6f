/*
 * Tests the scripted chat screen. Each reply adds the user's line at once, and the next scripted
 * line comes later from another thread, so the count goes 1, 2, 3 and then up by two per reply.
 * Progress survives an activity restart through the stored sent messages. The reload form either
 * keeps or clears the story, and at the script's end the input is hidden. Leaving the chat sends
 * no ad the first two times and one request the third time.
 */
package com.tallezo.videochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.killerclownvideocallandtextinggame.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.call.ChatFragment;
import app.call.HomeFragment;
import app.call.IncomingCallFragment;
import app.media.IntentKeys;

public class ChatTest extends AppTestBase
{
    private int lines()
    {
        // Counts adapter items rather than drawn rows, so no layout pass is needed.
        return ((RecyclerView) view(R.id.recyclerView)).getAdapter().getItemCount();
    }

    private void reply(String text)
    {
        ((EditText) view(R.id.editTextInput)).setText(text);
        // click idles the looper, but the scripted answer arrives later, so callers wait for it.
        click(R.id.imageViewSendMessage);
    }

    @Test
    public void chatAnswersLineByLineKeepsProgressAndReloads()
    {
        launchHome();
        click(R.id.buttonChat);
        assertTrue(top() instanceof ChatFragment);
        assertEquals(1, lines());
        reply("Sam");
        assertEquals(2, lines());
        waitFor("the next line", () -> lines() == 3);
        MediaPlayer sound = field(top(), "notificationPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound).getState());
        // The first reply is stored as the user's name.
        assertEquals("Sam", context.getSharedPreferences("Name", Context.MODE_PRIVATE).getString("Name", ""));
        // A copy, so later changes to the fragment's live list cannot alter this snapshot.
        List<String> shown = new ArrayList<>(field(top(), "sentMessages"));
        assertEquals("Sam", shown.get(1));

        // Destroying and relaunching builds a new fragment, whose restored messages must equal the
        // snapshot.
        controller.pause().stop().destroy();
        launchHome();
        click(R.id.buttonChat);
        assertEquals(shown, field(top(), "sentMessages"));
        reply("fine");
        // The restored lines, the new reply and the next scripted line bring the count to 5.
        waitFor("the line after the restored ones", () -> lines() == 5);

        click(R.id.reload);
        View form = view(R.id.reloadChatForm);
        assertEquals(View.VISIBLE, form.getVisibility());
        click(R.id.textViewDontReloadStory);
        assertEquals(View.GONE, form.getVisibility());
        assertEquals(5, lines());
        click(R.id.reload);
        click(R.id.textViewReloadStory);
        // Reloading clears the list at once; the opening line then comes back and must match the
        // original first line.
        assertEquals(0, lines());
        waitFor("the story from its start", () -> lines() == 1);
        assertEquals(shown.get(0), ((List<?>) field(top(), "sentMessages")).get(0));
    }

    @Test
    public void scriptEndHidesInputAndCallButtonsAndBackWork()
    {
        launchHome();
        List<String> ads = recordAdRequests();
        click(R.id.buttonChat);
        for (int line = 1; line < 5; line++)
        {
            reply("answer " + line);
            // After reply n the count is 2n+1; for example, the fourth reply brings it to 9.
            int expected = 2 * line + 1;
            waitFor("line " + expected, () -> lines() == expected);
        }
        // The fifth reply gets no scripted answer, and the input row is hidden.
        reply("last");
        assertEquals(View.GONE, view(R.id.sendMessage).getVisibility());

        click(R.id.phoneCall);
        assertTrue(top() instanceof IncomingCallFragment);
        click(R.id.imageViewAudioChatEndCall);
        assertTrue(top() instanceof ChatFragment);
        click(R.id.imageViewBack);
        assertTrue(top() instanceof HomeFragment);
        click(R.id.buttonChat);
        click(R.id.imageViewBack);
        // Two exits from the chat, after the phone call and after reopening, have sent no ad
        // request yet.
        assertEquals(Arrays.asList(), ads);
        click(R.id.buttonChat);
        click(R.id.imageViewBack);
        // The third exit sends one request, the Unity-only key.
        assertEquals(Arrays.asList(IntentKeys.unityOnlyKey), ads);
    }
}
