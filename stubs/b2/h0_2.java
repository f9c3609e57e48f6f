// Stand-in for the media player library (not served here): a media source for one URI, made by
// its factory b_2.
package b2;

import android.net.Uri;

import u2.n_2;

public class h0_2 implements u_2
{
    private final Uri uri;

    private h0_2(Uri uri)
    {
        this.uri = uri;
    }

    /**
     * The URI to play, read by c1.e3_2.
     */
    public Uri getUri()
    {
        return uri;
    }

    public static class b_2
    {
        public b_2(n_2.a_2 dataSourceFactory)
        {
        }

        public h0_2 b(Uri uri)
        {
            return new h0_2(uri);
        }
    }
}
