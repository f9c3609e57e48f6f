// Stand-in for the media player library (not served here): the player. It plays a b2 source, one
// URI or a playlist, item by item through android.media.MediaPlayer and reports to
// c1.o2_2.c_2 listeners. Use it on the main thread.
package c1;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import b2.h0_2;
import b2.h_2;
import b2.u_2;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class e3_2
{
    private static final String TAG = "e3_2";

    private final Context context;
    private final List<o2_2.c_2> listeners = new ArrayList<>();
    /**
     * Events not yet delivered. What a listener causes while handling one event is delivered to
     * every listener after that event.
     */
    private final ArrayDeque<Consumer<o2_2.c_2>> events = new ArrayDeque<>();
    private boolean delivering = false;
    private boolean released = false;

    private boolean playWhenReady = false;
    private int repeatMode = 0;
    private int scalingMode = 1;
    private int state = 1;

    private u_2 source;
    /**
     * The item being played. It is found again in the playlist by identity, so the playlist may
     * change while it plays.
     */
    private h0_2 current;
    private MediaPlayer mediaPlayer;
    private boolean prepared = false;
    /**
     * Window and position used by V0 when it keeps the position, as last given to h.
     */
    private int startWindow = 0;
    /**
     * Position reported while no MediaPlayer is prepared: where the item will start, or where it
     * ended.
     */
    private long positionMs = 0;

    private e3_2(Context context)
    {
        this.context = context;
    }

    public static class b_2
    {
        private final Context context;

        public b_2(Context context)
        {
            this.context = context;
        }

        public e3_2 a()
        {
            return new e3_2(context);
        }
    }

    /**
     * true plays as soon as the item is ready (or resumes it), false pauses.
     */
    public void u(boolean playWhenReady)
    {
        this.playWhenReady = playWhenReady;
        if (!prepared)
        {
            return;
        }
        if (playWhenReady)
        {
            mediaPlayer.start();
        }
        else if (mediaPlayer.isPlaying())
        {
            mediaPlayer.pause();
        }
    }

    /**
     * Repeat mode: 0 off, 1 the current item, 2 the whole playlist.
     */
    public void D(int repeatMode)
    {
        this.repeatMode = repeatMode;
    }

    /**
     * Video scaling mode, as android.media.MediaPlayer takes it (1 fit, 2 crop).
     */
    public void f1(int scalingMode)
    {
        this.scalingMode = scalingMode;
        if (prepared)
        {
            applyScalingMode();
        }
    }

    public void K0(o2_2.c_2 listener)
    {
        if (!released)
        {
            listeners.add(listener);
        }
    }

    public void removeListener(o2_2.c_2 listener)
    {
        listeners.remove(listener);
    }

    /**
     * Plays the source from its start.
     */
    public void U0(u_2 mediaSource)
    {
        V0(mediaSource, true, true);
    }

    /**
     * Plays the source. resetPosition false starts at the window and position last given to h.
     */
    public void V0(u_2 mediaSource, boolean resetPosition, boolean resetState)
    {
        if (released)
        {
            return;
        }
        source = mediaSource;
        List<h0_2> items = items();
        if (resetPosition || startWindow < 0 || startWindow >= items.size())
        {
            startWindow = 0;
            positionMs = 0;
        }
        if (items.isEmpty())
        {
            stopItem();
            current = null;
            setState(1, false);
            return;
        }
        playItem(items.get(startWindow), positionMs);
    }

    /**
     * Seeks to ms in item window of the current source.
     */
    public void h(int window, long ms)
    {
        if (released)
        {
            return;
        }
        startWindow = window;
        positionMs = ms;
        List<h0_2> items = items();
        if (window < 0 || window >= items.size())
        {
            return;
        }
        h0_2 item = items.get(window);
        if (item == current && prepared)
        {
            mediaPlayer.seekTo(toInt(ms));
            return;
        }
        playItem(item, ms);
    }

    /**
     * Index of the current item in the current source.
     */
    public int T()
    {
        int index = indexOf(items(), current);
        return index >= 0 ? index : startWindow;
    }

    public long getCurrentPosition()
    {
        if (prepared)
        {
            return mediaPlayer.getCurrentPosition();
        }
        return positionMs;
    }

    /**
     * Releases the MediaPlayer. Nothing is reported afterwards and further calls do nothing.
     */
    public void W0()
    {
        if (released)
        {
            return;
        }
        released = true;
        stopItem();
        listeners.clear();
        events.clear();
    }

    private void playItem(h0_2 item, long startMs)
    {
        stopItem();
        current = item;
        positionMs = startMs;
        Uri uri = item.getUri();
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(this::onPrepared);
        mp.setOnCompletionListener(this::onCompletion);
        mp.setOnErrorListener(this::onError);
        try
        {
            setDataSource(mp, uri);
            mp.prepareAsync();
        }
        catch (IOException | RuntimeException e)
        {
            fail("Cannot play " + uri, e);
            return;
        }
        setState(2, false);
    }

    private void setDataSource(MediaPlayer mp, Uri uri) throws IOException
    {
        String scheme = uri.getScheme();
        if ("asset".equals(scheme))
        {
            try (AssetFileDescriptor fd = context.getAssets().openFd(uri.getPath().substring(1)))
            {
                mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            }
        }
        else if ("file".equals(scheme))
        {
            mp.setDataSource(uri.getPath());
        }
        else
        {
            // A plain file path (no scheme) or a URL such as http://...
            mp.setDataSource(uri.toString());
        }
    }

    private void onPrepared(MediaPlayer mp)
    {
        if (mp != mediaPlayer)
        {
            return;
        }
        prepared = true;
        applyScalingMode();
        if (positionMs > 0)
        {
            mp.seekTo(toInt(positionMs));
        }
        if (playWhenReady)
        {
            mp.start();
        }
        setState(3, false);
    }

    private void onCompletion(MediaPlayer mp)
    {
        if (mp != mediaPlayer)
        {
            return;
        }
        List<h0_2> items = items();
        int index = indexOf(items, current);
        boolean hasNext = index >= 0 && index + 1 < items.size();
        if (repeatMode == 1 || (repeatMode == 2 && !hasNext && index == 0))
        {
            // The same item again. Started after completion, a MediaPlayer plays from the
            // beginning.
            mp.start();
            return;
        }
        prepared = false;
        positionMs = mp.getDuration();
        if (hasNext)
        {
            h0_2 next = items.get(index + 1);
            current = next;
            send(listener -> listener.s(0));
            // A listener may have released the player or started something else.
            if (mp == mediaPlayer)
            {
                playItem(next, 0);
            }
        }
        else if (repeatMode == 2 && !items.isEmpty())
        {
            playItem(items.get(0), 0);
        }
        else
        {
            setState(4, false);
        }
    }

    private boolean onError(MediaPlayer mp, int what, int extra)
    {
        if (mp == mediaPlayer)
        {
            fail("MediaPlayer error " + what + ", " + extra + " playing " + current.getUri(), null);
        }
        return true;
    }

    /**
     * Logs the error, drops the MediaPlayer and reports the idle state.
     */
    private void fail(String message, Exception e)
    {
        Log.w(TAG, message, e);
        stopItem();
        setState(1, true);
    }

    private void stopItem()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void applyScalingMode()
    {
        mediaPlayer.setVideoScalingMode(scalingMode);
    }

    private void setState(int newState, boolean always)
    {
        if (newState == state && !always)
        {
            return;
        }
        state = newState;
        final boolean playWhenReadyNow = playWhenReady;
        send(listener -> listener.L(playWhenReadyNow, newState));
    }

    private void send(Consumer<o2_2.c_2> event)
    {
        events.add(event);
        if (delivering)
        {
            return;
        }
        delivering = true;
        try
        {
            while (!released && !events.isEmpty())
            {
                Consumer<o2_2.c_2> next = events.poll();
                for (o2_2.c_2 listener : new ArrayList<>(listeners))
                {
                    if (released)
                    {
                        break;
                    }
                    next.accept(listener);
                }
            }
        }
        finally
        {
            delivering = false;
            events.clear();
        }
    }

    /**
     * The items of the current source, playlists flattened, read afresh on each call.
     */
    private List<h0_2> items()
    {
        List<h0_2> items = new ArrayList<>();
        collect(source, items);
        return items;
    }

    private static void collect(u_2 source, List<h0_2> items)
    {
        if (source instanceof h0_2)
        {
            items.add((h0_2) source);
        }
        else if (source instanceof h_2)
        {
            h_2 playlist = (h_2) source;
            for (int i = 0; i < playlist.d0(); i++)
            {
                collect(playlist.get(i), items);
            }
        }
    }

    private static int indexOf(List<h0_2> items, h0_2 item)
    {
        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i) == item)
            {
                return i;
            }
        }
        return -1;
    }

    private static int toInt(long ms)
    {
        return (int) Math.max(0, Math.min(ms, Integer.MAX_VALUE));
    }
}
