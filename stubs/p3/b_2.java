// Stand-in for the ad SDK (no ad network exists here): a rewarded ad. A load never fills.
package p3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import y2.AdRequest;

public final class b_2 {

    private b_2() {
    }

    /** Answers "no fill" through callback.a, on the main thread. */
    public static void a(Context context, String adUnitId, AdRequest request,
            final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(new y2.i_2());
            }
        });
    }

    /** Sets the show callbacks (never reached: no ad is ever created). */
    public void b(y2.h_2 callback) {
    }

    /** Shows the ad (never reached: no ad is ever created). */
    public void c(Activity activity, y2.m_2 rewardListener) {
    }
}
