/*
 * Declares the contract of the lite core layer: initialization that returns an LGInitState, login
 * started from an Activity, clearing auth info, disposal, and resume and pause hooks that take a
 * Context. The social-graph queries (auth check, own profile, profiles, friends, game friends and
 * message sending) return nothing and instead take an LGCoreLiteSocialGraphListener, so
 * implementations hand their results to that listener rather than to the caller.
 */
package com.linecorp.lgcorelite;

import android.app.Activity;
import android.content.Context;

import com.linecorp.lgcorelite.listener.LGCoreLiteSocialGraphListener;
import com.linecorp.lgcorelite.model.LGGetFriendsRequestModel;
import com.linecorp.lgcorelite.model.LGGetProfilesRequestModel;
import com.linecorp.lgcorelite.model.LGSendMessageModel;
import com.linecorp.lgcorelite.state.LGInitState;

/**
 * Request parameters travel in model objects (LGGetProfilesRequestModel, LGGetFriendsRequestModel,
 * LGSendMessageModel), and every social-graph method takes its listener as the last argument.
 */
public interface LGCoreLiteAPI {

    /**
     * Initialization.
     */
    LGInitState init();

    /**
     * Login.
     * */
    void login(Activity activity);

    /**
     * DeleteAuthInfo
     */
    void deleteAuthInfo();

    /**
     * dispose
     */
    void dispose();

    /**
     * resume
     */
    void resume(Context context);

    /**
     * pause
     */
    void pause(Context context, boolean isActiveDisplay);

    /**
     * Check auth data.
     */
    void isAuthValid(LGCoreLiteSocialGraphListener lgCoreLiteSocialGraphListener);

    /**
     * Get profile.
     */
    void getMyProfile(LGCoreLiteSocialGraphListener lgCoreLiteSocialGraphListener);

    /**
     * Get profiles.
     */
    void getProfiles(LGGetProfilesRequestModel lgGetProfilesRequestModel, LGCoreLiteSocialGraphListener lgCoreLiteSocialGraphListener);

    /**
     * Get friends.
     */
    void getMyFriends(LGGetFriendsRequestModel lgGetFriendsRequestModel, LGCoreLiteSocialGraphListener lgCoreLiteSocialGraphListener);

    /**
     * Get game friends.
     */
    void getMyGameFriends(LGGetFriendsRequestModel lgGetFriendsRequestModel, LGCoreLiteSocialGraphListener lgCoreLiteSocialGraphListener);

    /**
     * Send message.
     */
    void sendMessage(LGSendMessageModel lgSendMessageModel, LGCoreLiteSocialGraphListener lgCoreLiteSocialGraphListener);

}
