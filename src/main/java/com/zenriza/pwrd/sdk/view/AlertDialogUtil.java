/*
 * Builds and shows an alert in one call and forwards each button press to an AlertListener. The
 * title and both button labels are string resources looked up by name through
 * ZenriZaPwrdResourceUtil.
 */
package com.zenriza.pwrd.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

/**
 * A message with OK and cancel buttons.
 */
public class AlertDialogUtil {
	/**
	 * Returns as soon as the dialog is shown. The answer arrives later, when the user taps a
	 * button, through the listener.
	 */
	public static void showAlert(Context context, String message, final AlertListener listener) {
		new AlertDialog.Builder(context)
				.setTitle(ZenriZaPwrdResourceUtil.getStringId(context, "alert_title"))
				.setMessage(message)
				.setPositiveButton(ZenriZaPwrdResourceUtil.getStringId(context, "alert_ok"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClickOKButton();
					}
				})
				.setNegativeButton(ZenriZaPwrdResourceUtil.getStringId(context, "alert_cancel"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClickCancleButton();
					}
				})
				.show();
	}

	/**
	 * The two button callbacks; each press calls exactly one of them.
	 */
	public interface AlertListener {
		void onClickOKButton();

		void onClickCancleButton();
	}
}
