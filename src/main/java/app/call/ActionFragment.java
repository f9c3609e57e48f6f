/*
 * The arguments bundle carries the name, the action labels and the ad flag into onCreate.
 * onCreateView builds one hidden button per action, queues the name clip and the first idle clip
 * in a VideoPlayer, and starts the front camera preview through VideoCallSession. From then on the
 * player's callback drives the call: false reveals the buttons, and true, which the end-call
 * button also sends, broadcasts an end request carrying this fragment's id. Pause and resume are
 * passed to both the player and the camera, and onDestroy releases the player and may broadcast an
 * ad request.
 */
package app.call;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.killerclownvideocallandtextinggame.R;
import com.tallezo.videochat.Helpers.AutoFitTextureView;
import com.tallezo.videochat.Helpers.HttpRequests.AppDownloader;

import java.io.File;
import java.util.ArrayList;

import app.config.AppConstants;
import app.media.IntentKeys;
import app.media.VideoCallSession;
import app.media.VideoPlayer;

/**
 * The personalised video call. It plays the cached video of the chosen name, then the idle loop,
 * offers the actions of the current data file, plays the chosen action's video and ends.
 */
public class ActionFragment extends Fragment {

    private Context context;
    private String chosenName;
    private ArrayList<String> actions;
    /**
     * Read from the arguments; when true, onDestroy asks for an ad through a broadcast.
     */
    private boolean showAd = false;
    /**
     * Keeps onResume from restoring playback on the first resume, which follows creation rather
     * than a pause.
     */
    private boolean wasPaused = false;

    private VideoPlayer videoPlayer;
    private VideoCallSession callSession;
    private LinearLayout actionsLayout;

    public static ActionFragment newInstance(String chosenName, ArrayList<String> actions, boolean showAd) {
        ActionFragment fragment = new ActionFragment();
        Bundle args = new Bundle();
        args.putString("chosenName", chosenName);
        args.putStringArrayList("actions", actions);
        args.putBoolean("showAd", showAd);
        fragment.setArguments(args);
        return fragment;
    }

    private File cachedVideo(String url) {
        // Maps a remote url to the file the shared cache uses for it; the file may not exist yet.
        return AppDownloader.getCache(context).file(url);
    }

    /**
     * false: the name's video has finished and the idle loop plays, so the actions are offered.
     * true: the action's video has finished, so the call ends.
     */
    private void onPlaybackFinished(boolean actionFinished) {
        if (!actionFinished) {
            actionsLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Ending is requested through a local broadcast that carries endKey and this fragment's
        // container id, rather than through a direct call to the host.
        Intent intent = new Intent(IntentKeys.fragmentChangeKey);
        intent.putExtra(IntentKeys.methodKey, IntentKeys.endKey);
        intent.putExtra(IntentKeys.fragmentIdKey, getId());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The action's video comes through the cache, which fetches it first when it is not cached
     * yet, so it is looked up off the main thread.
     */
    private void playAction(int index) {
        actionsLayout.setVisibility(View.GONE);
        // Action i maps to the chat clip q<i>.mp4, so tapping the third button (index 2) requests
        // chatVideosUrl + "q2.mp4".
        String url = AppConstants.chatVideosUrl + "q" + index + ".mp4";
        new Thread(() -> {
            String mediaUrl = AppDownloader.getCache(context).j(url, true);
            // Posting through the layout returns the result to the main thread for the player. The
            // null check drops the result if the fragment was destroyed in the meantime, because
            // onDestroy clears videoPlayer.
            actionsLayout.post(() -> {
                if (videoPlayer != null) videoPlayer.addMediaItem(Uri.parse(mediaUrl));
            });
        }).start();
    }

    private void setupActions() {
        for (int i = 0; i < actions.size(); i++) {
            final int index = i;
            Button button = new Button(context);
            button.setText(actions.get(i));
            button.setOnClickListener(v -> playAction(index));
            actionsLayout.addView(button);
        }
        // The buttons stay hidden until the name clip finishes and the callback reports false.
        actionsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chosenName = getArguments().getString("chosenName");
        actions = getArguments().getStringArrayList("actions");
        showAd = getArguments().getBoolean("showAd");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_action, container, false);
        actionsLayout = view.findViewById(R.id.linearLayoutActions);
        setupActions();

        ImageView endCall = view.findViewById(R.id.imageViewAudioChatEndCall);
        endCall.setOnClickListener(v -> onPlaybackFinished(true));

        // If the clip for videos/<name>.mp4 is not in the cache, the generic no-name clip is used
        // instead.
        File nameVideo = cachedVideo(AppConstants.videoBasePath + chosenName + ".mp4");
        if (!nameVideo.exists()) nameVideo = cachedVideo(AppConstants.videoBasePath + "no-name.mp4");
        ArrayList<Uri> clips = new ArrayList<>();
        clips.add(Uri.fromFile(nameVideo));
        clips.add(Uri.fromFile(cachedVideo(AppConstants.idleVideosUrl + "i0.mp4")));

        RelativeLayout videoLayout = view.findViewById(R.id.relativeLayoutVideo);
        // this::onPlaybackFinished connects the player's reports to the two branches above.
        videoPlayer = new VideoPlayer(context, videoLayout, false, this::onPlaybackFinished);
        videoPlayer.play(clips, true);

        AutoFitTextureView textureView = view.findViewById(R.id.mTextureView);
        callSession = new VideoCallSession(context, textureView, chosenName, false);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
        videoPlayer.pausePlayback();
        callSession.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores playback only after a real pause, not on the resume that follows creation.
        if (wasPaused) videoPlayer.restorePlayback();
        callSession.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoPlayer.destroy();
        // Clearing the field turns any result still pending from playAction's worker thread into a
        // no-op.
        videoPlayer = null;
        if (showAd) {
            Intent intent = new Intent(IntentKeys.showAdsKey);
            intent.putExtra(IntentKeys.adToShowKey, IntentKeys.unityAdmobKey);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
