// Stand-in for the ad SDK (no ad network exists here): listener for the initialisation status.
package d3;

public interface c_2 {

    void a(b_2 status);
}
