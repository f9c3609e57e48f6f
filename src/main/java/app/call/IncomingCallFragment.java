/*
 * Shows an incoming audio or video call: a looping ring.wav plays, and when a cached idle clip
 * exists, a video plays behind the buttons. Answering broadcasts a request to replace this
 * fragment. Audio calls go to AudioChatFragment; video calls go to VideoChatFragment or
 * ActionFragment, chosen on a worker thread by a network check and two cache lookups. Declining
 * broadcasts an end request with this fragment's id. clickLock lets only one of these requests go
 * out, and the lifecycle methods drop and rebuild the ringtone player and pause and resume the
 * video.
 */
package app.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import b2.h0_2;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import c1.e3_2;

import com.killerclownvideocallandtextinggame.R;

import app.config.AppConstants;
import app.media.AssetPicker;
import app.media.AssetUris;
import app.media.IntentKeys;
import app.media.VideoPlayer;
import app.listener.PlaybackListener;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import u2.w_2;

import v2.s0_2;

public class IncomingCallFragment extends Fragment {
    private boolean isVideo;
    private boolean showAd = false;
    private Context context;
    private e3_2 player;
    /**
     * Set in onPause and never reset, so each onResume after a pause rebuilds the ringtone.
     */
    private boolean stopped = false;
    private RelativeLayout videoLayout;
    private VideoPlayer videoView;
    /**
     * This lock is used as a one-shot flag. Both buttons return while it is held, so only the
     * first tap on either button acts until onDestroy unlocks it.
     */
    private ReentrantLock clickLock = new ReentrantLock();

    /**
     * The player is built once and reused; each call only gives it the ringtone source again.
     * onCreateView makes the first call, and onResume calls again after onPause has set the field
     * to null.
     */
    private void playRingtone() {
        if (player == null) {
            player = new e3_2.b_2(context).a();
            player.u(true);
            // 2 repeats the current item
            player.D(2);
        }

        w_2 dataSourceFactory = new w_2(context, s0_2.g0(context,  "exampleco.videoChat"));
        Uri u = AssetUris.buildAssetUri("ring.wav", context);
        h0_2 videoSource = new h0_2.b_2(dataSourceFactory).b(u);

        player.U0(videoSource);
    }

    private void setupButtons(View view) {
        ImageView imageViewAnswerCall = view.findViewById(R.id.imageViewAudioChatAwnserCall);

        imageViewAnswerCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickLock.isLocked()) {
                    return;
                }

                clickLock.lock();

                final Intent aIntent = new Intent(IntentKeys.fragmentChangeKey);
                aIntent.putExtra(IntentKeys.methodKey, IntentKeys.changeKey);
                // The request asks for a replace, not an addition, and passes isVideo and showAd
                // on to whatever handles it.
                aIntent.putExtra(IntentKeys.shouldReplaceKey, true);
                aIntent.putExtra("isVideo", isVideo);
                aIntent.putExtra("showAd", showAd);

