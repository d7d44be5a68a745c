/*
 * Runs an in-app purchase for a game order. pay first registers the order with the SDK server,
 * while nextPay goes straight to billing; both set the shared order fields and post message 1 to
 * mHandler. The handler sets up IabHelper once, queries owned purchases, then either confirms
 * pending ones or launches a new purchase flow. A confirmed purchase is checked with the SDK
 * server in confirmOrder and consumed through message 3, and the outcome is broadcast on
 * LOGN_BROAD_RECEIVER_NAME with type 10009 or 10010. The host activity must forward
 * onActivityResult to handleActivityResult and call onDestroy last.
 */
package com.zenriza.pwrd.sdk.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.pay.IabHelper;
import com.zenriza.pwrd.sdk.util.pay.IabResult;
import com.zenriza.pwrd.sdk.util.pay.Inventory;
import com.zenriza.pwrd.sdk.util.pay.Purchase;
import com.zenriza.pwrd.sdk.view.LoadingDialog;

import java.util.ArrayList;

public class ZenriZaPWRDInAppPurchaseManager {
	/**
	 * Order, product and price of the current payment. Each pay or nextPay call overwrites them,
	 * so only one payment is tracked at a time, and the listeners read them later.
	 */
	private String mOrderNumber;

	private String mProductId;

	private String mPrice;

	private Context mContext;

	IabHelper mHelper;

	/**
	 * Passed to launchPurchaseFlow so that IabHelper.handleActivityResult can match the result
	 * when the billing screen returns.
	 */
	static final int RC_REQUEST = 10001; // 请求码

	/**
	 * Set only after billing setup succeeds, so later payments skip startSetup and query the
	 * inventory directly. It stays false after a failed setup, so the next payment retries setup.
	 */
	private boolean init_flage = false;

	private LoadingDialog loadingDialog;

	private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;

	/**
	 * Moves network and billing callbacks onto the thread that built this manager, since the
	 * default Handler constructor binds to that thread's looper. Message 1 starts billing, 2 hides
	 * the loading dialog, and 3 consumes the Purchase carried in obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 去支付
				startPay();
				break;
			case 2:
				// 取消加载数据框 取消支付
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				break;
			case 3:
				// 去处理订单 验证一次
				mHelper.consumeAsync((Purchase) msg.obj, mConsumeFinishedListener);
				break;
			}
		};
	};

	public ZenriZaPWRDInAppPurchaseManager(Context context) {
		this.mContext = context;
		// Not cancelable, so the dialog stays up until a failure path, a consume result or any
		// broadcast on the SDK action dismisses it.
		loadingDialog = new LoadingDialog(context,
				ZenriZaPwrdResourceUtil.getStyleId(context, "ritaipwrd_load_dialog"));
		loadingDialog.setCancelable(false);
		mHelper = new IabHelper(mContext);
		addBroadcastReceiver();
	}

	private void addBroadcastReceiver() {
		zenriZaBroadcastReceiver = new ZenriZaBroadcastReceiver();
		// Registered for the lifetime of this manager and removed in onDestroy.
		mContext.registerReceiver(zenriZaBroadcastReceiver,
				new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME));
	}

	/**
	 * 第一次进入支付 去SDK服务器登记写入订单
	 * 
	 * @param order
	 * @param productId
	 * @param price
	 */
	public void pay(String order, String productId, String price) {
		this.mOrderNumber = order;
		this.mProductId = productId;
		this.mPrice = price;
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		// Billing starts only after the server call succeeds. Any payFail type just hides the
		// dialog and sends no broadcast to the game.
		ZenriZaPwrdNetWorkRoute.getInstance().initOrder(mContext, order, productId, price,
				new ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack() {

					public void paySuccess() {
						// 进去支付弹框
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}

					public void payFail(int type) {
						Message msg = mHandler.obtainMessage();
						msg.what = 2;
						mHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * 证明至少成功登陆过一次 只去走google支付
	 * 
	 * @param order
	 * @param productId
	 * @param price
	 */
	public void nextPay(String order, String productId, String price) {
		// Same as pay but without initOrder, so message 1 is posted at once and the order must
		// already be known to the SDK server.
		this.mOrderNumber = order;
		this.mProductId = productId;
		this.mPrice = price;
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		// 进去支付弹框
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		mHandler.sendMessage(msg);
	}

	private void dissloadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Runs on the handler thread. The first call opens the billing connection and queries
	 * inventory only after setup succeeds; a failed setup just hides the dialog and leaves
	 * init_flage false.
	 */
	private void startPay() {
		LogUtil.debugLog("开始支付-----------------");
		LogUtil.debugLog("Starting setup.");
		if (init_flage) {
			LogUtil.debugLog("Starting setup.init_flage");
			mHelper.queryInventoryAsync(mGotInventoryListener);
		} else {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					LogUtil.debugLog("Setup finished.");
					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						LogUtil.debugLog("Problem setting up in-app billing: " + result);
						dissloadingDialog();
						return;
					}
					// Hooray, IAB is fully set up! Now, let's get an inventory
					// of stuff we own.
					LogUtil.debugLog("Setup successful. Querying inventory.");
					init_flage = true;
					mHelper.queryInventoryAsync(mGotInventoryListener);

				}
			});
		}

	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Any owned purchase blocks a new one. If purchases exist, each one with state 0 goes to
		// confirmOrder and no purchase flow is launched in this call; if there are none, the flow
		// starts for mProductId.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			LogUtil.debugLog("Query inventory finished.");
			// Is it a failure?
			if (result.isFailure()) {
				LogUtil.debugLog("Failed to query inventory: " + result);
				dissloadingDialog();
				return;
			}
			LogUtil.debugLog("Query inventory was successful.");
			Purchase gasPurchase;
			ArrayList<Purchase> co = (ArrayList<Purchase>) inventory.getAllPurchases();
			if (co.size() > 0) {
				for (int i = 0; i < co.size(); i++) {
					gasPurchase = co.get(i);
					LogUtil.debugLog("We have gas. Consuming it......." + gasPurchase.getOriginalJson());
					if (gasPurchase.getPurchaseState() == 0) {
						confirmOrder(gasPurchase);
					}
				}
			} else {
				LogUtil.debugLog("--开始支付......");
				// The payload ties the Google purchase back to the order: order "A12" with price
				// "0.99" gives "A12:0.99", and confirmOrder splits it on the colon again.
				String developPlay = mOrderNumber + ":" + mPrice;
				// mContext must be an Activity here, or the cast throws ClassCastException.
				mHelper.launchPurchaseFlow((Activity) mContext, mProductId, RC_REQUEST, mPurchaseFinishedListener,
						developPlay);
			}

		}

	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// A purchase for another SKU, or with a state other than 0, is neither confirmed nor
		// dismissed here, so the dialog waits for a broadcast.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			LogUtil.debugLog("Purchase finished: " + result + ", purchase: " + purchase);

