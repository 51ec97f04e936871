/*
 * Shows the settings kept in MemorySettings and saves each change the moment the user makes it.
 * onCreate finds the views, makes the activity the click listener of all of them, and calls
 * showSettings, which writes the saved values into the views and enables the reminder rows only
 * while the reminder is on. onClick either saves a check box at once or opens a dialog (font,
 * choice list, time picker, ringtone picker, reset) whose callback saves the value and redraws.
 * Reminder changes go through onReminderChanged, which reschedules the alarm with ReminderManager
 * before redrawing.
 */
package heb.apps.tanach.settings;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import heb.apps.tanach.R;
import heb.apps.time.HebDateFormatter;

import java.util.Locale;

/**
 * Settings screen: shows the settings of {@link MemorySettings} and changes them.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Identifies the ringtone picker's result in onActivityResult; any other result is passed to
     * the superclass.
     */
    private static final int RINGTONE_REQUEST_CODE = 0;

    /**
     * Created in onCreate; every read and write of a setting in this screen goes through it.
     */
    private MemorySettings ms = null;

    private CheckBox cb_nightMode, cb_loadAutoPerushim, cb_alignText, cb_hideMenu, cb_inIsrael, cb_reminder, cb_vibration;
    private TextView tv_textFont, tv_textSize, tv_reminderTiming, tv_reminderTime, tv_reminderDay, tv_ringtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ms = new MemorySettings(this);

        cb_nightMode = (CheckBox) findViewById(R.id.checkBox_nightMode);
        cb_loadAutoPerushim = (CheckBox) findViewById(R.id.checkBox_loadAutoPerushim);
        cb_alignText = (CheckBox) findViewById(R.id.checkBox_alignText);
        cb_hideMenu = (CheckBox) findViewById(R.id.checkBox_hideMenu);
        cb_inIsrael = (CheckBox) findViewById(R.id.checkBox_inIsrael);
        cb_reminder = (CheckBox) findViewById(R.id.checkBox_reminder);
        cb_vibration = (CheckBox) findViewById(R.id.checkBox_vibration);
        tv_textFont = (TextView) findViewById(R.id.textView_textFont);
        tv_textSize = (TextView) findViewById(R.id.textView_textSize);
        tv_reminderTiming = (TextView) findViewById(R.id.textView_reminderTiming);
        tv_reminderTime = (TextView) findViewById(R.id.textView_reminderTime);
        tv_reminderDay = (TextView) findViewById(R.id.textView_reminderDay);
        tv_ringtone = (TextView) findViewById(R.id.textView_ringtone);

        // check boxes save on click, so showing the settings saves nothing
        View[] views = {cb_nightMode, cb_loadAutoPerushim, cb_alignText, cb_hideMenu, cb_inIsrael, cb_reminder,
                cb_vibration, tv_textFont, tv_textSize, tv_reminderTiming, tv_reminderTime, tv_reminderDay,
                tv_ringtone, findViewById(R.id.button_resetSettings)};
        // Every click goes to onClick, which switches on the view id; a view added to this array
        // needs a case there, otherwise its click does nothing.
        for (View v : views) {
            v.setOnClickListener(this);
        }

        showSettings();
    }

    /** Show the saved settings */
    private void showSettings() {
        // Called again after every saved change, so the views always show the stored values rather
        // than the state before the change.
        cb_nightMode.setChecked(ms.getSaveNigthMode());
        tv_textFont.setText(getString(R.string.text_font) + ": " + ms.getFont());
        tv_textSize.setText(getString(R.string.settings_text_size) + ": " + ms.getTextSize());
        cb_loadAutoPerushim.setChecked(ms.isLoadAutoPerushim());
        cb_alignText.setChecked(ms.getSaveAlignText());
        cb_hideMenu.setChecked(ms.getHideMenuWhenScroll());
        cb_inIsrael.setChecked(ms.isInIsrael());

        boolean reminder = ms.isReminder();
        TimingReminder tr = ms.getReminderTiming();
        long time = ms.getReminderTime();
        cb_reminder.setChecked(reminder);
        tv_reminderTiming.setText(getString(R.string.settings_reminder_timing) + ": "
                + getResources().getStringArray(R.array.settings_reminder_timings)[tr.toInt()]);
        tv_reminderTime.setText(getString(R.string.settings_reminder_time) + ": "
                + String.format(Locale.US, "%02d:%02d", time / 60, time % 60));
        tv_reminderDay.setText(getString(R.string.settings_reminder_day) + ": "
                + new HebDateFormatter(this).formatDayOfWeek(ms.getReminderDay()));
        cb_vibration.setChecked(ms.isNotificationVibrationTurnOn());

        // the reminder details can be changed while the reminder is on, the day only when weekly
        tv_reminderTiming.setEnabled(reminder);
        tv_reminderTime.setEnabled(reminder);
        // The day applies only to weekly reminders, so this row stays disabled for EVERY_DAY even
        // while the reminder is on.
        tv_reminderDay.setEnabled(reminder && tr == TimingReminder.EVERY_WEEK);
        tv_ringtone.setEnabled(reminder);
        cb_vibration.setEnabled(reminder);
    }

    /** Called after a reminder setting changed */
    private void onReminderChanged() {
        // Reschedules the alarm from the new settings, then redraws; showChoiceDialog calls this
        // for the text size too.
        ReminderManager.updateNextAlarm(this);
        showSettings();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.checkBox_nightMode:
            ms.setSaveNigthMode(cb_nightMode.isChecked());
            break;
        case R.id.checkBox_loadAutoPerushim:
            ms.setLoadAutoPerushim(cb_loadAutoPerushim.isChecked());
            break;
        case R.id.checkBox_alignText:
            ms.setSaveAlignText(cb_alignText.isChecked());
            break;
        case R.id.checkBox_hideMenu:
            ms.setHideMenuWhenScroll(cb_hideMenu.isChecked());
            break;
        case R.id.checkBox_inIsrael:
            ms.setInIsrael(cb_inIsrael.isChecked());
            break;
        // Turning the reminder on or off also enables or disables the reminder rows, through
        // showSettings.
        case R.id.checkBox_reminder:
            ms.setReminder(cb_reminder.isChecked());
            onReminderChanged();
            break;
        // ReminderNotification reads vibration and the ringtone when it shows the notification, so
        // these changes need no rescheduling.
        case R.id.checkBox_vibration:
            ms.setNotificationVibration(cb_vibration.isChecked());
            break;
        case R.id.textView_textFont:
            showFontDialog();
            break;
        case R.id.textView_textSize:
            // Finds the index of the saved size to preselect; for sizes {10, 20, 30} and a saved
            // 20 it is 1, and a saved size missing from sizes_int leaves index 0 checked.
            int[] sizes = getResources().getIntArray(R.array.sizes_int);
            String[] sizesStr = new String[sizes.length];
            int currentSize = 0;
            for (int i = 0; i < sizes.length; i++) {
                sizesStr[i] = String.valueOf(sizes[i]);
                if (sizes[i] == ms.getTextSize()) {
                    currentSize = i;
                }
            }
            showChoiceDialog(v.getId(), R.string.settings_text_size, sizesStr, currentSize);
            break;
        case R.id.textView_reminderTiming:
            showChoiceDialog(v.getId(), R.string.settings_reminder_timing,
                    getResources().getStringArray(R.array.settings_reminder_timings), ms.getReminderTiming().toInt());
            break;
        case R.id.textView_reminderDay:
            showChoiceDialog(v.getId(), R.string.settings_reminder_day,
                    new HebDateFormatter(this).getDaysOfWeek(), ms.getReminderDay());
            break;
        case R.id.textView_reminderTime:
            long time = ms.getReminderTime();
            TimePickerDialog tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Stores the picked time back as minutes since midnight, e.g. 21:05 gives 21 *
                    // 60 + 5 = 1265.
                    ms.setReminderTime(hourOfDay * 60 + minute);
                    onReminderChanged();
                }
            }, (int) (time / 60), (int) (time % 60), true);
            tpd.show();
            break;
        case R.id.textView_ringtone:
            Uri ringtone = ms.getNotificationRingtoneUri();
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            // Silent is not offered; when nothing is saved the picker marks the system default
            // notification sound, the same fallback ReminderNotification uses.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                    ringtone != null ? ringtone : Settings.System.DEFAULT_NOTIFICATION_URI);
            // The picked sound arrives in onActivityResult with this request code.
            startActivityForResult(intent, RINGTONE_REQUEST_CODE);
            break;
        case R.id.button_resetSettings:
            showResetDialog();
            break;
        }
    }

    /** Show the fonts of the assets; the chosen one is saved */
    private void showFontDialog() {
        // Fonts are listed in the order of the asset names; the saved font is preselected, and if
        // none matches the first one is.
        String[] fontNames = AssetFont.getFontNames(this);
        Font[] fonts = new Font[fontNames.length];
        int currentFont = 0;
        for (int i = 0; i < fontNames.length; i++) {
            fonts[i] = new Font(fontNames[i], AssetFont.getFont(this, fontNames[i]));
            if (fontNames[i].equals(ms.getFont())) {
                currentFont = i;
            }
        }

        FontOptionsDialog fod = new FontOptionsDialog(this, fonts, currentFont);
        fod.setOnFontSelectListener(new FontOptionsDialog.OnFontSelectListener() {
            @Override
            public void onFontSelected(Font font) {
                // Only the name is saved; the next time the dialog opens, it is compared with the
                // asset names to preselect it.
                ms.setFont(font.getName());
                showSettings();
            }
        });
        fod.create().show();
    }

    /** Show a list of choices for the setting of the view viewId; the chosen index is saved */
    private void showChoiceDialog(final int viewId, int titleRes, String[] items, int checkedItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleRes);
        builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int index) {
                // The index is the checked row, so it maps into the array the dialog was given:
                // sizes_int for the size, the TimingReminder int for the timing, and the
                // getDaysOfWeek position for the day.
                switch (viewId) {
                case R.id.textView_textSize:
                    ms.setTextSize(getResources().getIntArray(R.array.sizes_int)[index]);
                    break;
                case R.id.textView_reminderTiming:
                    ms.setReminderTiming(TimingReminder.parse(index));
                    break;
                case R.id.textView_reminderDay:
                    ms.setReminderDay(index);
                    break;
                }
                // Runs for all three choices, text size included; the redraw inside it is what
                // shows the new value on screen.
                onReminderChanged();
                di.dismiss();
            }
        });
        builder.create().show();
    }

    /** Ask before resetting; the reset clears the settings and the limud yomi, then shows the defaults */
    private void showResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.settings_reset);
        builder.setMessage(R.string.settings_reset_message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                // AsynResetSettings does the reset; its onFinish reschedules the alarm from the
                // reset values and redraws the defaults.
                AsynResetSettings ars = new AsynResetSettings();
                ars.setOnFinishListener(new AsynResetSettings.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        onReminderChanged();
                    }
                });
                ars.asycResetSettingsWithDialog(SettingsActivity.this);
            }
        });
        // Cancel only closes the dialog and changes nothing.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If any part of this check fails, including a canceled ringtone pick, the result goes to
        // the superclass and nothing is saved.
        if (requestCode == RINGTONE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                // A null picked URI keeps the saved ringtone. Saving a new one changes the channel
                // id that ReminderNotification builds for the next reminder.
                ms.setNotificationRingtone(uri.toString());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
        // Respond to the action bar's Up/Home button
        case android.R.id.home:
            // The Up button only finishes this activity, returning to the screen that opened it.
            finish();
            result = true;
            break;

        default:
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
