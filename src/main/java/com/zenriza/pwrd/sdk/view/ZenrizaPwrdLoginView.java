/*
 * Login screen activity with a close button and two login buttons, "line" and "ge"; each login
 * button shows the loading dialog and hands the work to the RITAIPWRDPlatform singleton. The
 * outcome comes back as a broadcast, caught by a receiver that initAction registers and onDestroy
 * unregisters. The receiver dismisses the dialog, then either finishes the activity or shows a
 * toast. Lifecycle callbacks forward to the platform's token methods, and the platform sees
 * activity results before the superclass does.
 */
package com.zenriza.pwrd.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;

public class ZenrizaPwrdLoginView extends ZenrizaPwrdBaseActivity {

	private ImageView close;
	private ImageView line;
	private ImageView ge;
	
	private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;
	
	/**
	 * Set to this activity in initView and passed to the platform from the click listeners, where
	 * this would name the listener instead.
	 */
	private Context mContext;
	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_login_view"));
		close = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "close"));
		line = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "line"));
		ge = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "ge"));
		mContext = this;
	}

	@Override
	protected void initAction() {
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog();
				// Only a first login with checkLineInstalled false opens the agreement view. A
				// first login with the check true, and every later login, goes to fastGame. The
				// loading dialog stays up until a broadcast dismisses it.
				if(ZenrizaPwrdSharePreferencUtil.getFirstLogin(mContext)){
					if(!RITAIPWRDPlatform.getInstance().checkLineInstalled(mContext)){
						RITAIPWRDPlatform.getInstance().showAgrementView(mContext);
					}else{
						RITAIPWRDPlatform.getInstance().fastGame(mContext);
					}
				}else{
					RITAIPWRDPlatform.getInstance().fastGame(mContext);
				}


			}
		});
		
		ge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog();
				RITAIPWRDPlatform.getInstance().geLogin(mContext);
			}
		});
		// Register once per activity. onDestroy unregisters only the receiver held in
		// zenriZaBroadcastReceiver, so a second call would leave the first one registered.
		addBroadcastReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		RITAIPWRDPlatform.getInstance().resumeToken(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		RITAIPWRDPlatform.getInstance().onPauseToken(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		RITAIPWRDPlatform.getInstance().onStopToken(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The platform gets the result first; the superclass handles it only when
		// handleActivityResult returns false.
		if(!RITAIPWRDPlatform.getInstance().handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in addBroadcastReceiver.
		unregisterReceiver(zenriZaBroadcastReceiver);
	}
	
	private void addBroadcastReceiver() {
		zenriZaBroadcastReceiver = new ZenriZaBroadcastReceiver();
		// Only intents whose action equals the platform's LOGN_BROAD_RECEIVER_NAME reach
		// onReceive, and they keep arriving until onDestroy.
		registerReceiver(zenriZaBroadcastReceiver, new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME));
	}
	
	private class ZenriZaBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast with no "type" extra reads as 0 and falls to the last branch, so the
			// dialog closes, no toast is shown and the screen stays open.
			int type = intent.getIntExtra("type", 0);
			// The values 10000, 10011 and 10005 each dismiss the dialog and close the screen; only
			// 10011 also logs.
			if(type==10000){
				if(loadingDialog!=null&&loadingDialog.isShowing())
					loadingDialog.dismiss();
				finish();
			}else if(type==10011){
				if(loadingDialog!=null&&loadingDialog.isShowing())
					loadingDialog.dismiss();
				LogUtil.debugLog("------login finish------");
				finish();
			}else if(type==10005){
				if(loadingDialog!=null&&loadingDialog.isShowing())
					loadingDialog.dismiss();
				finish();
			}else{
				// Any other value keeps the screen open for another try; only 10002, 10007 and
				// 10008 show a toast, each with the string resource it names.
				if(loadingDialog!=null&&loadingDialog.isShowing())
					loadingDialog.dismiss();
				if(type == 10003){
					// no message is shown for this result
				}else if(type == 10002){
					Toast.makeText(ZenrizaPwrdLoginView.this, ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdLoginView.this, "error_username_or_password_wrong"), Toast.LENGTH_SHORT).show();;
				}else if(type == 10007){
					Toast.makeText(ZenrizaPwrdLoginView.this, ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdLoginView.this, "error_network"), Toast.LENGTH_SHORT).show();
				}else if(type == 10008){
					Toast.makeText(ZenrizaPwrdLoginView.this, ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdLoginView.this, "error_code_wrong"), Toast.LENGTH_SHORT).show();;
				}
			}
		}
	}
}
