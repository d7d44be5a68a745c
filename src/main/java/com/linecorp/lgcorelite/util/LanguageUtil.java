/*
 * Reads the JVM default Locale on every call, so the result follows locale changes. For
 * Locale.JAPAN it gives JP and ja; getCountryCode returns an empty string when the locale has no
 * country.
 */
package com.linecorp.lgcorelite.util;

import com.linecorp.lgcorelite.LGCoreLiteConstants;

import java.util.Locale;

/**
 * Codes of the default locale.
 */
public class LanguageUtil {

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Falls back to LGCoreLiteConstants.defaultLanguageCode when the locale has no language.
     */
    public static String getLanguageCode() {
        String language = Locale.getDefault().getLanguage();
        return language.isEmpty() ? LGCoreLiteConstants.defaultLanguageCode : language;
    }
}
