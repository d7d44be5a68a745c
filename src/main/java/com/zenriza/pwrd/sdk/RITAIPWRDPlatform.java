/*
 * A lazily created singleton that the game calls for everything. accessToken must come first: it
 * stores the game activity and base URL, registers the result receiver that the login and pay
 * callbacks live on, initialises LINE and opens the server session. login opens the login screen;
 * showAgrementView and fastGame lead on to LGCoreLite, whose listener either broadcasts failure or
 * passes the LINE profile to ZenriZaPwrdNetWorkRoute.lineLogin. Pay goes through a screen that
 * calls paySdkOrderForm, which keeps one purchase manager tied to the pay activity. The lifecycle
 * methods compare their context with the stored activities to choose what to show, hide or
 * release.
 */
package com.zenriza.pwrd.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AppEventsLogger;
import com.google.android.gcm.GCMRegistrar;
import com.linecorp.lgcorelite.LGCoreLite;
import com.linecorp.lgcorelite.listener.LGCoreLiteListener;
import com.linecorp.lgcorelite.listener.LGCoreLiteSocialGraphListener;
import com.linecorp.lgcorelite.model.LGErrorResponse;
import com.linecorp.lgcorelite.model.LGGetFriendsRequestModel;
import com.linecorp.lgcorelite.model.LGLoginData;
import com.linecorp.lgcorelite.model.LGSendMessageModel;
import com.linecorp.lgcorelite.state.LGLoginState;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPWRDInAppPurchaseManager;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdBroadcastReceiver;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.LineUser;
import com.zenriza.pwrd.sdk.util.bean.LineUsers;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.util.bean.VersionBean;
import com.zenriza.pwrd.sdk.view.DotView;
import com.zenriza.pwrd.sdk.view.FacebookInterfaceView;
import com.zenriza.pwrd.sdk.view.LoadingDialog;
import com.zenriza.pwrd.sdk.view.ZenriZaPwrdUserInfoActivity;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdCustomerView;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdLoginView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.line.android.sdk.model.Profile;
import jp.line.android.sdk.model.Profiles;

/**
 * The SDK's entry point for the game: session, login, pay, screens and lifecycle.
 */
public class RITAIPWRDPlatform {
	/**
	 * The one action of every SDK result broadcast; the extra "type" tells the result.
	 */
	public final String LOGN_BROAD_RECEIVER_NAME = "com.zenriza.pwrd.sdk.RESULT";

	/**
	 * Java system property that, when set, replaces the base URL the game gives accessToken.
	 */
	public static final String URL_SETTING = "zenriza.sdk.url";

	public boolean synchronize;
	/**
	 * Off by default; appFlyerPayData reports nothing until the game sets it.
	 */
	public boolean isDoAppflyer;
	/**
	 * Server base URL, ending in "/".
	 */
	public String URL;
	public ZenriZaPwrdCallBack.ZenriZaPwrdPayCallBack zenriZaPwrdPayCallBack;
	/**
	 * Called only by lineLoginOut; plain loginOut does not notify it.
	 */
	public ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceLoginOutCallBack loginOutInterfaceCallBack;

	private static RITAIPWRDPlatform instance;

	/**
	 * The game activity from accessToken. The lifecycle methods compare their context with it by
	 * identity to tell the game activity apart from SDK screens.
	 */
	private Activity activity;
	/**
	 * Created and registered once in accessToken and dropped in destroyToken for the game
	 * activity. login and paySdkOrderForm set callbacks on it, so they throw a
	 * NullPointerException before accessToken or after that destroy.
	 */
	private ZenriZaPwrdBroadcastReceiver receiver;
	private LoadingDialog loadingDialog;
	/**
	 * At most one purchase manager exists at a time, and it belongs to payActivity; destroyToken
	 * releases it when that activity goes.
	 */
	private ZenriZaPWRDInAppPurchaseManager purchaseManager;
	private Activity payActivity;
	private DotView dotView;
	/**
	 * Filled by addGCM; loginSuccess registers only while it is still null, so later role logins
	 * reuse it.
	 */
	private String pushToken;

	public static synchronized RITAIPWRDPlatform getInstance() {
		if (instance == null) {
			instance = new RITAIPWRDPlatform();
		}
		return instance;
	}