                if (isVideo) {
                    // The reachability check does blocking network I/O, which Android refuses on
                    // the main thread. So the video branch runs it here and sends the broadcast
                    // from this thread.
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The || chain stops at the first failure, so an unreachable URL skips
                            // both cache checks. Example: a reachable URL with i0.mp4 cached but
                            // q0.mp4 missing gives useDefault true, so VideoChatFragment is chosen
                            // with a file from the video picker. Only when all three checks pass
                            // is ActionFragment picked.
                            boolean useDefault = !isUrlReachable(AppConstants.dataJsonUrl) || !isCacheFileExists(AppConstants.idleVideosUrl + "i0.mp4") ||
                                    !isCacheFileExists(AppConstants.chatVideosUrl + "q0.mp4");

                            if (useDefault) {
                                aIntent.putExtra(IntentKeys.fragmentNameKey, VideoChatFragment.class.getName());
                                aIntent.putExtra("nextFile", AssetPicker.getVideoPicker(context).nextFile());
                            } else {
                                aIntent.putExtra(IntentKeys.fragmentNameKey, ActionFragment.class.getName());
                            }

                            LocalBroadcastManager.getInstance(context).sendBroadcast(aIntent);
                        }
                    });
                    t.start();
                } else {
                    // The audio branch needs no network, so it broadcasts straight from the click
                    // handler on the main thread.
                    aIntent.putExtra(IntentKeys.fragmentNameKey, AudioChatFragment.class.getName());

                    aIntent.putExtra("nextFile", AssetPicker.getAudioPicker(context).nextFile());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(aIntent);
                }

                // This runs right after the worker thread is started, without waiting for its
                // broadcast. The field is not cleared, so onPause and onDestroy still find the
                // player.
                if (player != null) {
                    player.W0();
                }
            }
        });

        ImageView imageViewEndCall = view.findViewById(R.id.imageViewAudioChatEndCall);

        imageViewEndCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickLock.isLocked()) {
                    return;
                }

                clickLock.lock();

                Intent aIntent = new Intent(IntentKeys.fragmentChangeKey);
                aIntent.putExtra(IntentKeys.methodKey, IntentKeys.endKey);
                aIntent.putExtra(IntentKeys.fragmentIdKey, getId());
                LocalBroadcastManager.getInstance(context).sendBroadcast(aIntent);
            }
        });

    }

    private void setIncomingLabel(View view) {
        TextView label = view.findViewById(R.id.textViewFragmentCallingIncomingCall);

        if (isVideo) {
            label.setText(getResources().getText(R.string.incoming_video));
        } else {
            label.setText(getResources().getText(R.string.incoming_call));
        }
    }

    /**
     * These argument keys must match the ones read back in onCreate.
     */
    public static IncomingCallFragment newInstance(boolean isVideo, boolean showAd) {
        IncomingCallFragment fragment = new IncomingCallFragment();

        Bundle args = new Bundle();
        args.putBoolean("isVideo", isVideo);
        args.putBoolean("showAd", showAd);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Blocks for as long as the connect and response take, so it is called only from the answer
     * handler's worker thread. Returns true only for HTTP 200.
     */
    private boolean isUrlReachable(String url) {
        HttpURLConnection connection = null;
        try {
            URL u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();
            connection.setRequestMethod("GET");
            // The connect and the response waits are bounded, at 1000 ms each. Any non-200 code
            // or any exception, including a malformed URL or a timeout, counts as unreachable.
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(1000);
            connection.connect();

            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                connection.disconnect();

                return true;
            } else {
                connection.disconnect();

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (connection != null)
                connection.disconnect();

            return false;
        }
    }

    /**
     * Returns at once when the cached idle clip is missing, leaving videoView null so the
     * lifecycle methods skip the video. It is called from onCreateView on the main thread, and the
     * cast assumes the context kept in onAttach is an Activity.
     */
    private void playIdleVideo(final View view) {
        boolean useCached = isCacheFileExists( AppConstants.idleVideosUrl + "i0.mp4");
        if (! useCached) {
            return;
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoLayout = view.findViewById(R.id.relativeLayoutVideo);

                // The listener ignores playback changes.
                PlaybackListener listener = isPlaying -> { };

                ArrayList<Uri> idleVideos = new ArrayList<>();
                // The clip is read from a fixed path under the cache folder, not from the path
                // isCacheFileExists derived from the URL.
                idleVideos.add(Uri.parse(context.getCacheDir().getAbsolutePath() + AppConstants.videoCacheFolder + "/idle/i0.mp4"));
                videoView = new VideoPlayer(context, videoLayout, false, listener);
                videoView.play(idleVideos, true);
            }
        });

    }

    private boolean isCacheFileExists(String path) {
        // replaceAll treats fileNameRegex as a regex. What it leaves of the URL is appended
        // straight onto the video cache folder, so it must begin with a path separator.
        path = path.replaceAll(AppConstants.fileNameRegex, "");
        File f = new File(context.getCacheDir().getAbsolutePath() + AppConstants.videoCacheFolder + path);
        return f.exists();
    }

    @Override
    public void onDestroy() {
        if (clickLock.isLocked()) {
            // A ReentrantLock may be unlocked only by the thread holding it, or
            // IllegalMonitorStateException is thrown. The click handlers lock it on the main
            // thread, and onDestroy runs there too.
            clickLock.unlock();
        }

        // Both fields are cleared here, so no later call can reach the old ringtone player or
        // video.
        if (player != null) {
            player.W0();
            player = null;
        }

        if (videoView != null) {
            videoView.destroy();
            videoView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopped = true;
        if (player != null) {
            player.W0();
            player = null;
        }

        if (videoView != null) {
            videoView.pausePlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The ringtone player is rebuilt only after onPause has dropped it. The video is only paused
        // and resumed here, never rebuilt.
        if (stopped) {
            playRingtone();
        }

        if (videoView != null) {
            videoView.restorePlayback();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            isVideo = getArguments().getBoolean("isVideo");
            showAd = getArguments().getBoolean("showAd");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_calling, container, false);

        // isVideo must already have been read from the arguments in onCreate, because the label and the
        // answer handler both depend on it.
        setIncomingLabel(view);
        setupButtons(view);

        playIdleVideo(view);

        playRingtone();

        return view;
    }
}