			if (result.isFailure()) {
				dissloadingDialog();
				return;
			}

			if (purchase.getSku().equals(mProductId) && purchase.getPurchaseState() == 0) {
				LogUtil.debugLog("mOriginalJson=" + purchase.getOriginalJson());
				confirmOrder(purchase);
			}
		}
	};

	/**
	 * The consume result is final, so the dialog always closes. Success broadcasts 10009 only when
	 * the SKU equals the current mProductId, so consuming an older pending product sends nothing;
	 * failure always broadcasts 10010.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			LogUtil.debugLog("Consumption finished. Purchase: " + purchase + ", result: " + result);
			dissloadingDialog();
			if (result.isSuccess()) {
				LogUtil.debugLog("mOriginalJson=" + purchase.getOriginalJson());
				if (purchase.getSku().equals(mProductId)) {
					LogUtil.debugLog("消除成功 这里面显示 支付成功.........");
					Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
					intent.putExtra("type", 10009);
					mContext.sendBroadcast(intent);
				}
			} else {
				LogUtil.debugLog("Error while consuming: " + result);
				Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
				intent.putExtra("type", 10010);
				mContext.sendBroadcast(intent);
			}
		}
	};

	/**
	 * A payload that splits into exactly two parts is sent to the server as order id and price.
	 * Any other payload is consumed at once without server confirmation, for example a missing
	 * payload or "A1:B:0.99", which gives three parts.
	 */
	private void confirmOrder(final Purchase purchase) {
		String developPlay = purchase.getDeveloperPayload();
		if (developPlay != null && developPlay.contains(":")) {
			String[] list = developPlay.split(":");
			if (list.length != 2) {

				Message msg = new Message();
				msg.what = 3;
				msg.obj = purchase;
				mHandler.sendMessage(msg);

			} else {
				// On server success the purchase is consumed and the payment is passed to
				// appFlyerPayData and facebookPayData on the main thread, with a direct call when
				// already on it. Those calls get mPrice and mProductId of the current payment, not
				// values from this purchase.
				ZenriZaPwrdNetWorkRoute.getInstance().confirmOrder(mContext, list[0], purchase.getOriginalJson(),
						purchase.getSignature(), purchase.getSku(), list[1], purchase.getToken(),
						purchase.getPurchaseState() + "", new ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack() {
							public void paySuccess() {
								// 消除订单
								Message msg = new Message();
								msg.what = 3;
								msg.obj = purchase;
								mHandler.sendMessage(msg);
								if (RITAIPWRDPlatform.getInstance().isMainLooper()) {
									RITAIPWRDPlatform.getInstance().appFlyerPayData(mContext, mPrice, mProductId);
									RITAIPWRDPlatform.getInstance().facebookPayData(mContext, mPrice, mProductId);
								} else {
									((Activity) mContext).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											RITAIPWRDPlatform.getInstance().appFlyerPayData(mContext, mPrice,
													mProductId);
											RITAIPWRDPlatform.getInstance().facebookPayData(mContext, mPrice,
													mProductId);
										}
									});
								}
							}

							@Override
							public void payFail(int type) {
								// A server rejection hides the dialog and broadcasts 10010 without
								// consuming. The purchase stays owned, so the next inventory query
								// sends it to confirmOrder again.
								mHandler.sendEmptyMessage(2);
								Intent intent=new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
								intent.putExtra("type", 10010);
								mContext.sendBroadcast(intent);
							}

						});
			}

		} else {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = purchase;
			mHandler.sendMessage(msg);

		}
	}

	/**
	 * The host activity must forward onActivityResult here. The return value is true when
	 * IabHelper handled the request code.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.debugLog("requestCode ＝ " + requestCode);
		LogUtil.debugLog("resultCode ＝ " + resultCode);
		LogUtil.debugLog("data ＝ " + data);
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Releases billing and the receiver. mHelper is null afterwards, so no other method may be
	 * called. Unregister errors, such as for a receiver already removed, are ignored.
	 */
	public void onDestroy() {
		LogUtil.debugLog("====onDestroy======");
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		try {
			if (zenriZaBroadcastReceiver != null) {
				mContext.unregisterReceiver(zenriZaBroadcastReceiver);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Any broadcast on the SDK action closes the loading dialog, including the 10009 and 10010
	 * this class sends itself.
	 */
	private class ZenriZaBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			dissloadingDialog();
		}

	}
}