	public void setDebugLogSwitch(boolean debug) {
		LogUtil.debugSwitch = debug;
	}

	/**
	 * Only this context's resources change; Locale.getDefault is left alone, so LanguageUtil still
	 * reports the JVM default.
	 */
	public void setLanguage(Context context, String language) {
		Configuration config = context.getResources().getConfiguration();
		config.locale = new Locale(language);
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}

	/**
	 * Keeps the game activity and base URL, registers the SDK result receiver once, initialises
	 * LINE and opens the server session.
	 */
	public void accessToken(Activity activity, String url) {
		this.activity = activity;
		// The system property wins over the url argument. When it is unset, url is used as given,
		// so it must already end in "/".
		URL = System.getProperty(URL_SETTING, url);
		// The guard keeps a repeated accessToken from registering a second receiver.
		if (receiver == null) {
			receiver = new ZenriZaPwrdBroadcastReceiver();
			activity.registerReceiver(receiver, new IntentFilter(LOGN_BROAD_RECEIVER_NAME));
		}
		// The activity and a fresh login listener are set before init, because init builds LGLogin
		// with the listener set here.
		LGCoreLite.getInstance(activity, lineListener(activity)).init();
		ZenriZaPwrdNetWorkRoute.getInstance().accessToken(activity, false, 10000);
	}

	public void setLoginOutCallBack(ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceLoginOutCallBack callBack) {
		loginOutInterfaceCallBack = callBack;
	}

	public void login(Activity activity, ZenriZaPwrdCallBack.ZenriZaPwrdLoginCallBack callBack) {
		// The login callback lives on the receiver, so accessToken must have run first. A second
		// login replaces the earlier callback and opens the screen again.
		receiver.zenriZaPwrdLoginCallBack = callBack;
		start(activity, ZenrizaPwrdLoginView.class);
	}

