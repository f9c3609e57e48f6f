// Stand-in for the ad SDK (no ad network exists here): callback of a rewarded ad load.
package p3;

public abstract class RewardedAdLoadCallback {

    /** The load failed. */
    public abstract void a(y2.i_2 error);

    /** The ad loaded (never happens here). */
    public abstract void b(b_2 ad);
}
