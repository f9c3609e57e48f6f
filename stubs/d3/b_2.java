// Stand-in for the ad SDK (no ad network exists here): an initialisation status.
package d3;

public class b_2 {
}
