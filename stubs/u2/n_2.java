// Stand-in for the media player library (not served here): the data source type, with a_2 the
// type of its factories.
package u2;

public interface n_2
{
    interface a_2
    {
    }
}
