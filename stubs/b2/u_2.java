// Stand-in for the media player library (not served here): a media source, either one URI
// (b2.h0_2) or a playlist of sources (b2.h_2). c1.e3_2 plays it.
package b2;

public interface u_2
{
}
