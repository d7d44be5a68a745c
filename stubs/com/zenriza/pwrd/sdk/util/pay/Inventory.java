// Stand-in for Google Play in-app billing (Inventory): the purchases owned and not yet consumed.
package com.zenriza.pwrd.sdk.util.pay;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
	private final List<Purchase> purchases = new ArrayList<Purchase>();

	public synchronized List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(purchases);
	}

	synchronized void add(Purchase purchase) {
		purchases.add(purchase);
	}

	synchronized boolean remove(Purchase purchase) {
		return purchases.remove(purchase);
	}
}
