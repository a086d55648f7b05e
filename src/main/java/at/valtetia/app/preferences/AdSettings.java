/*
 * Declares the advertising preferences as static Preference objects, each built from a storage
 * key, a default value and the value's type.
 */
package at.valtetia.app.preferences;

import at.valtetia.common.preferences.Preference;

public final class AdSettings {

    public static Preference<Long> adLastServerCheck = new Preference<>( "adLastServerCheck", 0L, Long.class);
    public static Preference<Integer> adVersion = new Preference<>( "adVersion", 0, Integer.class);
    public static Preference<Integer> adVersionCode = new Preference<>("adVersionCode", 0, Integer.class);
    public static Preference<Boolean> adCustomAdvert = new Preference<>( "adCustomAdvert", false, Boolean.class);
    /**
     * AdMob adverts start enabled, while custom adverts, the splash advert and the process advert
     * all start disabled.
     */
    public static Preference<Boolean> adAdmobAdvert = new Preference<>("adAdmobAdvert", true, Boolean.class);

    public static Preference<Boolean> adSplashEnabled = new Preference<>( "adSplashEnabled", false, Boolean.class);
    public static Preference<Integer> adSplashVersion = new Preference<>( "adSplashVersion", 0, Integer.class);
    /**
     * The default is stored as a hex colour string rather than a parsed colour value.
     */
    public static Preference<String> adSplashBgColor = new Preference<>( "adSplashBgColor", "#000000", String.class);
    public static Preference<Integer> adSplashTimeout = new Preference<>( "adSplashTimeout", 0, Integer.class);
    /**
     * Link URLs and image paths default to null, so code that reads them must handle an unset
     * value.
     */
    public static Preference<String> adSplashLinkUrl = new Preference<>( "adSplashLinkUrl", null, String.class);

    public static Preference<Boolean> adProcessEnabled = new Preference<>( "adProcessEnabled", false, Boolean.class);
    public static Preference<Integer> adProcessVersion = new Preference<>( "adProcessVersion", 0, Integer.class);
    public static Preference<String> adProcessLinkUrl = new Preference<>( "adProcessLinkUrl", null, String.class);

    public static Preference<String> adSplashImagePath = new Preference<>( "adSplashImagePath", null, String.class);
    public static Preference<String> adProcessImagePath = new Preference<>( "adProcessImagePath", null, String.class);

    /**
     * The key string differs from the field name, and it is the key that stored values are kept
     * under, so it has to stay exactly as written.
     */
    public static Preference<Integer> tripCalculatedAd = new Preference<>( "tripCalcualtedAd", 0, Integer.class);
}
