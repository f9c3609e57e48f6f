// Stand-in for the media player library (not served here): its utility class, of which only the
// user agent builder is used.
package v2;

import android.content.Context;
import android.os.Build;

public final class s0_2
{
    private s0_2()
    {
    }

    /**
     * Returns "name (Linux;Android release)".
     */
    public static String g0(Context context, String name)
    {
        return name + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
