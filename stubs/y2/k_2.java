// Stand-in for the ad SDK (no ad network exists here): SDK initialisation.
package y2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class k_2 {

    private k_2() {
    }

    /** Initialises nothing and reports a status to the listener, on the main thread. */
    public static void a(Context context, final d3.c_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(new d3.b_2());
            }
        });
    }
}
