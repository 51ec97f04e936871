/*
 * Checks the settings screen, its effect on other screens, and reminder scheduling. Tests click
 * views in SettingsActivity and then read the stored values through a separate MemorySettings over
 * the same application. Each assertion therefore proves that the screen wrote the preference, not
 * just that it changed a view. Alarms and notifications are observed through Robolectric shadows
 * of AlarmManager and NotificationManager. ReminderManager and TimingReminder are also called
 * directly to pin down the next-alarm rule and the parsing of saved timing values.
 */
package heb.apps.tanach.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import heb.apps.tanach.MainActivity;
import heb.apps.tanach.R;
import heb.apps.tanach.help.HelpTopicActivity;
import heb.apps.tanach.help.HelpTopicsXmlParser;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Milliseconds in one day, the farthest ahead that a daily reminder can lie.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads the same preferences the screen writes; JUnit builds a new test instance for each
     * method, so each test gets its own.
     */
    private final MemorySettings ms = new MemorySettings(app);
    /**
     * Shadow of the system AlarmManager, used to see which alarms were set or cancelled.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SettingsActivity openSettings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Clicks and then idles, so the dialog or preference change that the click posts has already
     * happened.
     */
    private static void click(SettingsActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** choose an item in the list dialog that is showing */
    private static void choose(int index) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        idle();
    }

    @Test
    public void settingsScreenChangesEachSettingAndResetShowsDefaults() throws Exception {
        SettingsActivity a = openSettings();

        // The order here must match the defaults array further down, which is compared index by
        // index after the reset.
        int[] checkBoxes = {R.id.checkBox_nightMode, R.id.checkBox_loadAutoPerushim, R.id.checkBox_alignText,
                R.id.checkBox_hideMenu, R.id.checkBox_inIsrael, R.id.checkBox_reminder, R.id.checkBox_vibration};
        // Each box is clicked once, so each stored flag ends up the opposite of its default listed
        // below.
        for (int id : checkBoxes) {
            click(a, id);
        }
        assertTrue(ms.getSaveNigthMode());
        assertFalse(ms.isLoadAutoPerushim());
        assertTrue(ms.getSaveAlignText());
        assertTrue(ms.getHideMenuWhenScroll());
        assertFalse(ms.isInIsrael());
        assertTrue(ms.isReminder());
        assertFalse(ms.isNotificationVibrationTurnOn());

        String[] fontNames = AssetFont.getFontNames(a);
        click(a, R.id.textView_textFont);
        choose(fontNames.length - 1);
        // The font is stored by name under "textFont" in the "MEMORY" preferences file; it is read
        // raw because the check is on the saved form.
        assertEquals(fontNames[fontNames.length - 1], app.getSharedPreferences("MEMORY", 0).getString("textFont", null));

        // The sizes come from the same int array the dialog lists, so choice 0 is its first entry.
        int[] sizes = a.getResources().getIntArray(R.array.sizes_int);
        click(a, R.id.textView_textSize);
        choose(0);
        assertEquals(sizes[0], ms.getTextSize());
        assertTrue(((TextView) a.findViewById(R.id.textView_textSize)).getText().toString().endsWith(": " + sizes[0]));

        // Timing item 1 is the weekly choice, and day item 5 is stored as that index itself.
        click(a, R.id.textView_reminderTiming);
        choose(1);
        click(a, R.id.textView_reminderDay);
        choose(5);
        click(a, R.id.textView_reminderTime);
        TimePickerDialog tpd = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker directly, and the positive button then saves the choice.
        tpd.updateTime(7, 30);
        tpd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(TimingReminder.EVERY_WEEK, ms.getReminderTiming());
        assertEquals(5, ms.getReminderDay());
        // The time is stored as minutes after midnight, so 7:30 gives 7 * 60 + 30 = 450, and the
        // label zero-pads the hour.
        assertEquals(7 * 60 + 30, ms.getReminderTime());
        assertTrue(((TextView) a.findViewById(R.id.textView_reminderTime)).getText().toString().endsWith("07:30"));

        click(a, R.id.textView_ringtone);
        // The ringtone row starts the system picker for a result; feeding a picked URI back
        // through receiveResult must store that URI.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri ringtone = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(a).receiveResult(picker, SettingsActivity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ringtone));
        assertEquals(ringtone, ms.getNotificationRingtoneUri());

        // Reset first asks for confirmation, then shows a progress dialog while it works.
        click(a, R.id.button_resetSettings);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waits at most 200 times 20 ms, four seconds, for the progress dialog to close, idling so
        // the end of the reset is delivered.
        for (int i = 0; i < 200 && progress.isShowing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(ms.isReminder());
        // The reset turns the reminder off, which must also cancel its alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        boolean[] defaults = {false, true, false, false, true, false, true};
        for (int i = 0; i < checkBoxes.length; i++) {
            assertEquals(defaults[i], ((CheckBox) a.findViewById(checkBoxes[i])).isChecked());
        }
        // The reminder time label returns to 12:00, the same default time the alarm test below
        // expects.
        assertTrue(((TextView) a.findViewById(R.id.textView_reminderTime)).getText().toString().endsWith("12:00"));
    }

    @Test
    public void changedNightModeAndSizeShowInHelpTopic() {
        SettingsActivity a = openSettings();
        // Night mode and the smallest text size, set through the screen, must apply to a help
        // topic opened afterwards.
        click(a, R.id.checkBox_nightMode);
        click(a, R.id.textView_textSize);
        choose(0);

        String file = new HelpTopicsXmlParser(app).parseHelpTopics()[0].getFilePath();
        HelpTopicActivity h = Robolectric.buildActivity(HelpTopicActivity.class,
                new Intent(app, HelpTopicActivity.class).putExtra(HelpTopicActivity.EXTRA_HELP_FILE_PATH, file)).setup().get();
        // The content view's first child is a view group, and its first child holds the topic
        // text.
        ViewGroup sv = (ViewGroup) ((ViewGroup) h.findViewById(android.R.id.content)).getChildAt(0);
        TextView tv = (TextView) sv.getChildAt(0);

        assertEquals(Color.WHITE, tv.getCurrentTextColor());
        // The size is stored in sp, so the expected pixel size is converted with the same display
        // metrics; 0.01 allows for float rounding.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                a.getResources().getIntArray(R.array.sizes_int)[0], a.getResources().getDisplayMetrics());
        assertEquals(px, tv.getTextSize(), 0.01);
    }

    @Test
    public void reminderOnSetsNextAlarmAndOffCancelsIt() {
        SettingsActivity a = openSettings();
        click(a, R.id.checkBox_reminder);

        // Turning the reminder on schedules the next alarm at once; with default settings it is
        // the next 12:00, strictly after now and within one day.
        long trigger = alarms.getNextScheduledAlarm().getTriggerAtMs();
        long now = System.currentTimeMillis();
        assertTrue(trigger > now && trigger <= now + DAY);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(trigger);
        assertEquals(12, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, c.get(Calendar.MINUTE));

        // A second click turns the reminder off and must leave no alarm scheduled.
        click(a, R.id.checkBox_reminder);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmBroadcastPostsNotificationAndArmsNextAlarm() throws Exception {
        Uri ringtone = Uri.parse("content://media/internal/audio/media/7");
        // The preferences are set directly, then the alarm is armed as the screen would arm it.
        ms.setReminder(true);
        ms.setNotificationRingtone(ringtone.toString());
        ms.setNotificationVibration(false);
        ReminderManager.updateNextAlarm(app);

        // the alarm fires: it leaves the AlarmManager and its broadcast is sent
        PendingIntent fired = alarms.getNextScheduledAlarm().operation;
        ((AlarmManager) app.getSystemService(AlarmManager.class)).cancel(fired);
        // The fired PendingIntent is cancelled before being sent, as a one-shot alarm leaves the
        // manager when it goes off, so any alarm left afterwards was set by the receiver.
        fired.send();
        idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
        // There must be exactly one notification, and tapping it opens MainActivity.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Sound and vibration are properties of the notification channel, so they are read from
        // the channel the notification names.
        NotificationChannel channel = nm.getNotificationChannel(n.getChannelId());
        assertEquals(ringtone, channel.getSound());
        assertFalse(channel.shouldVibrate());

        // After firing, exactly one alarm is scheduled again, for a later time.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(alarms.getNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis());
    }

    @Test
    public void nextAlarmTimeIsTheFirstMatchingTimeStrictlyAfterNow() {
        // A fixed clock, a Wednesday at 10:00, keeps the expected times independent of the day the
        // test runs.
        Calendar now = new GregorianCalendar(2024, Calendar.MAY, 15, 10, 0); // Wednesday

        // daily: later today, or tomorrow when the time is now or passed
        assertEquals(at(15, 12, 0), ReminderManager.getNextAlarmTime(TimingReminder.EVERY_DAY, 12 * 60, 0, now));
        // A daily time equal to now is not taken and moves to the next day, so the result is
        // always strictly after now.
        assertEquals(at(16, 10, 0), ReminderManager.getNextAlarmTime(TimingReminder.EVERY_DAY, 10 * 60, 0, now));
        // weekly: the chosen day (0 = Sunday), next week when it is today and the time passed
        assertEquals(at(19, 9, 0), ReminderManager.getNextAlarmTime(TimingReminder.EVERY_WEEK, 9 * 60, 0, now));
        // Day 3 counts from 0 as Sunday, so it is the same Wednesday, and 10:30 is still ahead, so
        // today is chosen; the line before gives day 0 at 9:00, the Sunday four days later.
        assertEquals(at(15, 10, 30), ReminderManager.getNextAlarmTime(TimingReminder.EVERY_WEEK, 10 * 60 + 30, 3, now));
        // The same weekday with 9:00 already passed moves a full week ahead, seven days later.
        assertEquals(at(22, 9, 0), ReminderManager.getNextAlarmTime(TimingReminder.EVERY_WEEK, 9 * 60, 3, now));
    }

    private static long at(int dayOfMay, int hour, int minute) {
        // Builds the expected instant in the default time zone, in the same year and month as the
        // fixed now.
        return new GregorianCalendar(2024, Calendar.MAY, dayOfMay, hour, minute).getTimeInMillis();
    }

    @Test
    public void timingParseGivesSavedValueAndDefaultForUnknown() {
        for (TimingReminder tr : TimingReminder.values()) {
            // Every value must survive a round trip through its saved int.
            assertEquals(tr, TimingReminder.parse(tr.toInt()));
        }
        // Both 0 and the unknown code 99 give EVERY_DAY; a negative code only has to give some
        // value rather than null.
        assertEquals(TimingReminder.EVERY_DAY, TimingReminder.parse(0));
        assertEquals(TimingReminder.EVERY_DAY, TimingReminder.parse(99));
        assertNotNull(TimingReminder.parse(-1));
    }
}
