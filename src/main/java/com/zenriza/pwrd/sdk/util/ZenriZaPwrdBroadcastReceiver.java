/*
 * Receives the SDK broadcasts and turns their integer "type" extra into calls on the game's login
 * and pay callbacks. Every broadcast first sets the network-limit flag and synchronize and hides
 * the platform loading dialog. The callbacks are public fields set by the game, and each is
 * null-checked before use. accessSuccess finishes a login: with no playid it reports failure and
 * sends type 10001; otherwise it shows a welcome toast (for "line_guest" users, once, after a
 * warning) and sends type 10011.
 */
package com.zenriza.pwrd.sdk.util;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;

import java.util.regex.Matcher;

public class ZenriZaPwrdBroadcastReceiver extends BroadcastReceiver {
	private SharedPreferences sharedPreferences;
	public ZenriZaPwrdCallBack.ZenriZaPwrdLoginCallBack zenriZaPwrdLoginCallBack;
	public ZenriZaPwrdCallBack.ZenriZaPwrdPayCallBack zenriZaPwrdPayCallBack;

	/**
	 * Also receives paySuccess, parError and the login results, so a game can implement this one
	 * interface instead of the other two.
	 */
	public ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceCallBack zenriZaPwrdInterfaceCallBack;

	@Override
	public void onReceive(final Context context, Intent intent) {
		ZenrizaPwrdSharePreferencUtil.setNetLimit(context, true);
		RITAIPWRDPlatform.getInstance().synchronize = true;
		LogUtil.debugLog("login su");
		// A missing extra gives 0, which matches no branch, so only the common steps above run.
		int type = intent.getIntExtra("type", 0);
		RITAIPWRDPlatform.getInstance().hideLoadingDialog();
		if (type == 10000) {
			// 登陆成功
			LogUtil.debugLog("login LOGIN_SUCCESS");
			accessSuccess(context);
		} else if (type == 10004) {
			// For 10004, showUser runs after accessSuccess whatever login result that reported.
			accessSuccess(context);
			RITAIPWRDPlatform.getInstance().showUser(context);
		} else if (type == 10009) {
			// 支付成功
			if (zenriZaPwrdPayCallBack != null)
				zenriZaPwrdPayCallBack.paySuccess();
			if (zenriZaPwrdInterfaceCallBack != null)
				zenriZaPwrdInterfaceCallBack.paySuccess();

		} else if (type == 10010) {
			// 失败
			if (zenriZaPwrdPayCallBack != null)
				zenriZaPwrdPayCallBack.parError();
			if (zenriZaPwrdInterfaceCallBack != null)
				zenriZaPwrdInterfaceCallBack.parError();

		} else if (type == 10013) {
			// 取消
			if (zenriZaPwrdPayCallBack != null)
				zenriZaPwrdPayCallBack.payCancel();
			// ZenriZaPwrdInterfaceCallBack has no cancel method, so a cancel (10013) reaches it as
			// parError.
			if (zenriZaPwrdInterfaceCallBack != null)
				zenriZaPwrdInterfaceCallBack.parError();
		} else if (type == 10001) {
			RITAIPWRDPlatform.getInstance().hideLoadingDialog();
		}
	}

	/**
	 * 成功
	 * 
	 * @param context
	 */
	public void accessSuccess(final Context context) {
		if (ZenrizaPwrdSharePreferencUtil.getFirstLogin(context))
			ZenrizaPwrdSharePreferencUtil.setFirstLogin(context, false);
		ZenrizaPwrdSharePreferencUtil.setNetLimit(context, true);
		// An empty playid counts as failure. The 10001 broadcast comes back to this receiver,
		// which only hides the loading dialog.
		if (ZenriZaPwrdUserInfo.getIntantce().playid.length() <= 0) {
			Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
			intent.putExtra("type", 10001);
			context.sendBroadcast(intent);
			RITAIPWRDPlatform.getInstance().hideLoadingDialog();
			if (zenriZaPwrdInterfaceCallBack != null)
				zenriZaPwrdInterfaceCallBack.fastLoginFail();
			if (zenriZaPwrdLoginCallBack != null)
				zenriZaPwrdLoginCallBack.fastLoginFail();
		} else {
			// The "login" preferences key first_ge, default true, records whether the guest
			// warning has already been shown.
			sharedPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
			if (ZenriZaPwrdUserInfo.getIntantce().type.equals("line_guest")
					&& sharedPreferences.getBoolean("first_ge", true)) {
				LogUtil.debugLog("login ge");
				// commit writes synchronously before the dialog is shown, so the warning appears
				// only once even if the app stops before OK.
				sharedPreferences.edit().putBoolean("first_ge", false).commit();
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getResources().getString(ZenriZaPwrdResourceUtil.getStringId(context, "alert_title")));
				builder.setPositiveButton(context.getResources().getString(ZenriZaPwrdResourceUtil.getStringId(context, "alert_ok")),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								String alertString = context.getResources()
										.getString(ZenriZaPwrdResourceUtil.getStringId(context, "welcome_gesture"));
								// Only the first "%@" in the welcome text is replaced with the
								// username.
								alertString = alertString.replaceFirst("%@", ZenriZaPwrdUserInfo.getIntantce().username);
								Toast.makeText(context, alertString, Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
								intent.putExtra("type", 10011);
								context.sendBroadcast(intent);
								if (zenriZaPwrdInterfaceCallBack != null)
									zenriZaPwrdInterfaceCallBack.fastLoginSuccess();
								if (zenriZaPwrdLoginCallBack != null)
									zenriZaPwrdLoginCallBack.fastLoginSuccess();
							}
						});
				builder.setMessage(context.getResources().getString(ZenriZaPwrdResourceUtil.getStringId(context, "gesture_waring")));
				// only OK puts the warning away, and it is what reports the login
				builder.setCancelable(false);
				builder.show();
			} else {
				LogUtil.debugLog("login other");

				// Same welcome text as the guest path. Matcher.quoteReplacement makes "$" and "\"
				// in a username literal instead of being read as group references.
				String alertString = context.getResources()
						.getString(ZenriZaPwrdResourceUtil.getStringId(context, "welcome_gesture"));
				if (ZenriZaPwrdUserInfo.getIntantce().type.equals("fb")) {
					alertString = alertString.replaceFirst("%@", Matcher.quoteReplacement(ZenriZaPwrdUserInfo.getIntantce().username));
				} else if (ZenriZaPwrdUserInfo.getIntantce().type.equals("au")) {
					LogUtil.debugLog("alertString =" + alertString);
					alertString = alertString.replaceFirst("%@", Matcher.quoteReplacement(ZenriZaPwrdUserInfo.getIntantce().username));
				} else {
					// For login types other than fb and au, a null username leaves the placeholder
					// empty.
					if (ZenriZaPwrdUserInfo.getIntantce().username != null) {
						alertString = alertString.replaceFirst("%@", Matcher.quoteReplacement(ZenriZaPwrdUserInfo.getIntantce().username));
					} else {
						alertString = alertString.replaceFirst("%@", "");
					}
				}
				Toast.makeText(context, alertString, Toast.LENGTH_SHORT).show();
				// Here the callbacks run before the 10011 broadcast, the reverse of the guest
				// path's order.
				if (zenriZaPwrdInterfaceCallBack != null)
					zenriZaPwrdInterfaceCallBack.fastLoginSuccess();
				if (zenriZaPwrdLoginCallBack != null)
					zenriZaPwrdLoginCallBack.fastLoginSuccess();
				Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
				intent.putExtra("type", 10011);
				context.sendBroadcast(intent);
			}

		}

	}

}
