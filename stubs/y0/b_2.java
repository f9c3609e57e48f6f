// Stand-in for a video cache library: listener of a url's download progress.
package y0;

import java.io.File;

public interface b_2 {

    void a(File cacheFile, String url, int percentsAvailable);
}
