/*
 * Drives the donate menu, the interstitial ad loader and the routing of onActivityResult under
 * Robolectric, and checks that each donation path ends in the donate_not_paid dialog.
 * openDonateAndChoose opens the menu's list, taps one of its four rows, idles the looper and
 * returns the newest dialog. The tests compare dialog identity before and after an action to tell
 * whether a new dialog appeared.
 */
package heb.apps.server.donate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import heb.apps.support.R;
import heb.apps.tanach.MainActivity;
import heb.apps.tanach.RandomInterstitialAd;
import heb.apps.tanach.help.AboutActivity;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Billing, donations and ads: every choice ends unpaid, results reach their manager. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	/**
	 * Throws if the dialog has no message view, so it is used only on dialogs that carry one.
	 */
	static String message(Dialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	static Dialog openDonateAndChoose(MainActivity main, int choice) {
		shadowOf(main).clickMenuItem(heb.apps.tanach.R.id.item_donate);
		ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The donate list must offer exactly four choices; the tests tap row 0 and row 3.
		assertEquals(4, lv.getAdapter().getCount());
		lv.performItemClick(null, choice, choice);
		shadowOf(getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void bannerShowsAndInterstitialPollEnds() {
		// about one call in ten loads an interstitial and polls every 3 s until it is loaded
		for (int i = 0; i < 200; i++) {
			RandomInterstitialAd.loadRandomInterstitialAd(RuntimeEnvironment.getApplication());
		}
		shadowOf(getMainLooper()).idleFor(4, TimeUnit.SECONDS);
		// After 200 calls and 4 s of idle time, nothing may remain scheduled on the main looper,
		// so any polling that started must have stopped.
		assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("ad", ((TextView) main.findViewById(heb.apps.tanach.R.id.adView)).getText().toString());
	}

	@Test
	public void donateChoicesEndUnpaid() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String notPaid = main.getString(R.string.donate_not_paid);
		assertEquals(notPaid, message(openDonateAndChoose(main, 0)));

		Dialog before = openDonateAndChoose(main, 3);
		ShadowActivity.IntentForResult paypal = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PaypalActivity.class.getName(), paypal.intent.getComponent().getClassName());
		// Row 3 starts PaypalActivity for a result with request code 1, the same code the last
		// test shows is routed to the donate result handler.
		assertEquals(1, paypal.requestCode);
		Activity pa = Robolectric.buildActivity(PaypalActivity.class, paypal.intent).setup().get();
		assertTrue(pa.isFinishing());
		// PaypalActivity finishes at once. Its result code and intent are handed back to
		// MainActivity by hand, because Robolectric does not deliver them on its own.
		shadowOf(main).receiveResult(paypal.intent, shadowOf(pa).getResultCode(), shadowOf(pa).getResultIntent());
		assertTrue(ShadowDialog.getLatestDialog() != before);
		assertEquals(notPaid, message(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void activityResultsReachTheirManagers() {
		Activity[] screens = { Robolectric.buildActivity(MainActivity.class).setup().get(),
				Robolectric.buildActivity(AboutActivity.class).setup().get() };
		for (Activity a : screens) {
			Dialog before = ShadowDialog.getLatestDialog();
			// Request codes 0 and 2 must leave the dialogs unchanged, so the same dialog is still
			// the newest.
			shadowOf(a).callOnActivityResult(0, Activity.RESULT_CANCELED, null);
			shadowOf(a).callOnActivityResult(2, Activity.RESULT_CANCELED, null);
			assertSame(before, ShadowDialog.getLatestDialog());
			// Only code 1 reaches the donate handler, which shows donate_not_paid even for a
			// cancelled result. This is checked on both MainActivity and AboutActivity.
			shadowOf(a).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
			assertEquals(a.getString(R.string.donate_not_paid), message(ShadowDialog.getLatestDialog()));
		}
	}
}
