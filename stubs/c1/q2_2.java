// Stand-in for the media player library (not served here): the bodies of the listener's default
// methods (c1.o2_2.c_2) as static helpers. Like those defaults, each one does nothing.
package c1;

import b2.u0_2;

/**
 * Holds only stateless static methods; the private constructor and the final modifier mean it is
 * never instantiated or subclassed, so each helper is called through the class name.
 */
public final class q2_2
{
    private q2_2()
    {
    }

    public static void a(o2_2.c_2 listener, o2_2.b_2 commands)
    {
    }

    public static void b(o2_2.c_2 listener, o2_2 player, o2_2.d_2 events)
    {
    }

    public static void c(o2_2.c_2 listener, boolean value)
    {
    }

    public static void d(o2_2.c_2 listener, boolean value)
    {
    }

    public static void e(o2_2.c_2 listener, boolean shuffleModeEnabled)
    {
    }

    public static void f(o2_2.c_2 listener, u1_2 mediaItem, int reason)
    {
    }

    public static void g(o2_2.c_2 listener, y1_2 metadata)
    {
    }

    public static void h(o2_2.c_2 listener, boolean playWhenReady, int reason)
    {
    }

    public static void i(o2_2.c_2 listener, n2_2 parameters)
    {
    }

    public static void j(o2_2.c_2 listener, int value)
    {
    }

    public static void k(o2_2.c_2 listener, int value)
    {
    }

    public static void l(o2_2.c_2 listener, k2_2 error)
    {
    }

    public static void m(o2_2.c_2 listener, k2_2 error)
    {
    }

    public static void o(o2_2.c_2 listener, int reason)
    {
    }

    public static void p(o2_2.c_2 listener, o2_2.f_2 oldPosition, o2_2.f_2 newPosition, int reason)
    {
    }

    public static void q(o2_2.c_2 listener, int value)
    {
    }

    public static void r(o2_2.c_2 listener)
    {
    }

    public static void s(o2_2.c_2 listener, boolean isLoading)
    {
    }

    public static void t(o2_2.c_2 listener, o3_2 timeline, int reason)
    {
    }

    public static void u(o2_2.c_2 listener, u0_2 trackGroups, s2.n_2 trackSelections)
    {
    }

    public static void v(o2_2.c_2 listener, t3_2 tracks)
    {
    }
}
