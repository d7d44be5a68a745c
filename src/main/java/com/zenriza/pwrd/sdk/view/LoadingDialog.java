/*
 * A Dialog whose whole content is an indeterminate ProgressBar, styled by the theme resource id
 * passed in.
 */
package com.zenriza.pwrd.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner shown while a request runs.
 */
public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(new ProgressBar(context));
	}
}
