/*
 * Plays queued asset clips through the player bound to PlayerView and ends the call when the queue
 * runs out. newInstance packs the clip and "busy_sound.mp3" into the arguments, and onCreate
 * restores them. onCreateView takes the first entry and hands it to playFile. The listener that
 * playFile registers handles playback state 4 by playing the next queued entry or by broadcasting
 * endKey with this fragment's id. onPause releases the player and onResume calls
 * playFile(currentFile) again; onDestroy releases it and may request an ad. A VideoCallSession on
 * the texture view is paused and resumed alongside the player.
 */
package app.call;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.media.AssetUris;
import app.media.IntentKeys;
import app.media.VideoCallSession;

import b2.h0_2;
import b2.u0_2;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import c1.e3_2;
import c1.k2_2;
import c1.n2_2;
import c1.o2_2;
import c1.o3_2;
import c1.q2_2;
import c1.t3_2;
import c1.u1_2;
import c1.y1_2;

import com.google.android.exoplayer2.ui.PlayerView;
import com.killerclownvideocallandtextinggame.R;
import com.tallezo.videochat.Helpers.AutoFitTextureView;

import java.util.ArrayList;

import s2.n_2;

import u2.w_2;

import v2.s0_2;

/**
 * Plays a queue of asset files in order, by default the requested clip and then "busy_sound.mp3".
 * It ends itself when the queue runs out and can request an ad in onDestroy.
 */
public class VideoChatFragment extends Fragment {

    private Context context;

    private PlayerView playerView;
    private e3_2 player;
    /**
     * Entries still to play after currentFile. onCreate replaces it with the argument list, which
     * is null if the key is missing.
     */
    private ArrayList<String> filesToPlay = new ArrayList<>();
    private boolean wasPaused = false;
    /**
     * Comes from the "showAd" argument and is read only in onDestroy.
     */
    private boolean showAd = false;

    /**
     * The last name passed to playFile. onResume plays it again after a pause.
     */
    private String currentFile;
    /**
     * True when no first file could be taken in onCreateView. The end-call button then closes at once.
     */
    private boolean playlistEmpty = true;

    /**
     * Created in onCreateView. The lifecycle methods check for null because they can run before it
     * exists.
     */
    private VideoCallSession callSession;
    private AutoFitTextureView textureView;

    public VideoChatFragment() {

        filesToPlay = new ArrayList<>();

    }

    /**
     * A null filename returns before any player is built, as happens when the list was empty in
     * onCreateView.
     */
    private void playFile(final String filename) {

        if (filename == null) {

            return;

        }

        currentFile = filename;

        // The player is built lazily and reused. onPause and onDestroy release it and set it to null, so the
        // next playFile builds a fresh one.
        if (player == null) {

            // Built with the attached context, then configured and bound to playerView once. Later
            // files reuse this instance.
            player = new e3_2.b_2(context).a();
            player.f1(1);
            playerView.setResizeMode(3);
            player.u(true);

            // Of these overrides, only L does its own work. Every other callback forwards itself
            // and its arguments to a static q2_2 method.
            player.K0(new o2_2.c_2() {

                @Override
                public void F(boolean isLoading) {
                    q2_2.s(this, isLoading);
                }

                @Override
                public void H(y1_2 metadata) {
                    q2_2.g(this, metadata);
                }

                @Override
                public void I(k2_2 error) {
                    q2_2.m(this, error);
                }

                @Override
                public void L(boolean playWhenReady, int playbackState) {

                    //4: playback ended, play the next file or close the call
                    if (playbackState == 4) {

                        // The queue is consumed from the front. ["clip", "busy_sound.mp3"] becomes
                        // ["busy_sound.mp3"] in onCreateView and [] after the first ending, and the second
                        // ending sends endKey.
                        if (filesToPlay.size() > 0) {

                            String nextFilename = filesToPlay.get(0);
                            filesToPlay.remove(0);
                            // The player is non-null here, so this nested playFile call reuses it
                            // and only loads a new source.
                            playFile(nextFilename);

                        }else{

                            // The queue is empty, so this sends the same end request as the
                            // end-call button.
                            Intent intent = new Intent(IntentKeys.fragmentChangeKey);
                            intent.putExtra(IntentKeys.methodKey, IntentKeys.endKey);
                            intent.putExtra(IntentKeys.fragmentIdKey, getId());
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        }

                    }

                }

                @Override
                public void P(t3_2 tracks) {
                    q2_2.v(this, tracks);
                }

                @Override
                public void Q(u0_2 trackGroups, n_2 trackSelections) {
                    q2_2.u(this, trackGroups, trackSelections);
                }

                @Override
                public void T(o2_2 source, o2_2.d_2 events) {
                    q2_2.b(this, source, events);
                }

                @Override
                public void V(o3_2 timeline, int reason) {
                    q2_2.t(this, timeline, reason);
                }

                @Override
                public void Z(boolean playWhenReady, int reason) {
                    q2_2.h(this, playWhenReady, reason);
                }

                @Override
                public void b(n2_2 parameters) {
                    q2_2.i(this, parameters);
                }

                @Override
                public void c0(o2_2.f_2 oldPosition, o2_2.f_2 newPosition, int reason) {
                    q2_2.p(this, oldPosition, newPosition, reason);
                }

                @Override
                public void e0(u1_2 mediaItem, int reason) {
                    q2_2.f(this, mediaItem, reason);
                }

                @Override
                public void i0(boolean value) {
                    q2_2.d(this, value);
                }

                @Override
                public void p(int value) {
                    q2_2.k(this, value);
                }

                @Override
                public void r(boolean shuffleModeEnabled) {
                    q2_2.e(this, shuffleModeEnabled);
                }

                @Override
                public void s(int reason) {
                    q2_2.o(this, reason);
                }

                @Override
                public void t0(int value) {
                    q2_2.q(this, value);
                }

                @Override
                public void u(o2_2.b_2 commands) {
                    q2_2.a(this, commands);
                }

                @Override
                public void v(k2_2 error) {
                    q2_2.l(this, error);
                }

                @Override
                public void w(boolean playWhenReady) {
                    q2_2.c(this, playWhenReady);
                }

                @Override
                public void x() {
                    q2_2.r(this);
                }

                @Override
                public void y(int value) {
                    q2_2.j(this, value);
                }

            });

            // Binding happens only when the player is created. After a release, a rebuilt player
            // is bound again here.
            playerView.setPlayer(player);

        }

        // A new data source factory and media source are made for each file, while the player is
        // shared. The factory is given the context and s0_2.g0(context, "acmeapps.videoChat").
        w_2 dataSourceFactory = new w_2(context, s0_2.g0(context, "acmeapps.videoChat"));
        // AssetUris.buildAssetUri turns the queue entry into the Uri that is loaded below.
        Uri uri = AssetUris.buildAssetUri(filename, context);
        h0_2 videoSource = new h0_2.b_2(dataSourceFactory).b(uri);
        player.U0(videoSource);

    }

