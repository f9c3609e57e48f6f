// Stand-in for the media player library (not served here): a data source for "asset:///name"
// URIs, read from the app's assets.
package u2;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class c_2 implements n_2
{
    private final Context context;
    private Uri uri;

    public c_2(Context context)
    {
        this.context = context;
    }

    /**
     * Checks that the asset named by the spec's path can be opened. The URI is kept even when it
     * can't, so m() still returns it.
     */
    public void i(r_2 spec) throws a_2
    {
        uri = spec.uri;
        String path = uri.getPath();
        if (path == null || path.length() < 2)
        {
            throw new a_2("No asset name in " + uri, null);
        }
        try
        {
            InputStream in = context.getAssets().open(path.substring(1));
            in.close();
        }
        catch (IOException e)
        {
            throw new a_2("Cannot open asset " + uri, e);
        }
    }

    /**
     * The URI given to i, or null before it.
     */
    public Uri m()
    {
        return uri;
    }

    public static class a_2 extends IOException
    {
        public a_2(String message, Throwable cause)
        {
            super(message, cause);
        }
    }
}
