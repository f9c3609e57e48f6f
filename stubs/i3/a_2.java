// Stand-in for the ad SDK (no ad network exists here): an interstitial ad. A load never fills.
package i3;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import y2.AdRequest;

public final class a_2 {

    private a_2() {
    }

    /** Answers "no fill" through callback.a, on the main thread. */
    public static void a(Activity activity, String adUnitId, AdRequest request, final b_2 callback) {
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
    public void d(Activity activity) {
    }
}
