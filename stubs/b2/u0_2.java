// Stand-in for the media player library (not served here): an empty type that only appears in
// the signatures of the player listener c1.o2_2.c_2 and of c1.q2_2.
package b2;

public class u0_2
{
}