	public boolean checkLineInstalled(Context context) {
		try {
			// Checks only that the LINE app package is installed, not that it is signed in.
			context.getPackageManager().getPackageInfo("jp.naver.line.android", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Asks for the agreement before the first LINE login; accepting logs in, declining reports a
	 * failed login.
	 */
	public void showAgrementView(final Context context) {
		// setCancelable(false) forces one of the two buttons, so the game always gets either a
		// login attempt or a 10001 broadcast.
		new AlertDialog.Builder(context).setTitle(string(context, "platform_agreement_title"))
				.setMessage(string(context, "platform_agreement_message")).setCancelable(false)
				.setPositiveButton(string(context, "platform_agreement_accept"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						fastGame(context);
					}
				}).setNegativeButton(string(context, "platform_agreement_decline"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						broadcast(context, 10001);
					}
				}).show();
	}

	/**
	 * LINE login; the result goes on to the SDK server (lineLogin), or 10001 on cancel or failure.
	 */
	public void fastGame(Context context) {
		// Any earlier loading dialog is dismissed first, so repeated calls leave only one on
		// screen.
		hideLoadingDialog();
		loadingDialog = new LoadingDialog(context, ZenriZaPwrdResourceUtil.getStyleId(context, "ritaipwrd_load_dialog"));
		loadingDialog.show();
		// The cast requires an Activity context. Passing a new listener bound to this context
		// makes this attempt's result go to it.
		LGCoreLite.getInstance((Activity) context, lineListener(context)).login((Activity) context);
	}

	private LGCoreLiteListener lineListener(final Context context) {
		return new LGCoreLiteListener() {
			public void onLoginResult(LGLoginState state, LGLoginData data, LGErrorResponse error) {
				// Any state but SUCCESS becomes the same 10001 broadcast, and the error response
				// is not passed on.
				if (state != LGLoginState.SUCCESS) {
					broadcast(context, 10001);
					return;
				}
				Profile profile = data.profile();
				// The LINE profile and its display name are stored on the shared user info before
				// the server login starts.
				ZenriZaPwrdUserInfo.getIntantce().lineUser = profile;
				ZenriZaPwrdUserInfo.getIntantce().playerName = profile.displayName;
				ZenriZaPwrdNetWorkRoute.getInstance().lineLogin(context, true, data.mid(), profile.displayName,
						profile.pictureUrl);
			}

			// The change is only logged; no new login starts here.
			public void onRetryLogin() {
				LogUtil.debugLog("LINE token changed");
			}
		};
	}

	public void geLogin(Context context) {
		ZenriZaPwrdNetWorkRoute.getInstance().geLogin(context, true);
	}

	public void hideLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void showUser(Context context) {
		start(context, ZenriZaPwrdUserInfoActivity.class);
	}

	/**
	 * Shows the same screen as showUser.
	 */
	public void showDotUser(Context context) {
		showUser(context);
	}

	public void showCommunityView(Context context) {
		start(context, ZenrizaPwrdCustomerView.class);
	}

	/**
	 * Clears the LINE authorisation, the user and the server token.
	 */
	public void loginOut(Context context) {
		LGCoreLite.getInstance().deleteAuthInfo();
		ZenriZaPwrdUserInfo.userInfo = null;
		ZenriZaPwrdNetWorkRoute.getInstance().setToken(new Response());
		// The floating menu is hidden but kept, so resumeToken can show it again after the next
		// login.
		if (dotView != null) {
			dotView.hideCenter();
			dotView.hideDot();
		}
	}

	public void lineLoginOut(Context context) {
		loginOut(context);
		// The null check lets lineLoginOut run before the game has set a logout callback.
		if (loginOutInterfaceCallBack != null) {
			loginOutInterfaceCallBack.loginOut();
		}
	}

	/**
	 * Opens the pay screen (FacebookInterfaceView, type 101006), which pays through paySdkOrderForm
	 * and relays the outcome to this callback.
	 */
	public void payOrderForm(Activity activity, String order, String productId, String price,
			ZenriZaPwrdCallBack.ZenriZaPwrdPayCallBack callBack) {
		// This callback is kept on this object, not on the receiver; paySdkOrderForm later sets
		// the receiver's own pay callback.
		zenriZaPwrdPayCallBack = callBack;
		Intent intent = new Intent(activity, FacebookInterfaceView.class);
		intent.putExtra("facebook_type", 101006);
		intent.putExtra("orderNumber", order);
		intent.putExtra("productId", productId);
		intent.putExtra("price", price);
		activity.startActivity(intent);
	}

	public void paySdkOrderForm(Activity activity, String order, String productId, String price,
			ZenriZaPwrdCallBack.ZenriZaPwrdPayCallBack callBack) {
		// Each call replaces the receiver's pay callback, so only the newest order's result
		// reaches a caller.
		receiver.zenriZaPwrdPayCallBack = callBack;
		// The earlier purchase manager is destroyed before a new one is made, so there is never
		// more than one.
		if (purchaseManager != null) {
			purchaseManager.onDestroy();
		}
		payActivity = activity;
		purchaseManager = new ZenriZaPWRDInAppPurchaseManager(activity);
		purchaseManager.pay(order, productId, price);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Gives false when no purchase is in progress, so the caller can pass the result on to its
		// own handling.
		return purchaseManager != null && purchaseManager.handleActivityResult(requestCode, resultCode, data);
	}

	public boolean isMainLooper() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public void appFlyerPayData(Context context, String price, String productId) {
		if (isDoAppflyer) {
			Map<String, Object> values = new HashMap<String, Object>();
			// The price goes in as text under revenue, and the product id under content_id.
			values.put("revenue", price);
			values.put("content_id", productId);
			AppsFlyerLib.trackEvent(context, "purchase", values);
		}
	}

	public void facebookPayData(Context context, String price, String productId) {
		AppEventsLogger.logPurchase(context, productId, price);
	}

	public void addGCM(Context context) {
		pushToken = GCMRegistrar.register(context);
	}

	/**
	 * Keeps the game role, uploads its level and registers push for it.
	 */
	public void loginSuccess(Activity activity, String roleId, String roleName, String serverId, String serverName,
			int level, int vip) {
		ZenriZaPwrdUserInfo user = ZenriZaPwrdUserInfo.getIntantce();
		user.roleId = roleId;
		user.roleName = roleName;
		user.serverId = serverId;
		user.serverName = serverName;
		// level and vip are sent as strings: 12 and 3 become "12" and "3".
		ZenriZaPwrdNetWorkRoute.getInstance().uploadLevel(activity, String.valueOf(level), String.valueOf(vip));
		// Push registration happens once per process; later role logins reuse the token and only
		// register the new role with the server.
		if (pushToken == null) {
			addGCM(activity);
		}
		ZenriZaPwrdNetWorkRoute.getInstance().resginPush(activity, roleId, serverId, serverName, pushToken);
	}

	public boolean isThrid(Context context) {
		// Any non-empty stored third-party URL counts as true.
		return ZenrizaPwrdSharePreferencUtil.getThridUrl(context).length() > 0;
	}

	/**
	 * Shows an update dialog when the server's version is newer than the app's.
	 */
	public void showVersion(VersionBean version, Context context) {
		try {
			// A missing package ends the check without a dialog.
			String app = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// Missing version info, or a server version that is not newer, shows nothing.
			if (version == null || !newer(version.getVersion(), app)) {
				return;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		// The server's version string fills the format argument of the message.
		new AlertDialog.Builder(context).setTitle(string(context, "platform_version_title"))
				.setMessage(context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "platform_version_message"),
						version.getVersion()))
				.setPositiveButton(string(context, "platform_version_ok"), null).show();
	}

	private static boolean newer(String server, String app) {
		if (server == null || app == null) {
			return false;
		}
		// Compares dotted versions part by part as integers and pads the shorter one with zeros.
		// Server 1.10 against app 1.9 compares 10 with 9 and counts as newer; 1.2 against 1.2.0 is
		// equal and not newer.
		String[] s = server.split("\\.");
		String[] a = app.split("\\.");
		// A part that does not parse, reached before any difference, ends in false, so no update
		// is offered. For example, 1.2-beta against 1.2 fails on the second part, and an empty
		// version fails on the first.
		try {
			for (int i = 0; i < Math.max(s.length, a.length); i++) {
				int x = i < s.length ? Integer.parseInt(s[i].trim()) : 0;
				int y = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
				if (x != y) {
					return x > y;
				}
			}
		} catch (NumberFormatException e) {
		}
		return false;
	}

	/**
	 * LINE (Growthy) resume, Facebook app activation, and the floating menu on the game activity
	 * when the stored menu state is on and a player is logged in.
	 */
	public void resumeToken(Context context) {
		// Runs on every activity's resume; the identity check below limits the menu part to the
		// game activity.
		LGCoreLite.getInstance().resume(context);
		String fbId = ZenriZaPwrdUserInfo.getIntantce().fbActivityId;
		// Facebook activation happens only when an app id was stored; a null or empty id skips it.
		if (fbId != null && fbId.length() > 0) {
			AppEventsLogger.activateApp(context, fbId);
		}
		// context == activity is an identity test, so SDK screens never show the menu when they
		// resume.
		if (context == activity && ZenrizaPwrdSharePreferencUtil.getMenuState(context)
				&& ZenriZaPwrdUserInfo.getIntantce().isLogin()) {
			// Built once and reused; setDestroy drops it, and the next resume then builds a new
			// one.
			if (dotView == null) {
				dotView = new DotView(context);
			}
			dotView.showDot();
		}
	}

	public void onPauseToken(Context context) {
		// The display flag passed on is always false.
		LGCoreLite.getInstance().pause(context, false);
	}

	public void onStopToken(Context context) {
		// Only the game activity's stop hides the menu, and dotView is kept for the next resume.
		if (context == activity && dotView != null) {
			dotView.hideCenter();
			dotView.hideDot();
		}
	}

	/**
	 * Releases what belongs to the activity being destroyed: the purchase manager of the pay screen,
	 * or the receiver and floating menu of the game activity.
	 */
	public void destroyToken(Context context) {
		// The purchase manager is released only with the activity that started the purchase, not
		// when some other screen closes.
		if (context == payActivity && purchaseManager != null) {
			purchaseManager.onDestroy();
			purchaseManager = null;
			payActivity = null;
		}
		if (context == activity) {
			// Unregisters from the stored game activity and clears receiver, so the next
			// accessToken registers again; any callbacks set through login or pay go with it.
			setDestroy();
			if (receiver != null) {
				activity.unregisterReceiver(receiver);
				receiver = null;
			}
		}
	}

	/**
	 * The game has exited: the floating menu goes.
	 */
	public void setDestroy() {
		if (dotView != null) {
			dotView.hideCenter();
			dotView.hideDot();
			// Windows are removed after hiding, and the reference is dropped so that resumeToken
			// builds a fresh view.
			dotView.removeWindows();
			dotView = null;
		}
	}

	/**
	 * One page (from 0) of LINE friends, each marked when they play the game.
	 */
	public void getLineFriends(Activity activity, final int page, int count,
			final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceLineCallBack callBack) {
		// page counts from 0: page 2 with count 10 asks for friends 20 to 29.
		LGCoreLite.getInstance().getMyFriends(new LGGetFriendsRequestModel(page * count, count),
				new LGCoreLiteSocialGraphListener() {
					public void onSocialGraphResult(LGErrorResponse error, Object data) {
						// Null data means failure. The first request's code goes to the game and
						// the game-friend request is skipped.
						if (data == null) {
							callBack.failure(error.getCode());
							return;
						}
						final Profiles friends = (Profiles) data;
						// Every game friend is fetched in one page to mark which friends on this
						// page play. It runs inside the first listener so that both answers are at
						// hand.
						LGCoreLite.getInstance().getMyGameFriends(new LGGetFriendsRequestModel(0, Integer.MAX_VALUE),
								new LGCoreLiteSocialGraphListener() {
									public void onSocialGraphResult(LGErrorResponse error, Object data) {
										if (data == null) {
											callBack.failure(error.getCode());
											return;
										}
										LineUsers users = lineUsers(friends, (Profiles) data);
										users.setPageIndex(page);
										// ismore is 1 while friends remain past this page: start
										// 20, count 10 and total 35 give 30 < 35, so 1; a total of
										// 30 gives 0.
										users.setIsmore(friends.start + friends.count < friends.total ? 1 : 0);
										callBack.success(users);
									}
								});
					}
				});
	}

	public void getLineGameFriendsList(Activity activity, final ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceLineCallBack callBack) {
		LGCoreLite.getInstance().getMyGameFriends(new LGGetFriendsRequestModel(0, Integer.MAX_VALUE),
				new LGCoreLiteSocialGraphListener() {
					public void onSocialGraphResult(LGErrorResponse error, Object data) {
						if (data == null) {
							callBack.failure(error.getCode());
						} else {
							// The same page serves as both lists, so every entry is marked as a
							// game friend.
							callBack.success(lineUsers((Profiles) data, (Profiles) data));
						}
					}
				});
	}

	public void sendLineMessage(Activity activity, String content, String to) {
		// The result is only logged; the game is not told whether the message went out.
		LGCoreLite.getInstance().sendMessage(new LGSendMessageModel(Collections.singletonList(to), content),
				new LGCoreLiteSocialGraphListener() {
					public void onSocialGraphResult(LGErrorResponse error, Object data) {
						LogUtil.debugLog("sendLineMessage: " + error.getCode() + " " + error.getMessage());
					}
				});
	}

	private static LineUsers lineUsers(Profiles friends, Profiles players) {
		// Game friends' mids are collected first. contains on an ArrayList is linear, so marking
		// costs friends times players comparisons.
		List<String> playerMids = new ArrayList<String>();
		for (Profile player : players.profiles) {
			playerMids.add(player.mid);
		}
		List<LineUser> list = new ArrayList<LineUser>();
		for (Profile friend : friends.profiles) {
			LineUser user = new LineUser();
			user.setDisplayName(friend.displayName);
			user.setMid(friend.mid);
			user.setPictureUrl(friend.pictureUrl);
			user.setStautMessage(friend.statusMessage);
			user.setGameFriend(playerMids.contains(friend.mid) ? 1 : 0);
			list.add(user);
		}
		LineUsers users = new LineUsers();
		// The list keeps the order of friends.profiles.
		users.setList(list);
		return users;
	}

	private void start(Context context, Class<?> screen) {
		Intent intent = new Intent(context, screen);
		// NEW_TASK lets a context that is not an activity start the screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void broadcast(Context context, int type) {
		// Every result shares one action; the receiver tells them apart by the type extra.
		Intent intent = new Intent(LOGN_BROAD_RECEIVER_NAME);
		intent.putExtra("type", type);
		context.sendBroadcast(intent);
	}

	private static String string(Context context, String name) {
		// The resource id is found by name through ZenriZaPwrdResourceUtil rather than through R
		// constants.
		return context.getString(ZenriZaPwrdResourceUtil.getStringId(context, name));
	}
}
