// Stand-in for the Facebook SDK's Graph response (sign-in service, not rebuilt).
package com.facebook;

import com.facebook.model.GraphUser;

public class Response {
	private GraphUser graphObject;

	/**
	 * Carries no error, unlike Facebook's Response.
	 */
	Response(GraphUser graphObject) {
		this.graphObject = graphObject;
	}

	public GraphUser getGraphObject() {
		return graphObject;
	}
}
