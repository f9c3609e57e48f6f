/*
 * Covers the call flows started from the home screen. These are an audio call, video calls with no
 * server, with a server that never replies and with incomplete cached defaults, and an online call
 * that greets by the chosen name and offers actions. Each clip lasts 1000 ms under the base class,
 * so one run(1100) ends a clip. After the call clip comes the busy sound, and after that the
 * screen returns home. Tests that swap the static data URL restore it in finally. One test checks
 * the asset picker's rounds without any UI.
 */
package com.tallezo.videochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraManager;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.killerclownvideocallandtextinggame.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.call.ActionFragment;
import app.call.AudioChatFragment;
import app.call.HomeFragment;
import app.call.IncomingCallFragment;
import app.call.VideoChatFragment;
import app.config.AppConstants;
import app.media.AssetPicker;
import app.media.IntentKeys;

import com.tallezo.videochat.Helpers.HttpRequests.AppDownloader;

public class CallTest extends AppTestBase
{
    @Test
    public void audioCallPlaysClipThenBusySoundAndEnds()
    {
        launchHome();
        List<String> ads = recordAdRequests();
        click(R.id.buttonCall);
        assertTrue(top() instanceof IncomingCallFragment);
        // The same incoming screen serves both call types; this label marks an audio call.
        assertEquals("incoming call", ((TextView) view(R.id.textViewFragmentCallingIncomingCall)).getText().toString());
        // The ring sound was handed to the player when the incoming screen opened.
        assertTrue(played("asset:ring.wav"));

        click(R.id.imageViewAudioChatAwnserCall);
        assertTrue(top() instanceof AudioChatFragment);
        // Either call clip may be picked; the test only requires that one of them was the latest.
        assertNotNull(lastPlayed("asset:call1_audio.mp3", "asset:call2_audio.mp3"));
        run(1100);
        assertEquals("asset:busy_sound.mp3", lastPlayed("asset:busy_sound.mp3"));
        // Sends the activity to the background and back during the busy sound. No other clip may
        // start, so the busy sound stays the latest medium.
        controller.pause().stop().restart().resume();
        idle();
        assertEquals("asset:busy_sound.mp3", lastPlayed("asset:busy_sound.mp3"));
        run(1100);
        // The message carries the screen and the played list to show where the flow stopped.
        assertTrue(String.valueOf(top()) + played, top() instanceof HomeFragment);
        // Ads are recorded only after launchHome, so the startup request is excluded and the
        // single request comes from ending the call.
        assertEquals(Arrays.asList(IntentKeys.unityAdmobKey), ads);
    }

