/*
 * A caller sets a source and then calls execute. An asset file, when set, takes precedence over
 * the url. The text is read on a new thread, decoded as UTF-8 and posted to the main looper.
 * Parsing is left to the caller, through the Gson helpers parseObject and parseList. An
 * IOException is printed and swallowed on the worker thread.
 */
package loaders;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads a JSON text from a url or an asset file on a worker thread and hands it to the callback
 * on the main thread. A failed load calls nothing, so the caller keeps its old values.
 */
public class JsonLoader
{
    private final Context context;
    private final JsonCallback callback;
    private final Gson gson = new Gson();
    private String url;
    private String assetFile;

    public JsonLoader(Context context, JsonCallback callback)
    {
        this.context = context;
        this.callback = callback;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setAssetFile(String assetFile)
    {
        this.assetFile = assetFile;
    }

    public void execute()
    {
        new Thread(() -> {
            try
            {
                String json = read();
                new Handler(Looper.getMainLooper()).post(() -> callback.onResult(json));
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }).start();
    }

    private String read() throws IOException
    {
        if (assetFile != null)
        {
            try (InputStream in = context.getAssets().open(assetFile))
            {
                return readAll(in);
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The connect timeout is 1000 ms; a host that cannot be reached within a second ends in an
        // IOException, and no callback is made.
        connection.setConnectTimeout(1000);
        try
        {
            try (InputStream in = connection.getInputStream())
            {
                return readAll(in);
            }
        }
        finally
        {
            // Runs even when reading throws, so the connection is released on every path.
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; )
        {
            out.write(buffer, 0, n);
        }
        // All bytes are collected before decoding, so a multi-byte UTF-8 character split across
        // two 4096-byte reads still decodes correctly.
        return out.toString(StandardCharsets.UTF_8.name());
    }

    public <T> T parseObject(String json, Class<T> type)
    {
        return gson.fromJson(json, type);
    }

    public <T> ArrayList<T> parseList(String json, Class<T> type)
    {
        // TypeToken.getParameterized builds the type ArrayList<type> at runtime, so Gson creates
        // elements of that class rather than generic maps; for example, parseList(json,
        // LanguageModel.class) yields an ArrayList<LanguageModel>.
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
    }
}
