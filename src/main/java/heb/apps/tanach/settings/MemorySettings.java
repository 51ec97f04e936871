package heb.apps.tanach.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import heb.apps.tanach.R;

/**
 * MemorySettings is the remember and manage the settings and Memory for the user last use for this application<br>
 * Current the settings save in the shared preferences file 'MEMORY'.
 * 
 */
public class MemorySettings {
    // keys for shared preferences
    private static final String KEY_NIGTH_MODE = "nigth";
    /**
     * These key strings are what is stored. Renaming one, even a misspelt one like "nigth" or
     * "vib", loses the value saved under the old name.
     */
    private static final String KEY_RINGTONE = "ring";
    private static final String KEY_IN_ISRAEL = "israel";
    private static final String KEY_LOAD_AUTO_PERUSHIM = "loadAutoPerushim";
    private static final String KEY_FONT = "textFont";
    private static final String KEY_ALIGN_TEXT = "alignText";
    private static final String KEY_HIDE_MENU = "hideMenu";
    private static final String KEY_VERSION = "ver";
    private static final String KEY_TEXT_SIZE = "textSize";
    private static final String KEY_VIBRAION = "vib";
    private static final String KEY_REMINDER = "reminder";
    private static final String KEY_REMINDER_TIMING = "timing";
    private static final String KEY_REMINDER_TIME = "time";
    private static final String KEY_REMINDER_DAY = "day";
    private SharedPreferences secure;
    private Context context;

    /** Constructor for main application settings  */
    public MemorySettings(Context context) {
        this.context = context;
        // Every instance reads and writes the same private file, "MEMORY".
        secure = context.getSharedPreferences("MEMORY", Context.MODE_PRIVATE);
    }

    /** clear all the saves settings/memory */
    public void clearAll() {
        // After this, every getter returns its default value. commit writes before it returns.
        secure.edit().clear().commit();
    }

    /**
     * Set the old profile nigth mode is turn on or not
     * @param isNigthOn is nigth mode turn on
     */
    public void setSaveNigthMode(boolean isNigthOn) {
        // Each setter uses commit, which writes synchronously on the calling thread.
        secure.edit().putBoolean(KEY_NIGTH_MODE, isNigthOn).commit();
    }

    /**
     * Return true if the old profile night mode was turn on
     * @return is night mode turn on
     */
    public boolean getSaveNigthMode() {
        return secure.getBoolean(KEY_NIGTH_MODE, false);
    }

    /**
     * Set the reminder timing
     * @param tr the reminder timing
     */
    public void setReminderTiming(TimingReminder tr) {
        secure.edit().putInt(KEY_REMINDER_TIMING, tr.toInt()).commit();
    }

    /**
     * Return the reminder timing
     * @return the reminder timing
     */
    public TimingReminder getReminderTiming() {
        // When nothing is saved, 0 is what gets passed to TimingReminder.parse.
        int i = secure.getInt(KEY_REMINDER_TIMING, 0);
        return TimingReminder.parse(i);
    }

    /**
     * Set is the application need to hide the menu when scrolling
     * @param hide is hide the menu
     */
    public void setHideMenuWhenScroll(boolean hide) {
        secure.edit().putBoolean(KEY_HIDE_MENU, hide).commit();
    }

    /**
     * Return if the application need to hide the menu when scrolling
     * @return is hide the menu
     */
    public boolean getHideMenuWhenScroll() {
        return secure.getBoolean(KEY_HIDE_MENU, false);
    }

    /**
     * Set the font to save in the memory
     * @param fontName the font (can be got from {@link Font#getName()} )
     */
    public void setFont(String fontName) {
        secure.edit().putString(KEY_FONT, fontName).commit();
    }

    /**
     * Return the saved font in the memory
     * @return the saved font
     */
    public String getFont() {
        String fontName = secure.getString(KEY_FONT, null);

        // With no saved font, the default is the first name listed in the assets fonts folder.
        if (fontName == null) {
            // get the default font
            fontName = AssetFont.getFontNames(context)[0];
        }

        return fontName;
    }

    /**
     * Set is the application need to align the text to the right
     * @param isAlignedOn if it is turn on
     */
    public void setSaveAlignText(boolean isAlignedOn) {
        secure.edit().putBoolean(KEY_ALIGN_TEXT, isAlignedOn).commit();
    }

