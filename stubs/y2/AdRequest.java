// Stand-in for the ad SDK (no ad network exists here): an ad request, built by AdRequest.a_2.
package y2;

public class AdRequest {

    private AdRequest() {
    }

    /** Builder for an AdRequest. */
    public static class a_2 {

        /** Builds the request. */
        public AdRequest c() {
            return new AdRequest();
        }
    }
}
