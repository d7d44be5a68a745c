/*
 * Login outcome given to LGCoreLiteListener; the platform's listener treats CANCEL and FAIL alike.
 */
package com.linecorp.lgcorelite.state;

public enum LGLoginState {
    SUCCESS, CANCEL, FAIL
}
