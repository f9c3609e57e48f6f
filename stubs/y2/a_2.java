// Stand-in for the ad SDK (no ad network exists here): an ad error.
package y2;

public class a_2 {
}
