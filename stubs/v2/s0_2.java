// Stand-in for the media player library (not served here): its utility class, of which only the
// user agent builder is used.
package v2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class s0_2
{
    private s0_2()
    {
    }

    /**
     * Returns "name/appVersion (Linux;Android release)", with "?" when the version is unknown.
     */
    public static String g0(Context context, String name)
    {
        String version;
        try
        {
            version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            version = null;
        }
        if (version == null)
        {
            version = "?";
        }
        return name + "/" + version + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
