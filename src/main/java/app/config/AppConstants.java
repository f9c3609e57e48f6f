package app.config;

/**
 * Addresses of the remote content and the ad ids. The content server's base is a setting: the
 * system property "content.server", by default the content server stand-in on this machine.
 * Plain static fields, like IntentKeys, so any code may change them.
 */
public class AppConstants
{
    public static String serverBase = System.getProperty("content.server", "http://127.0.0.1:8765/");

    public static String dataJsonUrl = serverBase + "data.json";
    public static String namesJsonUrl = serverBase + "names.json";

    public static String videoBasePath = serverBase + "videos/";
    public static String idleVideosUrl = videoBasePath + "idle/";
    public static String chatVideosUrl = videoBasePath + "chat/";

    /**
     * Removing this from a video url leaves its path below videos/, starting with "/", which is
     * appended to the cache folder: videos/idle/i0.mp4 is cached as cacheDir/videos/idle/i0.mp4.
     */
    public static String fileNameRegex = "^https?://[^/]+/videos";
    public static String videoCacheFolder = "/videos";

    public static String interstitialAdUnitId = "interstitial-unit";
    public static String alternateInterstitialAdUnitId = "startup-interstitial-unit";
    public static String rewardedAdUnitId = "rewarded-unit";
    public static String unityGameId = "video-call-game";
    public static boolean unityTestMode = true;
    public static String unityRewardedPlacementId = "Rewarded_Android";
    public static String unityInterstitialPlacementId = "Interstitial_Android";
}
