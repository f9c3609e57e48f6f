// Stand-in for the ad SDK (no ad network exists here): a reward item.
package p3;

public class a_2 {
}
