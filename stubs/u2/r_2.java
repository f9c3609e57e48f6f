// Stand-in for the media player library (not served here): a data spec, the URI to open.
package u2;

import android.net.Uri;

public class r_2
{
    public final Uri uri;

    public r_2(Uri uri)
    {
        this.uri = uri;
    }
}
