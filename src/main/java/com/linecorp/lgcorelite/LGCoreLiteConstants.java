package com.linecorp.lgcorelite;

import com.linecorp.lgcorelite.util.LanguageUtil;

/**
 * Every field is static. The non-final ones can be reassigned at run time, and the new value is
 * seen across the whole process.
 */
public class LGCoreLiteConstants {
    // Version
    public static final int MAJOR_VERSION = 2;
    public static final int MINOR_VERSION = 0;
    public static final int PATCH_VERSION = 0;
    public static final int BUILD_VERSION = 19;

    /**
     * Joins the four parts with dots; with the values above this gives 2.0.0.19.
     */
    public static final String getVersion() {
        return MAJOR_VERSION + "." + MINOR_VERSION + "." + PATCH_VERSION + "." + BUILD_VERSION;
    }

    // If SDK can't decide this parameter, SDK set default version "en". (This value is languageCode )
    public static String defaultLanguageCode = "en";

    // If SDK can't decide this parameter, SDK set default version "googleplay". (This value is marketCode )
    public static String defaultMarketCode = "googleplay";

    // Country and language taken from the system settings.
    public static String countryCode = LanguageUtil.getCountryCode();
    /**
     * Read once, when this class is first loaded. A later change of the system locale is not
     * picked up unless these fields are set again.
     */
    public static String languageCode = LanguageUtil.getLanguageCode();

    // toChannelId of Litmus
    public static String toChannelId = "1341301715";

    // eventType of Litmus.
    public static String eventType = "137299299800026303";

    // BoardView setting: cache expire period with minutes or unlimited(value: 0)
    public static final long BOARD_CACHE_INTERVAL = (30);

    // BoardView setting: fetch board list by given size at max
    public static final long BOARD_LIST_SIZE = (20);

    // BoardView setting: number of days a post will be considered as a newly-posted one.
    public static final int BOARD_NEW_MARK_TERM = (3);

    // BoardView setting: flag to include a post body or not
    public static final boolean BOARD_INCLUDE_BODY = false;

    // BoardView setting
    public static final boolean BOARD_PC_VIEW = false;
}
