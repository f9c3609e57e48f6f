// Stand-in for the media player library (not served here): a playlist of media sources that is
// itself a media source. c1.e3_2 reads it live, so changes show up in the running player.
package b2;

import java.util.ArrayList;
import java.util.List;

public class h_2 implements u_2
{
    private final List<u_2> sources = new ArrayList<>();

    /**
     * Adds a source at the end.
     */
    public void M(u_2 source)
    {
        sources.add(source);
    }

    /**
     * Removes every source.
     */
    public void R()
    {
        sources.clear();
    }

    /**
     * Number of sources.
     */
    public int d0()
    {
        return sources.size();
    }

    /**
     * Removes the source at index.
     */
    public void j0(int index)
    {
        sources.remove(index);
    }

    /**
     * The source at index, read by c1.e3_2.
     */
    public u_2 get(int index)
    {
        return sources.get(index);
    }
}
