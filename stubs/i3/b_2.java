// Stand-in for the ad SDK (no ad network exists here): callback of an interstitial load.
package i3;

public abstract class b_2 {

    /** The load failed. */
    public abstract void a(y2.i_2 error);

    /** The ad loaded (never happens here). */
    public abstract void b(a_2 ad);
}
