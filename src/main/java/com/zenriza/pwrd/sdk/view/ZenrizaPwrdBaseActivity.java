/*
 * Each SDK screen supplies three abstract set-up steps. A shared LoadingDialog, styled by
 * ritaipwrd_load_dialog, is ready before any of them runs.
 */
package com.zenriza.pwrd.sdk.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

/**
 * Base of the SDK screens: onCreate runs initData, initView and initAction in that order.
 */
public abstract class ZenrizaPwrdBaseActivity extends FragmentActivity {
	protected LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the steps, so any of them may call showLoadingDialog.
		loadingDialog = new LoadingDialog(this, ZenriZaPwrdResourceUtil.getStyleId(this, "ritaipwrd_load_dialog"));
		initData();
		initView();
		initAction();
	}

	protected abstract void initData();

	protected abstract void initView();

	protected abstract void initAction();

	/**
	 * Nothing here dismisses the dialog; subclasses reach the protected field to do that.
	 */
	protected void showLoadingDialog() {
		loadingDialog.show();
	}
}
