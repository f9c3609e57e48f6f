package app.listener;

/**
 * VideoPlayer reports false when the first clip of its playlist has finished and true when an
 * added media item has finished.
 */
public interface PlaybackListener
{
    void onPlaybackFinished(boolean status);
}
