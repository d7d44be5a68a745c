/*
 * Tab fragments supply their view and three set-up steps. The context field and a lazily made
 * LoadingDialog are shared by all of them.
 */
package com.zenriza.pwrd.sdk.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

/**
 * Base of the tab fragments: the view comes from initView(inflater, container, state), then
 * initData, initView(view) and initAction run in that order.
 */
public abstract class ZenrizaPwrdBaseFragment extends Fragment {
	protected Context context;
	private LoadingDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set first, so every step below and the loading dialog can use it.
		context = getActivity();
		// Unlike the activity base, the view is built before initData, so initView(view) receives
		// an already inflated view to bind.
		View view = initView(inflater, container, savedInstanceState);
		initData();
		initView(view);
		initAction();
		return view;
	}

	protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void initData();

	protected abstract void initView(View view);

	protected abstract void initAction();

	/**
	 * Loads the fragment's data again.
	 */
	protected abstract void upData();

	/**
	 * Made with context on first use; later calls show the same dialog again.
	 */
	protected void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context, ZenriZaPwrdResourceUtil.getStyleId(context, "ritaipwrd_load_dialog"));
		}
		loadingDialog.show();
	}

	/**
	 * Does nothing if the dialog was never made or is already hidden, so it may be called after
	 * any request.
	 */
	protected void hideLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
