// Stand-in for Google Play in-app billing (IabHelper): no store here, so every purchase flow ends
// unpaid and buys nothing, unless a test has called setNextPurchasePaid(true) first. Listeners
// are answered at once, on the calling thread.
package com.zenriza.pwrd.sdk.util.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/** The store account's owned purchases; one per process, like the phone's account. */
	static final Inventory inventory = new Inventory();

	private static boolean nextPurchasePaid;

	/** For tests only: the next purchase flow is paid for. */
	public static synchronized void setNextPurchasePaid(boolean paid) {
		nextPurchasePaid = paid;
	}

	public IabHelper(Context context) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String developerPayload) {
		synchronized (IabHelper.class) {
			if (!nextPurchasePaid) {
				// Google Play billing uses response 1 for a purchase the user cancelled; here it
				// comes at once, with no purchase screen shown.
				listener.onIabPurchaseFinished(new IabResult(1, "Purchase not paid."), null);
				return;
			}
			nextPurchasePaid = false;
		}
		Purchase purchase = new Purchase(sku, developerPayload);
		inventory.add(purchase);
		listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (inventory.remove(purchase)) {
			listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
		} else {
			// Response 8 is Google Play billing's item-not-owned code.
			listener.onConsumeFinished(purchase, new IabResult(8, "Item not owned."));
		}
	}

	/** The stand-in opens no purchase screen, so no activity result is its own. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
