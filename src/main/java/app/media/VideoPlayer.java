/*
 * Wraps a player built through e3_2.b_2 and an ExoPlayer PlayerView that it adds to a given
 * RelativeLayout. play prepares the player, loads a list of Uris as one playlist and registers a
 * listener that reports to the PlaybackListener. addMediaItem can swap in a single item once.
 * pausePlayback and releasePlayer store the current position and the window index from T(), and
 * restorePlayback passes them to h, so a rebuilt player continues from there. The player exists
 * only between a play call and destroy, and playlist is set whenever it does.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.widget.RelativeLayout;

import app.listener.PlaybackListener;

import b2.h0_2;
import b2.u_2;

import c1.e3_2;
import c1.o2_2;

import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;

import u2.n_2;
import u2.w_2;

import v2.s0_2;

public class VideoPlayer
{
    private Context context;
    public PlayerView playerView;
    private e3_2 player;
    private u_2 mediaSource;
    private RelativeLayout container;
    private PlaybackListener listener;
    
    private n_2.a_2 dataSourceFactory;
    private h0_2.b_2 mediaSourceFactory;
    private o2_2.c_2 playerListener;
    
    private b2.h_2 playlist;
    
    //saved
    private long savedPosition = 0;
    private int savedWindow = 0;
    private boolean zoomedOut = true;
    private boolean repeat = false;
    
    private boolean itemLoaded = false;
     
    public VideoPlayer(Context context, RelativeLayout container, boolean showController, PlaybackListener listener)
    {
        this.context = context;
        this.container = container;
        this.listener = listener;
        
        dataSourceFactory = new w_2(context,
        s0_2.g0(context, context.getPackageName())
        );

        mediaSourceFactory = new h0_2.b_2(dataSourceFactory);
        createPlayerView(showController);
    }

    private void createPlayerView(boolean showController)
    {
        playerView = new PlayerView(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        playerView.setLayoutParams(params);

        playerView.setUseController(showController);
        // Index 0 makes the player view the first child of the container, so later children draw
        // on top of it.
        container.addView(playerView, 0);
    }
    
    private void preparePlayer(boolean zoomedOut, boolean repeat)
    {
        // The player is built only once, and the zoomedOut settings apply only at creation.
        // restorePlayback and the repeat choice run on every call.
        if (player == null)
        {
            player = new e3_2.b_2(context).a();

            //Continue from saved position
            restorePlayback();

            if (zoomedOut)
            {
                player.f1(1);
                playerView.setResizeMode(3);
            }
            playerView.setPlayer(player);
        }
        else
        {
            restorePlayback();
        }

        if (repeat)
        {
            player.D(2);
        }
        else
        {
            player.D(0);
        }
    }
    
     /**
      * Each call builds a new playlist with one source per Uri in list order, so mediaSource ends
      * up holding the last one; an empty list gives an empty playlist.
      */
     private void setPlaylist(ArrayList<Uri> clips)
    {
        playlist = new b2.h_2();
            
        for(int i = 0; i < clips.size(); i++)
        {
            h0_2 source = mediaSourceFactory.b(clips.get(i));
            mediaSource = source;
            playlist.M(source);
        }
        // Replaces whatever the player held with the new playlist, keeping the restored position.
        player.V0(playlist, false, false);
    }
    
    private void releasePlayer()
    {
        if (player != null)
        {
            //Save playback position so we can continue when player is initialized again
            savePosition();
            player.W0();
            player = null;
            // playlist is non-null here because the player is only created inside play, which sets
            // the playlist right after.
            playlist.R();
        }
    }
    
    private void savePosition()
    {
        if (player == null)
        {
            return;
        }
        savedPosition = player.getCurrentPosition();
        savedWindow = player.T();
    }
    
    public void addMediaItem(Uri media)
    {
        if (player == null)
        {
            return;
        }
        
        /*
        * To avoid duplicated media items
        */
        if(!itemLoaded)
        {
            // itemLoaded is never reset in this class, so only the first call after construction
            // loads an item, even across release and a later play. Once set, it also makes s skip
            // j0 and lets L report true.
            mediaSource = mediaSourceFactory.b(media);
            itemLoaded = true;
            player.D(0);
            player.V0(mediaSource, true, false);
        }
    }
    
     /**
      * Requires a live player; called without one it throws NullPointerException. It passes the
      * pair last stored by savePosition, which is 0 and 0 before any save.
      */
     public void restorePlayback()
    {
        player.u(true);
        player.h(savedWindow, savedPosition);
    }
    
    public void pausePlayback()
    {
        if (player == null)
        {
            return;
        }
        // Saving after u(false) records the position where playback stopped.
        player.u(false);
        savePosition();
    }
     
    /**
     * Does nothing for a null list. Otherwise it prepares the player and loads every Uri into one
     * playlist. With repeat the playlist loops.
     */
    public void play(ArrayList<Uri> clips, boolean repeat)
    {
        if (clips == null)
        {
            return;
        }
        
        this.repeat = repeat;
        preparePlayer(zoomedOut, repeat);
        setPlaylist(clips);
        
        // The listener from the previous play call is removed before the new one is passed to K0,
        // so one play call's listener cannot pile up on another's.
        if (playerListener != null)
        {
            player.removeListener(playerListener);
        }
        playerListener = new o2_2.c_2()
        {

            @Override
            public void r(boolean state)
            {
            }

            @Override
            public void s(int reason)
            {
                // With more than one item and no single item loaded, the reason value goes to
                // playlist.j0. With exactly one item the player gets D(1) and u(true), and the
                // PlaybackListener hears false.
                if(playlist.d0() > 1 && !itemLoaded)
                {
                    playlist.j0(reason);
                }
                
                if(playlist.d0() == 1)
                {
                    player.D(1);
                    player.u(true);
                    listener.onPlaybackFinished(false);
                }
            }

            @Override
            public void L(boolean playWhenReady, int playbackState)
            {
                // Only a playbackState of 4 after addMediaItem has loaded an item reports true to
                // the PlaybackListener.
                if(playbackState == 4 && itemLoaded)
                {
                    listener.onPlaybackFinished(true);
                }
            }
                    
        };
        
        player.K0(playerListener);
    }
    
    public void restartPlayback()
    {
        if (player != null)
        {
            // Passes window 0 and position 0 to h, where restorePlayback passes the saved pair.
            player.h(0, 0);
            player.u(true);
        }
    }
     
    public void destroy()
    {
        if (player == null)
        {
            return;
        }
        releasePlayer();
    }
}
