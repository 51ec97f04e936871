/*
 * STAND-IN for the app store's billing (in-app purchases). Nothing is connected or bought:
 * setup and dispose do nothing, the key may be null, every purchase ends in the listener's
 * onError (not paid) and no activity result is billing's. Only test code (src/test) may make a
 * purchase succeed, by handing setStore a Store that answers paid; no such Store exists outside
 * the tests.
 */
package heb.apps.server.billing;

import android.app.Activity;
import android.content.Intent;

public class BillingManager {

	public static final String NOT_PAID = "billing is not available: not paid";

	/** Answers whether a purchase of sku was paid. */
	public interface Store {
		boolean isPaid(String sku);
	}

	private static Store store = null;

	/** For tests only (see the top of this file); null brings back the unpaid stand-in. */
	public static void setStore(Store s) {
		store = s;
	}

	public BillingManager(Activity activity, String base64EncodedPublicKey) {
	}

	public void setup() {
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, BillingListener l) {
		if (store != null && store.isPaid(sku)) {
			l.onPurchaseSuccess();
		} else {
			l.onError(NOT_PAID);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}

	public interface BillingListener {
		void onPurchaseSuccess();
		void onError(String errorMessage);
	}
}
