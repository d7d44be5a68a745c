/*
 * Immutable code-and-message pair, built only through create. LGCoreLite fills it with an
 * LGCoreLiteError code and either a fixed LGCoreLiteErrorMsg text or an exception message, and an
 * exception message can be null.
 */
package com.linecorp.lgcorelite.model;

public class LGErrorResponse {
    private final int code;
    private final String message;

    private LGErrorResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static LGErrorResponse create(int code, String message) {
        return new LGErrorResponse(code, message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
