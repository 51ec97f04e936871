package heb.apps.tanach.settings;

/**
 * How often the reminder is shown.
 */
public enum TimingReminder {
    EVERY_DAY, EVERY_WEEK;

    /** The int saved in the memory; it is also the index in R.array.settings_reminder_timings */
    public int toInt() {
        int i = 0;

        switch (this) {
        case EVERY_DAY:
            i = 0;
            break;
        case EVERY_WEEK:
            i = 1;
            break;
        }

        return i;
    }

    /** Any unknown int (and 0, the value when nothing is saved) gives EVERY_DAY */
    public static TimingReminder parse(int i) {
        TimingReminder tr = EVERY_DAY;

        if (i == 1) {
            tr = EVERY_WEEK;
        }

        return tr;
    }
}
