/*
 * Numeric result codes carried by LGErrorResponse. The value sent is getCode and not ordinal():
 * UNKNOWN has ordinal 4 but code 9.
 */
package com.linecorp.lgcorelite.enums;

public enum LGCoreLiteError {
    NONE(0),
    LOGIN_CANCEL(1),
    LOGIN_PROFILE_ERROR(2),
    EXPIRED_ACCESS_TOKEN(3),
    UNKNOWN(9);

    private final int code;

    LGCoreLiteError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