    private void setupEndCallButton(View baseView) {

        // The click ends the call in two cases: nothing could be queued at start, or files are
        // still queued. Once the queue is empty, with the last entry playing, the click does
        // nothing and the listener ends the call when playback finishes. For example, after the
        // first clip the queue is [], so clicks are ignored while "busy_sound.mp3" plays.
        ImageView imageViewEndCall = baseView.findViewById(R.id.imageViewAudioChatEndCall);

        imageViewEndCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (playlistEmpty) {

                    Intent intent = new Intent(IntentKeys.fragmentChangeKey);
                    intent.putExtra(IntentKeys.methodKey, IntentKeys.endKey);
                    intent.putExtra(IntentKeys.fragmentIdKey, getId());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    return;

                }

                if (filesToPlay.size() > 0) {

                    Intent intent = new Intent(IntentKeys.fragmentChangeKey);
                    intent.putExtra(IntentKeys.methodKey, IntentKeys.endKey);
                    intent.putExtra(IntentKeys.fragmentIdKey, getId());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                }

            }
        });

    }
    public static VideoChatFragment newInstance(String file, boolean showAd) {

        VideoChatFragment videoChatFragment = new VideoChatFragment();

        // Always queues two entries: file first, then "busy_sound.mp3".
        ArrayList<String> filesToPlay = new ArrayList<String>();
        filesToPlay.add(file);
        filesToPlay.add("busy_sound.mp3");

        Bundle args = new Bundle();
        args.putStringArrayList("filesToPlay", filesToPlay);
        args.putBoolean("showAd", showAd);
        videoChatFragment.setArguments(args);

        return videoChatFragment;

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Releases and clears the player. onPause may already have done this, so the null check
        // keeps the release to a single call.
        if (player != null) {

            player.W0();
            player = null;

        }

        // Sends unityAdmobKey after teardown, only when newInstance was given showAd true.
        if (showAd) {

            //show ad
            Intent intent = new Intent(IntentKeys.showAdsKey);
            intent.putExtra(IntentKeys.adToShowKey, IntentKeys.unityAdmobKey);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }

    }

    @Override
    public void onPause() {

        super.onPause();

        // Lets onResume restart playback. On the first onResume the flag is false, because onCreateView already started
        // the player.
        wasPaused = true;

        // Releasing on pause means the next playFile builds a fresh player and binds it again.
        if (player != null) {

            player.W0();
            player = null;

        }

        if (callSession != null) {

            callSession.pause();

        }

    }

    @Override
    public void onResume() {

        super.onResume();

        if (wasPaused) {

            // currentFile is null when nothing was queued at start, and playFile then returns at
            // once.
            playFile(currentFile);

        }

        if (callSession != null) {

            callSession.resume();

        }

    }

    @Override
    public void onAttach(Context context){

        super.onAttach(context);

        this.context = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        // Without arguments, the empty list made in the constructor stays in place.
        if (getArguments() != null){

            filesToPlay = getArguments().getStringArrayList("filesToPlay");
            showAd = getArguments().getBoolean("showAd");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_video_chat, container, false);

        textureView = view.findViewById(R.id.mTextureView);
        setupEndCallButton(view);

        // Stays null if the list is empty, and playFile then returns before building a player.
        String firstFile = null;

        // An empty list throws IndexOutOfBoundsException here and a null one throws
        // NullPointerException. Both are caught, which leaves playlistEmpty true and firstFile
        // null.
        try {

            firstFile = filesToPlay.get(0);
            filesToPlay.remove(0);
            playlistEmpty = false;

        }catch (Exception e){

            e.printStackTrace();
            playlistEmpty = true;

        }

        // playerView must be found before playFile, which binds the new player to it.
        playerView = view.findViewById(R.id.player_view);
        playFile(firstFile);

        // onPause and onResume pause and resume this session. Their null checks cover calls made before onCreateView
        // has run.
        callSession = new VideoCallSession(context, textureView, "offline", false);

        return view;
    }

}
