// Stand-in for the ad SDK (no ad network exists here): a load error; every load ends with one ("no fill").
package y2;

public class i_2 extends a_2 {
}
