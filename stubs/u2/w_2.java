// Stand-in for the media player library (not served here): the default data source factory.
// android.media.MediaPlayer reads the data itself, so the context and user agent are not kept.
package u2;

import android.content.Context;

public class w_2 implements n_2.a_2
{
    public w_2(Context context, String userAgent)
    {
    }
}
