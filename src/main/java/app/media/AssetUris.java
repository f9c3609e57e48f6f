package app.media;

import android.content.Context;
import android.net.Uri;

import u2.r_2;

public class AssetUris
{
    /**
     * If opening fails, the error is only printed and dataSource.m() is still returned. The data
     * source is closed before returning.
     */
    public static Uri buildAssetUri(String name, Context context)
    {
        Uri uri = Uri.parse("asset:///" + name);
        r_2 dataSpec = new r_2(uri);
        u2.c_2 dataSource = new u2.c_2(context);
        try
        {
            dataSource.i(dataSpec);
        }
        catch (u2.c_2.a_2 e)
        {
            e.printStackTrace();
        }
        Uri opened = dataSource.m();
        dataSource.close();
        return opened;
    }
}
