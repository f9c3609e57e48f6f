/*
 * Shared string names for local broadcast actions and Intent extras, plus static flags that any
 * class can read or change as process-wide state. TutorialView uses fragmentChangeKey and
 * showAdsKey as actions and the other keys it touches as extras.
 */
package app.media;

public class IntentKeys
{
    /**
     * In fragment-change broadcasts, methodKey carries changeKey, fragmentNameKey carries a
     * Fragment class name and shouldReplaceKey carries a boolean.
     */
    public static String methodKey = "method";
    public static String endKey = "end";
    public static String changeKey = "change";
    public static String languageMethodKey = "languge method";
    public static String fragmentIdKey = "fragmentId";
    public static String fragmentNameKey = "fragmentName";
    public static String shouldReplaceKey = "shouldReplace";
    /** Not an extra name: the name last chosen on the names screen. */
    public static String searchChoice = "choosen name in search";

    public static String fragmentChangeKey = "IFragmentChange";

    public static String showAdsKey = "IShowAdds";
    public static String videoRewardKey = "IVideoRewardCallback";
    public static String toggleBannerKey = "IToggleBanner";

    public static String adToShowKey = "whichAdToShow";
    public static String unownedNameKey = "unonwname";
    public static String unityOnlyKey = "unityOnly";
    public static String unityAdmobKey = "unityAndAdmob";
    public static String startupKey = "isItStartUp";
    public static String rewardVideoKey = "watchVideoRewardAdvertisement";
    public static String toggleBannerFlagKey = "shouldToggleBanner";

    /**
     * These are plain mutable statics with no synchronization, and each starts false when the
     * process starts.
     */
    public static boolean isInForeground = false;
    public static boolean isReady = false;
    public static boolean pendingUnlock = false;
    public static boolean backPressed = false;
}
