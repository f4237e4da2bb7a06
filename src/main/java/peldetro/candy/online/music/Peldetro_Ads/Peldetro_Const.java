/*
 * Holds process-wide mutable static settings: a service base URL, a privacy policy link, a global
 * ad switch, and ad unit IDs that start empty and are overwritten by Ads_SplashActivity's fetch
 * when the server reports success.
 */
package peldetro.candy.online.music.Peldetro_Ads;

public class Peldetro_Const {

    /**
     * Endpoint names are appended directly, so this must end with a slash.
     */
    public static String HOST_URL = "http://adservice.example/prank_adservice/";
    public static final String DEVELOPER_ID = "Example Studio";

    public static String PRIVACY_POLICY = "http://privacy.example/privacy-policy.html";

    //------------------------ Facebook ads and reward video --------------------------
    public static String FB_NATIVE_PUB_ID_1 = "";
    public static String FB_NATIVE_PUB_ID_2 = "";
    public static String FB_BANNER_PUB_ID = "";
    public static String FB_INTRESTITIAL_AD_PUB_ID_1 = "";
    public static String FB_INTRESTITIAL_AD_PUB_ID_2 = "";
    public static String REWARD_VIDEO = "";

    //------------------------ Ads Enable Disable --------------------------
    public static boolean is_Ads_Active = true; // Keep True to Enable AD. Keep False to disable AD

    //------------------------ Google AdMob --------------------------
    public static String AD_MOB_NATIVE_PUB_ID_1 = "";
    public static String AD_MOB_NATIVE_PUB_ID_2 = "";
    public static String AD_MOB_INTRESTITIAL_AD_PUB_ID_1 = "";
    public static String AD_MOB_INTRESTITIAL_AD_PUB_ID_2 = "";
    public static String AD_MOB_BANNER_AD_PUB_ID = "";

    /**
     * Passed to StartAppSDK.init right after being fetched.
     */
    public static String START_APP_ID = "";
    /**
     * Compared with "YES" in nextActivity; set from the reply's is_ad_screen_active.
     */
    public static String AD_SCREEN_VISIBLE = "";
}
