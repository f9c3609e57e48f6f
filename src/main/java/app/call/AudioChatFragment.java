/*
 * Plays a queue of asset audio files one after another, then asks its host by local broadcast to
 * end this fragment. newInstance stores the chosen file followed by busy_sound.mp3, and onCreate
 * reads that list back into filesToPlay. onCreateView takes the first entry and hands it to
 * playFile. Each time a file reaches the ended state, the listener plays the next entry; once the
 * list is empty, it broadcasts an end request with this fragment's id. onPause drops the player,
 * and onResume rebuilds it to restart the current file.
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

import b2.h0_2;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import c1.e3_2;
import c1.o2_2;

import com.killerclownvideocallandtextinggame.R;

import java.util.ArrayList;

import app.media.AssetUris;
import app.media.IntentKeys;

import u2.w_2;

import v2.s0_2;

public class AudioChatFragment extends Fragment {
    private Context context;
    private e3_2 player;
    private String currentFile;
    /**
     * Set in onPause and never reset, so every onResume after the first pause replays currentFile
     * from its start.
     */
    private boolean stopped = false;
    /**
     * Fixed once in onCreateView: it is true only if no first file could be taken from the list.
     * The end-call button reads it to choose between ending at once and skipping ahead.
     */
    private boolean queueEmpty = true;
    private boolean showAd = false;
    private ArrayList<String> filesToPlay = new ArrayList<>();

    /**
     * A null path returns before currentFile changes, so nothing plays when onCreateView found no
     * first file. Example: with [a.mp3, busy_sound.mp3], a.mp3 plays first, its end starts
     * busy_sound.mp3, and that one's end finds the list empty and sends the end broadcast.
     */
    private void playFile(String path) {
        if (path == null) {
            return;
        }
        currentFile = path;
        // The listener is attached only when a player is built. After onPause or onDestroy clear the field,
        // the next call builds a new player with a new listener.
        if (player == null) {
            player = new e3_2.b_2(context).a();
            player.u(true);
            player.K0(new o2_2.c_2() {
                @Override
                public void L(boolean playWhenReady, int playbackState) {
                    // 4 is the "ended" playback state
                    if (playbackState == 4) {
                        // Removing the head before playing means the next ended state moves on to
                        // the entry after it.
                        if (filesToPlay.size() > 0) {
                            String file = filesToPlay.get(0);
                            filesToPlay.remove(0);
                            playFile(file);
                        } else {
                            Intent aIntent = new Intent(IntentKeys.fragmentChangeKey);
                            aIntent.putExtra(IntentKeys.methodKey, IntentKeys.endKey);
                            aIntent.putExtra(IntentKeys.fragmentIdKey, getId());
                            LocalBroadcastManager.getInstance(context).sendBroadcast(aIntent);
                        }
                    }
                }
            });
        }

        // A new data source and media source are built for every file, while the player object is
        // reused until onPause or onDestroy clears the field.
        w_2 dataSourceFactory = new w_2(context, s0_2.g0(context,  "exampleco.videoChat"));
        Uri u = AssetUris.buildAssetUri(path, context);
        h0_2 videoSource = new h0_2.b_2(dataSourceFactory).b(u);

        player.U0(videoSource);
    }

    private void setupButtons(View view) {

        ImageView imageViewEndCall = view.findViewById(R.id.imageViewAudioChatEndCall);

        imageViewEndCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // If the view started with nothing to play, a tap ends the call at once; otherwise
                // it cuts the current file short and plays the next queued one.
                if (queueEmpty) {
                    Intent aIntent = new Intent(IntentKeys.fragmentChangeKey);
                    aIntent.putExtra(IntentKeys.methodKey, IntentKeys.endKey);
                    aIntent.putExtra(IntentKeys.fragmentIdKey, getId());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(aIntent);
                } else if (filesToPlay.size() > 0) {
                    String file = filesToPlay.get(0);
                    filesToPlay.remove(0);
                    playFile(file);
                }
            }
        });
    }

    public static AudioChatFragment newInstance(String audioFile, boolean showAd) {
        AudioChatFragment fragment = new AudioChatFragment();

        // The busy sound always follows the chosen file, so it plays last before the end
        // broadcast.
        ArrayList<String> l = new ArrayList<>();
        l.add(audioFile);
        l.add("busy_sound.mp3");

        Bundle args = new Bundle();
        args.putStringArrayList("filesToPlay", l);
        args.putBoolean("showAd", showAd);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.W0();
            player = null;
        }

        if (showAd) {
            Intent aIntent = new Intent(IntentKeys.showAdsKey);
            aIntent.putExtra(IntentKeys.adToShowKey, IntentKeys.unityAdmobKey);
            LocalBroadcastManager.getInstance(context).sendBroadcast(aIntent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopped = true;
        if (player != null) {
            player.W0();
            player = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // stopped is set only in onPause, so currentFile, the file that was playing, is replayed
        // only after onPause has run.
        if (stopped) {
            playFile(currentFile);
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
            // A missing key gives a null list; the get in onCreateView then throws, and its catch
            // turns that into queueEmpty true.
            filesToPlay = getArguments().getStringArrayList("filesToPlay");
            showAd = getArguments().getBoolean("showAd");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_audio_chat, container, false);

        setupButtons(view);

        String firstFile = null;
        // An empty or null list throws here. The catch leaves firstFile null and marks the queue
        // empty, and playFile(null) then returns at once.
        try {
            firstFile = filesToPlay.get(0);
            filesToPlay.remove(0);
            queueEmpty = false;
        } catch (Exception e) {
            e.printStackTrace();
            queueEmpty = true;
        }

        playFile(firstFile);

        return view;
    }
}
