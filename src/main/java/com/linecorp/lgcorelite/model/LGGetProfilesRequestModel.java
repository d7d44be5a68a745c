/*
 * Holds the mids whose profiles LGCoreLite.getProfiles fetches. The caller's list is stored and
 * returned by reference, so later changes to it show through.
 */
package com.linecorp.lgcorelite.model;

import java.util.List;

public class LGGetProfilesRequestModel {
    private final List<String> mids;

    public LGGetProfilesRequestModel(List<String> mids) {
        this.mids = mids;
    }

    public List<String> mids() {
        return mids;
    }
}
