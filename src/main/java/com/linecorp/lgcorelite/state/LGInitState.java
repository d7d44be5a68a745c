/*
 * LGCoreLite.init also returns SUCCESS when LGLogin already existed.
 */
package com.linecorp.lgcorelite.state;

/**
 * Result of LGCoreLiteAPI.init: FAIL when the LINE SDK context has not been initialized.
 */
public enum LGInitState {
    SUCCESS, FAIL
}
