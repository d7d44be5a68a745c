/*
 * Immutable page request for getMyFriends and getMyGameFriends, with no checks on its values.
 * RITAIPWRDPlatform asks for start 0 and display Integer.MAX_VALUE to get every game friend in one
 * page.
 */
package com.linecorp.lgcorelite.model;

/**
 * One page of friends: start is the index (from 0) of the first friend, display how many to get.
 */
public class LGGetFriendsRequestModel {
    private final int start;
    private final int display;

    public LGGetFriendsRequestModel(int start, int display) {
        this.start = start;
        this.display = display;
    }

    public int start() {
        return start;
    }

    public int display() {
        return display;
    }
}
