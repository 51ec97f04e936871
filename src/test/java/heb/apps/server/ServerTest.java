/*
 * Runs the app's server features end to end under Robolectric against MakerServer, a local HTTP
 * server started on port 18929 before each test and stopped after it. It covers the home-screen
 * dedication and message feeds, the dedication menu and paid form, sign-in and log-in, connection
 * failures, and the XML envelope and query-string helpers. The helpers idle the main looper while
 * real network threads finish, take the newest dialog from ShadowDialog, and read its message or
 * list rows. Most checks wait for a dialog other than the one that was newest before the action.
 */
package heb.apps.server;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import heb.apps.net.UrlParamsBulider;
import heb.apps.server.billing.BillingManager;
import heb.apps.server.connection.HebAppsResult;
import heb.apps.server.connection.HebAppsXmlFix;
import heb.apps.server.connection.HebAppsXmlParser;
import heb.apps.server.hakdashot.HakdashaFormActivity;
import heb.apps.server.hakdashot.HakdashotXmlParser;
import heb.apps.server.signin.LogInMemory;
import heb.apps.standin.MakerServer;
import heb.apps.support.R;
import heb.apps.tanach.MainActivity;
import heb.apps.tanach.server.LogInActivity;
import heb.apps.tanach.server.SignInActivity;
import heb.apps.util.KeyValue;
import heb.apps.widget.HebrewAppsView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The maker's server: messages, dedications and accounts, run against the stand-in on the port the build points at. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

	/**
	 * Uses the same host and port as startServer. The paid-form test downloads this list to
	 * confirm the new dedication is served.
	 */
	static final String LIST = "http://127.0.0.1:18929/hakdashot/get_hakdashot_xml.php";

	@Before
	public void startServer() throws Exception {
		// 18929 must stay equal to the port written in LIST.
		MakerServer.start(18929);
	}

	@After
	public void stopServer() {
		MakerServer.stop();
		// Clears any billing answer a test installed, so a paid store cannot carry over into the
		// next test.
		BillingManager.setStore(null);
	}

	/**
	 * Polls up to 100 times with 50 ms sleeps, about 5 s in all, and runs queued main-looper tasks
	 * after each sleep so that callbacks posted by background threads are delivered. The final
	 * assert fails the test if the condition never became true.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	static String message(Dialog d) {
		TextView tv = d.findViewById(android.R.id.message);
		// Returns an empty string rather than null for dialogs that have no message view, such as
		// list dialogs, so callers can call contains on the result directly.
		return tv == null ? "" : tv.getText().toString();
	}

	/** Waits for a new dialog showing the given message. */
	static void waitForMessage(Dialog before, String text) throws InterruptedException {
		// Comparing identity against before stops an older dialog that carries the same message
		// from satisfying the wait.
		waitFor(() -> latest() != before && latest().isShowing() && message(latest()).contains(text));
	}

	static void click(Dialog d, int button) {
		((AlertDialog) d).getButton(button).performClick();
		// Idles so that work posted by the click handler runs before the caller checks the
		// outcome.
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Reads each adapter row through toString, which for a String adapter is the shown label.
	 * Throws if the dialog has no list view.
	 */
	static String[] items(Dialog d) {
		ListView lv = ((AlertDialog) d).getListView();
		String[] items = new String[lv.getAdapter().getCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = lv.getAdapter().getItem(i).toString();
		}
		return items;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static MainActivity mainWithHakdashot() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The dedication line turns visible only after the server's list arrives, so the tests
		// that use the dedication menu start from this state.
		waitFor(() -> main.findViewById(heb.apps.tanach.R.id.hakdashotSwitchView).getVisibility() == View.VISIBLE);
		return main;
	}

	/** Menu "hakdashot", then "add" in the list: waits for the plans dialog. */
	static Dialog openPlans(MainActivity main) throws InterruptedException {
		// The first dialog is the dedication list, and its positive button asks the server for the
		// plans. The wait therefore accepts only a newer AlertDialog that has a list view.
		shadowOf(main).clickMenuItem(heb.apps.tanach.R.id.item_hakdashot);
		Dialog list = latest();
		click(list, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> latest() instanceof AlertDialog && latest() != list && ((AlertDialog) latest()).getListView() != null);
		return latest();
	}

	@Test
	public void homeScreenShowsSplashThenDedicationsAndMessages() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup rl = main.findViewById(heb.apps.tanach.R.id.relativeLayout_main);
		// The splash view is the last child of the main layout, so it is drawn over everything
		// else, and the action bar stays hidden while it shows.
		View splash = rl.getChildAt(rl.getChildCount() - 1);
		assertTrue(splash instanceof HebrewAppsView);
		assertFalse(main.getSupportActionBar().isShowing());

		TextView hsv = main.findViewById(heb.apps.tanach.R.id.hakdashotSwitchView);
		TextView mv = main.findViewById(heb.apps.tanach.R.id.messageView);
		waitFor(() -> hsv.getVisibility() == View.VISIBLE && mv.getVisibility() == View.VISIBLE);
		assertEquals("לעילוי נשמת אברהם בן שרה", hsv.getText().toString());
		assertTrue(mv.getText().toString().startsWith("ברוכים הבאים\n"));

		// After 10 s of fake time the splash is gone and the line shows one of the two served
		// dedications. Two readings taken 4 s apart must then differ, which shows the line
		// rotates.
		shadowOf(getMainLooper()).idleFor(10, TimeUnit.SECONDS);
		assertEquals(View.GONE, splash.getVisibility());
		assertTrue(main.getSupportActionBar().isShowing());
		assertTrue(Arrays.asList("לעילוי נשמת אברהם בן שרה", "לרפואת רחל בת לאה").contains(hsv.getText().toString()));
		shadowOf(getMainLooper()).idleFor(4, TimeUnit.SECONDS);
		String shown = hsv.getText().toString();
		shadowOf(getMainLooper()).idleFor(4, TimeUnit.SECONDS);
		assertFalse(shown.equals(hsv.getText().toString()));
	}

	@Test
	public void dedicationDialogsOfferPlansAndPurchaseStaysUnpaid() throws Exception {
		MainActivity main = mainWithHakdashot();
		shadowOf(main).clickMenuItem(heb.apps.tanach.R.id.item_hakdashot);
		assertEquals(Arrays.asList("לעילוי נשמת אברהם בן שרה", "לרפואת רחל בת לאה"), Arrays.asList(items(latest())));

		Dialog plans = openPlans(main);
		assertEquals(Arrays.asList("הקדשה לשבוע (₪18)", "הקדשה לחודש (₪52)"), Arrays.asList(items(plans)));
		// Without a paid store, the positive button starts no activity, so no form opens.
		click(plans, DialogInterface.BUTTON_POSITIVE);
		assertNull(shadowOf(main).getNextStartedActivity());

		// without a list the buy dialog offers to add one
		new File(main.getDir("hakdashot", 0), "hakdashot.txt").delete();
		// Deleting hakdashot.txt from the app's hakdashot directory makes the menu show
		// no_hakdashot_message instead of the list. That dialog's positive button leads on to the
		// plans list.
		shadowOf(main).clickMenuItem(heb.apps.tanach.R.id.item_hakdashot);
		Dialog buy = latest();
		assertEquals(main.getString(R.string.no_hakdashot_message), message(buy));
		click(buy, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> latest() != buy && latest() instanceof AlertDialog && ((AlertDialog) latest()).getListView() != null);
	}

	@Test
	public void paidDedicationFormIsCheckedSentAndServed() throws Exception {
		// A store that answers true for any sku makes the purchase count as paid, so the form
		// activity is started.
		BillingManager.setStore(sku -> true); // the test-only paid answer
		MainActivity main = mainWithHakdashot();
		click(openPlans(main), DialogInterface.BUTTON_POSITIVE);
		Intent form = shadowOf(main).getNextStartedActivity();
		// The first plan row passes the sku hakdasha_week into the form through SKU_ID.
		assertEquals("hakdasha_week", form.getStringExtra(HakdashaFormActivity.SKU_ID));

		HakdashaFormActivity hfa = Robolectric.buildActivity(HakdashaFormActivity.class, form).setup().get();
		type(hfa, R.id.editText_email, "משה@example.com");
		hfa.findViewById(R.id.button_sendForm).performClick();
		// When only an email is typed, a single message reports both the missing name and the
		// invalid email.
		String invalid = message(latest());
		assertTrue(invalid.contains(hfa.getString(R.string.invalid_name)) && invalid.contains(hfa.getString(R.string.invalid_email)));

		type(hfa, R.id.editText_firstName, "משה");
		type(hfa, R.id.editText_lastName, "רחל");
		type(hfa, R.id.editText_email, "moshe@example.com");
		// Kept so that waitForMessage accepts only the dialog raised by this send.
		Dialog before = latest();
		hfa.findViewById(R.id.button_sendForm).performClick();
		waitForMessage(before, hfa.getString(R.string.form_complete_message));
		// Dismissing the completion dialog finishes the form activity.
		latest().dismiss();
		shadowOf(getMainLooper()).idle();
		assertTrue(hfa.isFinishing());

		// Rebuilds the dedication the server should store: the selected type, the first name, the
		// selected spinner_boyGirl item and the last name, joined by spaces.
		String hakdasha = ((Spinner) hfa.findViewById(R.id.spinner_hakdashaType)).getSelectedItem() + " משה "
				+ ((Spinner) hfa.findViewById(R.id.spinner_boyGirl)).getSelectedItem() + " רחל";
		File list = File.createTempFile("hakdashot", ".xml");
		// Downloads the served list over HTTP into a temp file, because HakdashotXmlParser reads
		// from a File.
		try (InputStream in = new URL(LIST).openStream()) {
			Files.copy(in, list.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		assertTrue(new HakdashotXmlParser(list).getHakdashot().contains(hakdasha));
	}

	@Test
	public void signInCreatesAccountAndLogInUsesIt() throws Exception {
		SignInActivity sia = Robolectric.buildActivity(SignInActivity.class).setup().get();
		type(sia, R.id.editText_name, "משה");
		type(sia, R.id.editText_email, "moshe@example.com");
		type(sia, R.id.editText_password, "sod");
		sia.findViewById(R.id.button_signIn).performClick();
		// Sign-in finishes the activity only after the server accepts it, and LogInMemory then
		// holds data.
		waitFor(sia::isFinishing);
		assertTrue(new LogInMemory(sia).isContainData());

		LogInActivity lia = Robolectric.buildActivity(LogInActivity.class).setup().get();
		type(lia, R.id.editText_email, "moshe@example.com");
		type(lia, R.id.editText_password, "wrong");
		Dialog before = latest();
		lia.findViewById(R.id.button_logIn).performClick();
		// The server's error text for a wrong password appears in a dialog, and the activity stays
		// open.
		waitForMessage(before, "הסיסמה שגויה");
		assertFalse(lia.isFinishing());

		type(lia, R.id.editText_password, "sod");
		lia.findViewById(R.id.button_logIn).performClick();
		waitFor(lia::isFinishing);
		// A correct password finishes the activity with RESULT_OK and the extra logInResult set to
		// true.
		assertEquals(Activity.RESULT_OK, shadowOf(lia).getResultCode());
		assertTrue(shadowOf(lia).getResultIntent().getBooleanExtra("logInResult", false));
	}

	@Test
	public void stoppedServerEndsInConnectionError() throws Exception {
		// The server is stopped before the activity is built, so every request from this point on
		// fails.
		MakerServer.stop();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String error = main.getString(R.string.error_connection);
		// A real sleep lets the failing background requests end before fake time is advanced.
		Thread.sleep(500);
		shadowOf(getMainLooper()).idleFor(10, TimeUnit.SECONDS);
		// Both feed views stay GONE when their loads fail.
		assertEquals(View.GONE, main.findViewById(heb.apps.tanach.R.id.hakdashotSwitchView).getVisibility());
		assertEquals(View.GONE, main.findViewById(heb.apps.tanach.R.id.messageView).getVisibility());

		shadowOf(main).clickMenuItem(heb.apps.tanach.R.id.item_hakdashot);
		Dialog buy = latest();
		// The buy dialog's positive button needs the server for the plans, so its failure shows
		// error_connection.
		click(buy, DialogInterface.BUTTON_POSITIVE);
		waitForMessage(buy, error);

		LogInActivity lia = Robolectric.buildActivity(LogInActivity.class).setup().get();
		Dialog before = latest();
		// Log-in with empty fields still reaches the network step and reports error_connection.
		lia.findViewById(R.id.button_logIn).performClick();
		waitForMessage(before, error);

		Intent form = new Intent(main, HakdashaFormActivity.class).putExtra(HakdashaFormActivity.SKU_ID, "hakdasha_week");
		HakdashaFormActivity hfa = Robolectric.buildActivity(HakdashaFormActivity.class, form).setup().get();
		type(hfa, R.id.editText_firstName, "משה");
		type(hfa, R.id.editText_lastName, "רחל");
		type(hfa, R.id.editText_email, "moshe@example.com");
		before = latest();
		hfa.findViewById(R.id.button_sendForm).performClick();
		waitForMessage(before, error);
		// A failed send must not finish the form.
		assertFalse(hfa.isFinishing());
	}

	@Test
	public void envelopeIsFixedAndRead() throws Exception {
		// Starts with a byte-order mark and a newline before the declaration, and has a comment
		// and text after the root element. fixXmlFile must return true and leave a file that
		// HebAppsXmlParser can read.
		File ok = write("\uFEFF\n<?xml version=\"1.0\" encoding=\"UTF-8\"?><hebApps status=\"ok\"><result><user id=\"7\"/></result></hebApps>\n<!-- host --> footer");
		assertTrue(HebAppsXmlFix.fixXmlFile(ok));
		HebAppsResult r = new HebAppsXmlParser(ok).getResult();
		assertTrue(r.isResultOk());
		// The result element holds the payload, here a user element whose id attribute is checked.
		assertEquals("7", ((org.w3c.dom.Element) r.getResult().getElementsByTagName("user").item(0)).getAttribute("id"));

		// An error envelope is still readable: isResultOk is false and the text of the error
		// element becomes the error message.
		File error = write("<hebApps status=\"error\"><error>הסיסמה שגויה</error></hebApps>");
		assertTrue(HebAppsXmlFix.fixXmlFile(error));
		r = new HebAppsXmlParser(error).getResult();
		assertFalse(r.isResultOk());
		assertEquals("הסיסמה שגויה", r.getErrorMessage());

		// An unclosed envelope and a plain-text reply both make fixXmlFile return false.
		assertFalse(HebAppsXmlFix.fixXmlFile(write("<hebApps status=\"ok\"><result>")));
		assertFalse(HebAppsXmlFix.fixXmlFile(write("Service Unavailable")));
	}

	/**
	 * Writes the text as UTF-8 bytes into a new temp file, so the Hebrew and the byte-order mark
	 * are stored as real bytes.
	 */
	static File write(String text) throws Exception {
		File f = File.createTempFile("envelope", ".xml");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes("UTF-8"));
		}
		return f;
	}

	@Test
	public void queryStringIsEncodedAfterQuestionMark() throws Exception {
		List<KeyValue<String, String>> params = Arrays.asList(new KeyValue<>("hakdasha", "לעילוי נשמת משה"),
				new KeyValue<>("mail", "a+b@c.com"), new KeyValue<>("notes", "x ~~~~~ a&b=c"));
		// The values contain Hebrew, '+', spaces, '~', '&' and '=', and each must be
		// percent-encoded. A raw & or = would split a pair wrongly and fail the counts below.
		String q = UrlParamsBulider.buildUrlParams(params);
		assertTrue(q.startsWith("?"));
		String[] pairs = q.substring(1).split("&");
		assertEquals(3, pairs.length);
		for (int i = 0; i < pairs.length; i++) {
			// Exactly two parts per pair shows that no '=' survived unencoded inside a key or a
			// value.
			String[] kv = pairs[i].split("=");
			assertEquals(2, kv.length);
			assertEquals(params.get(i).getKey(), URLDecoder.decode(kv[0], "UTF-8"));
			assertEquals(params.get(i).getValue(), URLDecoder.decode(kv[1], "UTF-8"));
		}
	}
}
