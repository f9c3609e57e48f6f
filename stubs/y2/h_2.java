// Stand-in for the ad SDK (no ad network exists here): callbacks of a showing full-screen ad.
// Never called, since no ad ever loads.
package y2;

public abstract class h_2 {

    public void b() {
    }

    public void c(a_2 error) {
    }

    public void e() {
    }
}
