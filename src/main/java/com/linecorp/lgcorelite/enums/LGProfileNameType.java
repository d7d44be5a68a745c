/*
 * Fixed display names. getName returns the same text as each constant's name(), so either can be
 * compared with a profile's displayName.
 */
package com.linecorp.lgcorelite.enums;

/**
 * displayName of the placeholder profiles that LGLogin.getProfile returns when the fetch fails.
 */
public enum LGProfileNameType {
    EXPIRED("EXPIRED"),
    UNKNOWN("UNKNOWN");

    private final String name;

    LGProfileNameType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
