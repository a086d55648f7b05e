/*
 * Declares app-wide preferences as static Preference fields on a subclass of AppPreferences. It
 * adds helpers that test the departure sort mode and one that swaps the disclaimer preference for
 * a new instance. Two defaults are computed when the class is initialised rather than written as
 * constants. The first is the current time; the second comes from another AppSettings class in the
 * parent package.
 */
package at.valtetia.app.preferences;

import at.valtetia.common.app.AppPreferences;
import at.valtetia.common.preferences.Preference;

public final class AppSettings extends AppPreferences {

    public static Preference<Boolean> notificationEnabled = new Preference<>( "isNotificationEnabled", true, Boolean.class);
    public static Preference<Boolean> disclaimer = new Preference<>( "disclaimer", false, Boolean.class);
    public static Preference<Integer> fbInvites = new Preference<>( "fbinvites", 0, Integer.class);
    public static Preference<Boolean> fbLogin = new Preference<>( "fbl", false, Boolean.class);
    public static Preference<Boolean> bdl = new Preference<>( "bdl", false, Boolean.class);
    public static Preference<Boolean> triphintShown = new Preference<>( "triphintshown", false, Boolean.class);
    public static Preference<Boolean> unlockMapHint = new Preference<>( "unlockmaphint", false, Boolean.class);
    /**
     * Starts at -2, while the stored database versions below start at -1.
     */
    public static Preference<Integer> providerId = new Preference<>( "providerId", -2, Integer.class);
    public static Preference<Boolean> defaultProviderLoaded = new Preference<>( "defaultproviderloaded", false, Boolean.class);

    public static Preference<Integer> lastFavouriteStation = new Preference<>( "lastFavouriteStation", -1, Integer.class);

    public static Preference<Integer> providerDbVersion = new Preference<>("providerDBVersion", -1, Integer.class);
    public static Preference<Integer> stationsDbVersion = new Preference<>("stationsDBVersion", -1, Integer.class);
    public static Preference<Boolean> smsTicketHintShown = new Preference<>("smsTicketHintShown", false, Boolean.class);
    public static Preference<Boolean> hint1 = new Preference<>("hint1", false, Boolean.class);

    /**
     * Replaces the static field with a new object; code that kept a reference to the old
     * Preference still sees that old object.
     */
    public static void resetDisclaimer() {
        disclaimer = new Preference<>( "disclaimer", false, Boolean.class);
    }

    /**
     * The default is read from the clock once, when the class is initialised, so it is the time
     * the class was loaded and not a fixed value.
     */
    public static Preference<Long> lastTrafficInformationUpdate = new Preference<>("lastTrafficInformationUpdate", System.currentTimeMillis(), Long.class);


    /**
     * Defaults to 2, so isSortDeparturesMode2 is true until another value is stored. A value
     * outside 0 to 2 makes all three checks false.
     */
    public static Preference<Integer> sortDepartures = new Preference<>( "sortDepartures", 2, Integer.class);

    public static boolean isSortDeparturesMode1() {
        return sortDepartures.value.intValue() == 1;
    }

    public static boolean isSortDeparturesMode0() {
        return sortDepartures.value.intValue() == 0;
    }
    public static boolean isSortDeparturesMode2() {
        return sortDepartures.value.intValue() == 2;
    }


    /**
     * The default is fetched from the app's resource settings during class initialisation, so they must be able to answer
     * before AppSettings is first touched.
     */
    public static Preference<Integer> appModeStationId = new Preference<>( "appmodestationid", at.valtetia.app.AppSettings.getMonitorModeStationId(), Integer.class);

}
