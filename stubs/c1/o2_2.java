// Stand-in for the media player library (not served here): the player interface, holding the
// listener type c_2 and the empty event types its methods take.
package c1;

import b2.u0_2;

public interface o2_2
{
    /**
     * Player listener. Every method does nothing unless overridden. c1.e3_2 calls L on each
     * playback state change (1 idle, 2 buffering, 3 ready, 4 ended) and s(0) when it moves on by
     * itself to the next item of a playlist.
     */
    interface c_2
    {
        default void F(boolean isLoading)
        {
        }

        default void H(y1_2 metadata)
        {
        }

        default void I(k2_2 error)
        {
        }

        default void L(boolean playWhenReady, int playbackState)
        {
        }

        default void P(t3_2 tracks)
        {
        }

        default void Q(u0_2 trackGroups, s2.n_2 trackSelections)
        {
        }

        default void T(o2_2 player, d_2 events)
        {
        }

        default void V(o3_2 timeline, int reason)
        {
        }

        default void Z(boolean playWhenReady, int reason)
        {
        }

        default void b(n2_2 parameters)
        {
        }

        default void c0(f_2 oldPosition, f_2 newPosition, int reason)
        {
        }

        default void e0(u1_2 mediaItem, int reason)
        {
        }

        default void i0(boolean value)
        {
        }

        default void p(int value)
        {
        }

        default void r(boolean shuffleModeEnabled)
        {
        }

        default void s(int reason)
        {
        }

        default void t0(int value)
        {
        }

        default void u(b_2 commands)
        {
        }

        default void v(k2_2 error)
        {
        }

        default void w(boolean value)
        {
        }

        default void x()
        {
        }

        default void y(int value)
        {
        }
    }

    class b_2
    {
    }

    class d_2
    {
    }

    class f_2
    {
    }
}
