// Stand-in for a video cache library: keeps downloaded videos as files under rootPath and
// reports download progress to listeners registered per url.
package y0;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoCache {

    private final String rootPath;
    private final String fileNameRegex;
    private final Map<String, List<b_2>> listeners = new HashMap<>();

    public VideoCache(String rootPath, String fileNameRegex) {
        this.rootPath = rootPath;
        this.fileNameRegex = fileNameRegex;
    }

    /** The cache file of a url: rootPath + the url with every fileNameRegex match removed. */
    public File file(String url) {
        return new File(rootPath + url.replaceAll(fileNameRegex, ""));
    }

    /** Registers a progress listener for the url. */
    public synchronized void o(b_2 listener, String url) {
        List<b_2> list = listeners.get(url);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(url, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /** Unregisters the listener from every url. */
    public synchronized void r(b_2 listener) {
        Iterator<List<b_2>> it = listeners.values().iterator();
        while (it.hasNext()) {
            List<b_2> list = it.next();
            list.remove(listener);
            if (list.isEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * Returns a file URI of the url's cache file, downloading it first (on the calling thread) when
     * it is not cached yet. On a download failure returns the url unchanged.
     */
    public String j(String url, boolean allowCachedFileUri) {
        File target = file(url);
        if (target.exists()) {
            return target.toURI().toString();
        }
        if (!download(url, target)) {
            return url;
        }
        notifyProgress(target, url, 100);
        return target.toURI().toString();
    }

    /** Downloads the url into target, reporting progress. A failed download leaves no file. */
    private boolean download(String url, File target) {
        target.getParentFile().mkdirs();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            long length = conn.getContentLengthLong();
            long done = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(target)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (length > 0) {
                        // 100 is kept for the end, when the file is complete.
                        int percent = (int) Math.min(99, done * 100 / length);
                        if (percent > lastPercent) {
                            lastPercent = percent;
                            notifyProgress(target, url, percent);
                        }
                    }
                }
            }
            return true;
        } catch (IOException e) {
            target.delete();
            return false;
        }
    }

    private void notifyProgress(File cacheFile, String url, int percent) {
        List<b_2> copy;
        synchronized (this) {
            List<b_2> list = listeners.get(url);
            if (list == null) {
                return;
            }
            copy = new ArrayList<>(list);
        }
        for (b_2 listener : copy) {
            listener.a(cacheFile, url, percent);
        }
    }
}
