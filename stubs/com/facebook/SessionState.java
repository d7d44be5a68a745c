// Stand-in for the Facebook SDK's session state (sign-in service, not rebuilt).
package com.facebook;

public enum SessionState {
	/**
	 * Lacks Facebook's OPENING and failed states.
	 */
	CREATED, OPENED, CLOSED
}
