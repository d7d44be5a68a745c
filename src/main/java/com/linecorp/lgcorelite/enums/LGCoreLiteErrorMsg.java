/*
 * Message texts that LGCoreLite pairs with LGCoreLiteError codes; NONE's text goes with success,
 * and UNKNOWN_ERROR's with a failure that has no cause.
 */
package com.linecorp.lgcorelite.enums;

public enum LGCoreLiteErrorMsg {
    NONE(""),
    LOGIN_CANCEL("login canceled"),
    LOGIN_PROFILE_ERROR("get profile failed after login"),
    EXPIRED_ACCESSTOKEN("access token expired"),
    UNKNOWN_ERROR("unknown error");

    private final String msg;

    LGCoreLiteErrorMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
