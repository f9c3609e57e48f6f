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

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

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
     * it is not cached yet. On a download failure returns the url unchanged. allowCachedFileUri
     * is not used: a file URI is always returned for a cached file.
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

    /** Downloads into a temp file next to target, renamed to target only when complete. */
    private boolean download(String url, File target) {
        File parent = target.getAbsoluteFile().getParentFile();
        File temp = null;
        HttpURLConnection conn = null;
        try {
            if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
                return false;
            }
            temp = File.createTempFile(target.getName() + ".", ".part", parent);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                return false;
            }
            long length = conn.getContentLengthLong();
            long done = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(temp)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (length > 0) {
                        // 100 is kept for the end, when the file is in place.
                        int percent = (int) Math.min(99, done * 100 / length);
                        if (percent > lastPercent) {
                            lastPercent = percent;
                            notifyProgress(target, url, percent);
                        }
                    }
                }
            }
            if (length >= 0 && done != length) {
                return false;
            }
            if (!temp.renameTo(target)) {
                // another thread may have finished the same url first
                return target.exists();
            }
            temp = null;
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (temp != null) {
                temp.delete();
            }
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
