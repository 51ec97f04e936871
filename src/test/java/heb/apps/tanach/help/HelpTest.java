/*
 * Drives the help, about and contact screens and the main menu under Robolectric. The checks fall
 * on the intents these screens start and the dialogs they show, not on where those intents lead.
 * Each started intent is read from the activity's shadow after idling, and a following screen is
 * built by hand from that intent. The last test installs a temporary SecurityManager so that
 * Back's call to System.exit can be seen without ending the test JVM.
 */
package heb.apps.tanach.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import heb.apps.tanach.MainActivity;
import heb.apps.tanach.R;
import heb.apps.tanach.memory.RateUsMemory;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so that a start posted by a click has been recorded before it is read.
     */
    private static Intent nextStarted(Activity a) {
        idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void helpListsTopicsAndOpensTopicPage() {
        HelpActivity h = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // The topic list is the first child of the content view and is found without an id.
        ListView lv = (ListView) ((ViewGroup) h.findViewById(android.R.id.content)).getChildAt(0);
        // Parses the topics a second time so that the list's count and first title can be compared
        // with them.
        HelpTopic[] topics = new HelpTopicsXmlParser(h).parseHelpTopics();
        assertTrue(topics.length > 0);
        assertEquals(topics.length, lv.getCount());
        assertEquals(topics[0].getTopic(), lv.getItemAtPosition(0));

        shadowOf(lv).performItemClick(0);
        Intent i = nextStarted(h);
        assertEquals(HelpTopicActivity.class.getName(), i.getComponent().getClassName());

        // The topic screen is built from the captured intent, so whichever topic it shows must
        // come from that intent's contents.
        HelpTopicActivity t = Robolectric.buildActivity(HelpTopicActivity.class, i).setup().get();
        // The topic text is the first child of the layout root inside the content view.
        TextView tv = (TextView) ((ViewGroup) ((ViewGroup) t.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertTrue(tv.getText().length() > 0);
        // The text shown must equal what HelpTopicFileBuilder builds from the same topic's file
        // path.
        assertEquals(HelpTopicFileBuilder.buildText(t, topics[0].getFilePath()).toString(), tv.getText().toString());
    }

    @Test
    public void aboutShowsVersionAndTextAndItsButtonsWork() {
        HelpActivity h = Robolectric.buildActivity(HelpActivity.class).setup().get();
        shadowOf(h).clickMenuItem(R.id.item_about);
        Intent i = nextStarted(h);
        assertEquals(AboutActivity.class.getName(), i.getComponent().getClassName());

        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, i).setup().get();
        // The version line is expected to end with " 1.0".
        assertTrue(((TextView) a.findViewById(R.id.textView_verison)).getText().toString().endsWith(" 1.0"));
        assertTrue(((TextView) a.findViewById(R.id.textView_help)).getText().length() > 0);

        a.findViewById(R.id.button_moreApps).performClick();
        Intent web = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // More apps opens a VIEW intent whose host is play.google.com.
        assertEquals("play.google.com", web.getData().getHost());

        a.findViewById(R.id.button_contactUs).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ContactUsDialog);

        a.findViewById(R.id.button_donate).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Donate shows a dialog of its own, different from contact us.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ContactUsDialog);

        // The donate dialog is kept so that the dialog shown for hakdashot can be proved to be a
        // new one.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.button_hakdashot).performClick();
        idle();
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void contactUsSendsOnlyTextAsMailChooser() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(m).clickMenuItem(R.id.item_contactUs);
        idle();
        ContactUsDialog d = (ContactUsDialog) ShadowDialog.getLatestDialog();
        // Send stays disabled while the field is empty or holds only spaces and newlines, and
        // becomes enabled once it has text.
        Button send = d.getButton(DialogInterface.BUTTON_POSITIVE);
        EditText et = (EditText) ((ViewGroup) d.findViewById(R.id.custom)).getChildAt(0);
        assertFalse(send.isEnabled());
        et.setText("  \n ");
        assertFalse(send.isEnabled());
        et.setText("שלום");
        assertTrue(send.isEnabled());

        send.performClick();
        Intent chooser = nextStarted(m);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent in EXTRA_INTENT; that intent is a SENDTO to a mailto
        // address taken from the app's strings.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(m.getString(R.string.email_address), mail.getData().getSchemeSpecificPart());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body begins with the typed text and a newline and also contains the device model.
        assertTrue(body.startsWith("שלום\n"));
        assertTrue(body.contains(Build.MODEL));
    }

    @Test
    public void mainMenuSharesAndOpensMoreApps() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(m).clickMenuItem(R.id.item_share);
        Intent chooser = nextStarted(m);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with the Play link prefix followed by this package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(m.getString(R.string.google_play_app) + m.getPackageName()));

        shadowOf(m).clickMenuItem(R.id.item_moreApps);
        Intent more = nextStarted(m);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(m.getString(R.string.hebrew_apps_google_play_page), more.getDataString());
    }

    @Test
    public void backOnHomeAsksRateOrExitUntilRateChosen() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // While rating has not been chosen, each Back on the home screen shows the ask dialog
        // again, including after it has been cancelled.
        m.onBackPressed();
        idle();
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.cancel();
        m.onBackPressed();
        idle();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());

        // The positive button opens the market link for this package and records the choice in
        // RateUsMemory, which the second activity reads.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent market = nextStarted(m);
        assertEquals(m.getString(R.string.market_app) + m.getPackageName(), market.getDataString());
        assertTrue(new RateUsMemory(m).isRateUsClicked());

        // once rate was chosen, Back exits at once: System.exit is caught here
        MainActivity m2 = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every permission check passes so that the test can carry on, but System.exit throws a
        // SecurityException that carries the exit status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Once rating is recorded, Back finishes the activity and calls System.exit(0) without
            // showing a dialog; fail runs only if exit is never called.
            m2.onBackPressed();
            fail("Back did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removing the manager in finally brings back normal exit for the tests that follow,
            // even when an assertion fails.
            System.setSecurityManager(null);
        }
        assertTrue(m2.isFinishing());
        // The latest alert dialog is still the first activity's, which proves that the second one
        // showed none.
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
    }
}
