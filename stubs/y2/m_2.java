// Stand-in for the ad SDK (no ad network exists here): listener for an earned reward.
package y2;

public interface m_2 {

    void a(p3.a_2 reward);
}
