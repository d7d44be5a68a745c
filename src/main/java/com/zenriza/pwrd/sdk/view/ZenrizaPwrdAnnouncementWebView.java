/*
 * An activity that loads one URL into a WebView. Subclasses change the page only by overriding
 * getUrl.
 */
package com.zenriza.pwrd.sdk.view;

import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

/**
 * Shows the page of the "ann_url" extra in a WebView under the head bar.
 */
public class ZenrizaPwrdAnnouncementWebView extends ZenrizaPwrdBaseActivity {
	private WebView webView;

	@Override
	protected void initData() {
		// Runs in initData because the base class calls it before initView, and a window feature
		// must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_web_view"));
		webView = (WebView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "web_view"));
		((ZenrizaPwrdWebHeadView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "headView"))).changeCloseStyle();
	}

	@Override
	protected void initAction() {
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		String url = getUrl();
		// Without the extra, nothing is loaded and the web view stays empty.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	protected String getUrl() {
		return getIntent().getStringExtra("ann_url");
	}
}