    /**
     * Return if the application need to align the text to the right
     * @return if the align text is turn on
     */
    public boolean getSaveAlignText() {
        return secure.getBoolean(KEY_ALIGN_TEXT, false);
    }

    /**
     * Set the text size of Tanach text and Pirushim
     */
    public void setTextSize(int pixelSize) {
        secure.edit().putInt(KEY_TEXT_SIZE, pixelSize).commit();
    }

    /** Return the text size of Tanach text and Pirushim */
    public int getTextSize() {
        int textSize = secure.getInt(KEY_TEXT_SIZE, -1);

        // -1 marks "never set". The default is the middle entry of sizes_int: with 5 entries that
        // is index 2, and with 4 entries it is also index 2.
        if (textSize == -1) {
            // get the medium (default) size from the array
            int[] sizes = context.getResources().getIntArray(R.array.sizes_int);
            textSize = sizes[sizes.length/2];
        }

        return textSize;
    }

    /** Set if the notification need to vibrate */
    public void setNotificationVibration(boolean vibrationOn) {
        secure.edit().putBoolean(KEY_VIBRAION, vibrationOn).commit();
    }

    /** Return if the notification need to vibrate */
    public boolean isNotificationVibrationTurnOn() {
        // Vibration defaults to on.
        return secure.getBoolean(KEY_VIBRAION, true);
    }

    /** Set the ringtone of the notification */
    public void setNotificationRingtone(String uriString) {
        secure.edit().putString(KEY_RINGTONE, uriString).commit();
    }

    /** Return the ringtone of the notification */
    public Uri getNotificationRingtoneUri() {
        Uri uri = null;
        String uriString = secure.getString(KEY_RINGTONE, null);

        // Returns null when no ringtone was saved.
        if (uriString != null) {
            uri = Uri.parse(uriString);
        }

        return uri;
    }

    /** Set if the reminder is turn on */
    public void setReminder(boolean reminder) {
        secure.edit().putBoolean(KEY_REMINDER, reminder).commit();
    }
    
    /** Return if the reminder is turn on or off */
    public boolean isReminder() {
        return secure.getBoolean(KEY_REMINDER, false);
    }

    /**
     * Set the reminder time as minutes since start of the day
     */
    public void setReminderTime(long minutes) {
        secure.edit().putLong(KEY_REMINDER_TIME, minutes).commit();
    }
    
    /**
     * Return the reminder time as minutes since start of the day
     * @return the reminder time in minutes from midnight
     */
    public long getReminderTime() {
        // The default of 12*60 = 720 minutes after midnight is noon.
        return secure.getLong(KEY_REMINDER_TIME, 12*60);
    }

    /**
     * Save the version code of this application
     */
    public void setVersionCode(int versionCode) {
        secure.edit().putInt(KEY_VERSION, versionCode).commit();
    }

    /**
     * Return the last saved version code of this application
     */
    public int getVersionCode() {
        // Returns 1 when no version was ever saved.
        return secure.getInt(KEY_VERSION, 1);
    }

    /**
     * Save the reminder day
     */
    public void setReminderDay(int numDay) {
        secure.edit().putInt(KEY_REMINDER_DAY, numDay).commit();
    }

    /**
     * Return the last saved reminder day
     */
    public int getReminderDay() {
        return secure.getInt(KEY_REMINDER_DAY, 0);
    }

    /**
     * Set if the user is in Israel
     * @param inIsrael is the user in israel
     */
    public void setInIsrael(boolean inIsrael) {
        secure.edit().putBoolean(KEY_IN_ISRAEL, inIsrael).commit();
    }

    /**
     * Return if the user is in Israel
     */
    public boolean isInIsrael() {
        // Both this flag and automatic perushim default to true.
        return secure.getBoolean(KEY_IN_ISRAEL, true);
    }

    /**
     * Set if the program need to load automatically perushim
     */
    public void setLoadAutoPerushim(boolean loadAutoPerushim) {
        secure.edit().putBoolean(KEY_LOAD_AUTO_PERUSHIM, loadAutoPerushim).commit();
    }

    /**
     * Return if the program need to load automatically perushim
     */
    public boolean isLoadAutoPerushim() {
        return secure.getBoolean(KEY_LOAD_AUTO_PERUSHIM, true);
    }



}
