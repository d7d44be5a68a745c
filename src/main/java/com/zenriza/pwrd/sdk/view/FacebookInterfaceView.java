/*
 * A full-screen activity with no title bar that reads an int "facebook_type" extra on creation,
 * runs the matching platform call, and forwards its lifecycle and results to the platform
 * singleton. Only 101006 does anything: it starts a payment from the orderNumber, productId and
 * price extras. Each payment outcome goes to the platform's stored pay callback before the
 * activity closes. A missing extra reads as 0 and falls to the default case.
 */
package com.zenriza.pwrd.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;

/**
 * 
 * 全屏中转页面，根据传入的类型调用平台接口
 */
public class FacebookInterfaceView extends Activity {
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
                 type = getIntent().getIntExtra("facebook_type", 0);
                 LogUtil.debugLog("-----start facebook interface--------");
                 LogUtil.debugLog("----- facebook interface type--------"+type);
                    //直接调用公共接口方法
                 doFacebookAction(type);
                 
                 
	}
	@Override
	protected void onResume() {
		super.onResume();
		RITAIPWRDPlatform.getInstance().resumeToken(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.debugLog("------onDestroy-------");
		RITAIPWRDPlatform.getInstance().destroyToken(this);
	}

	/**
	 *   处理返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The platform sees the result first; the activity finishes whether or not the platform
		// handled it.
		if(!RITAIPWRDPlatform.getInstance().handleActivityResult(requestCode, resultCode, data)){
			super.onActivityResult(requestCode, resultCode, data);
		}
		finish();
	}
	/**
	 *   根据类型执行对应操作，101006 为支付
	 */
	private void doFacebookAction(int type){
		switch (type) {
		case 101006:
			RITAIPWRDPlatform
			.getInstance()
			.paySdkOrderForm(FacebookInterfaceView.this,
					getIntent().getStringExtra("orderNumber"), getIntent()
							.getStringExtra("productId"), getIntent()
							.getStringExtra("price"),
					new ZenriZaPwrdCallBack.ZenriZaPwrdPayCallBack(){

						@Override
						public void paySuccess() {
							RITAIPWRDPlatform.getInstance().zenriZaPwrdPayCallBack.paySuccess();
							FacebookInterfaceView.this.finish();
						}

						@Override
						public void payCancel() {
							RITAIPWRDPlatform.getInstance().zenriZaPwrdPayCallBack.payCancel();
							FacebookInterfaceView.this.finish();
						}

						@Override
						public void parError() {
							RITAIPWRDPlatform.getInstance().zenriZaPwrdPayCallBack.parError();
							FacebookInterfaceView.this.finish();
						}});
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		RITAIPWRDPlatform.getInstance().onStopToken(
				this);
	}
}