    @Test
    public void offlineVideoCallAsksForCameraThenPlaysAssetVideoWithPreview() throws Exception
    {
        String server = AppConstants.dataJsonUrl;
        // Port 9 on loopback normally has no listener, so the request is refused at once and the
        // call takes the offline path.
        AppConstants.dataJsonUrl = "http://127.0.0.1:9/data.json";
        try
        {
            ShadowCameraManager cameras = shadowOf(context.getSystemService(CameraManager.class));
            // A camera must exist for the preview to open one later.
            cameras.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
            launchHome();
            click(R.id.buttonVideoCall);
            // Without the permission, the button stays on home and asks for the camera instead of
            // starting a call.
            assertTrue(top() instanceof HomeFragment);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // Granting through the shadow does not call back, so the result the system would
            // deliver after its dialog is passed in by hand.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            idle();
            assertTrue(top() instanceof IncomingCallFragment);
            assertEquals("incoming video call", ((TextView) view(R.id.textViewFragmentCallingIncomingCall)).getText().toString());

            click(R.id.imageViewAudioChatAwnserCall);
            waitFor("the offline video call", () -> top() instanceof VideoChatFragment);
            assertNotNull(lastPlayed("asset:call1_video.mp4", "asset:call2_video.mp4"));
            TextureView preview = view(R.id.mTextureView);
            SurfaceTexture surface = new SurfaceTexture(0);
            preview.setSurfaceTexture(surface);
            // Robolectric draws nothing, so a surface and its availability callback are supplied
            // by hand, at 120 by 160, to start the camera preview.
            preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 120, 160);
            idle();
            // Reads the fragment's private callSession and its camera. The camera must be released
            // on pause and open again after resume.
            Object session = AppTestBase.<Object>field(top(), "callSession");
            assertNotNull(AppTestBase.<Object>field(session, "camera"));
            controller.pause();
            assertNull(AppTestBase.<Object>field(session, "camera"));
            controller.resume();
            idle();
            assertNotNull(AppTestBase.<Object>field(session, "camera"));

            run(1100);
            assertEquals("asset:busy_sound.mp3", lastPlayed("asset:busy_sound.mp3"));
            run(1100);
            assertTrue(top() instanceof HomeFragment);
        }
        finally
        {
            AppConstants.dataJsonUrl = server;
        }
    }

    @Test
    public void videoCallWithoutCachedDefaultsPlaysAnAssetVideo()
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        launchHome();
        File idle = new File(context.getCacheDir(), "videos/idle/i0.mp4");
        // Waits for the default videos that launch fetches, then deletes one idle video so the
        // cached set is incomplete; the call must still reach the video screen.
        waitFor("the default videos", () -> new File(context.getCacheDir(), "videos/chat/q0.mp4").exists() && idle.exists());
        idle.delete();
        click(R.id.buttonVideoCall);
        click(R.id.imageViewAudioChatAwnserCall);
        waitFor("the offline video call", () -> top() instanceof VideoChatFragment);
    }

    @Test
    public void videoCallFallsBackToAnAssetVideoWhenTheServerNeverAnswers() throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String server = AppConstants.dataJsonUrl;
        // Backlog 1 on a free loopback port: connections are accepted by the system, but nothing
        // is read or answered. The app must still reach the video call within waitFor's ten
        // seconds.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            AppConstants.dataJsonUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/data.json";
            launchHome();
            click(R.id.buttonVideoCall);
            click(R.id.imageViewAudioChatAwnserCall);
            waitFor("the offline video call", () -> top() instanceof VideoChatFragment);
        }
        finally
        {
            AppConstants.dataJsonUrl = server;
        }
    }

    @Test
    public void assetPickerPlaysEveryFileOnceARound()
    {
        AssetPicker picker = AssetPicker.getAudioPicker(context);
        while (!((List<?>) field(picker, "remainingFiles")).isEmpty()) picker.nextFile();
        // Drawing until the list is empty makes the next two draws a fresh round. They must be the
        // two audio files, in either order.
        assertEquals(new HashSet<>(Arrays.asList("call1_audio.mp3", "call2_audio.mp3")), new HashSet<>(Arrays.asList(picker.nextFile(), picker.nextFile())));
        assertEquals(0, ((List<?>) field(picker, "remainingFiles")).size());
        picker.nextFile();
        // An empty list is refilled on the next draw, which takes one file and leaves one of two.
        assertEquals(1, ((List<?>) field(picker, "remainingFiles")).size());
    }

    @Test
    public void onlineVideoCallGreetsByNameOffersActionsAndEnds()
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Stored before launch so the home screen and the call both see anna as the chosen name.
        context.getSharedPreferences("myName", Context.MODE_PRIVATE).edit().putString("chosenName", "anna").apply();
        launchHome();
        File cache = new File(context.getCacheDir(), "videos");
        waitFor("the default videos", () -> new File(cache, "idle/i0.mp4").exists() && new File(cache, "chat/q0.mp4").exists());
        AppDownloader.getCache(context).j(AppConstants.videoBasePath + "anna.mp4", true);

        click(R.id.buttonVideoCall);
        click(R.id.imageViewAudioChatAwnserCall);
        waitFor("the online video call", () -> top() instanceof ActionFragment);
        // The online call starts with the name's cached video, given to the player as a file path,
        // not an asset.
        assertEquals(new File(cache, "anna.mp4").getPath(), lastPlayed(new File(cache, "anna.mp4").getPath()));
        LinearLayout actions = view(R.id.linearLayoutActions);
        // The action buttons stay hidden while the greeting plays. Once it ends, the idle video
        // plays and the three actions from the English data file appear.
        assertEquals(View.GONE, actions.getVisibility());
        run(1100);
        assertEquals(new File(cache, "idle/i0.mp4").getPath(), lastPlayed(new File(cache, "idle/i0.mp4").getPath()));
        assertEquals(View.VISIBLE, actions.getVisibility());
        assertEquals(Arrays.asList("Wave", "Laugh", "Say goodbye"), Arrays.asList(label(actions, 0), label(actions, 1), label(actions, 2)));

        // Tapping the second action, Laugh, is expected to play chat/q1.mp4, matching its index 1.
        actions.getChildAt(1).performClick();
        waitFor("the action's video", () -> played(new File(cache, "chat/q1.mp4").getPath()));
        // When that clip ends, the call returns home.
        run(1100);
        assertTrue(top() instanceof HomeFragment);
    }

    private static String label(LinearLayout actions, int index)
    {
        // Assumes each child of the action row is a Button.
        return ((Button) actions.getChildAt(index)).getText().toString();
    }
}
