// Stand-in for the media player library (not served here): a data source for "asset:///name"
// URIs. It keeps the URI, and the player reads the asset.
package u2;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

public class c_2 implements n_2
{
    private Uri uri;

    public c_2(Context context)
    {
    }

    /**
     * Keeps the spec's URI.
     */
    public void i(r_2 spec) throws a_2
    {
        uri = spec.uri;
    }

    /**
     * The URI given to i, or null before it and after close.
     */
    public Uri m()
    {
        return uri;
    }

    /**
     * Releases what i opened: here, the URI.
     */
    public void close()
    {
        uri = null;
    }

    public static class a_2 extends IOException
    {
        public a_2(String message, Throwable cause)
        {
            super(message, cause);
        }
    }
}
