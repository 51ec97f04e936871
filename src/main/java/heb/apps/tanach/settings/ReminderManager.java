package heb.apps.tanach.settings;

import android.content.Context;

import java.util.Calendar;

/**
 * ReminderManager sets the alarm of the next reminder from the settings.
 */
public class ReminderManager {

    /**
     * With the reminder on, set the alarm to the next time of the reminder. With it off, cancel the alarm.
     */
    public static void updateNextAlarm(Context context) {
        MemorySettings ms = new MemorySettings(context);

        if (ms.isReminder()) {
            long time = getNextAlarmTime(ms.getReminderTiming(), ms.getReminderTime(), ms.getReminderDay(), Calendar.getInstance());
            AlarmReceiver.setNotificationAlarm(context, time);
        } else {
            AlarmReceiver.stopNotificationAlarm(context);
        }
    }

    /**
     * Return the first time strictly after now at the given minutes since start of the day, on the given
     * day of the week (0 is Sunday, as in R.array.days_of_week) when weekly.
     */
    static long getNextAlarmTime(TimingReminder tr, long minutes, int numDay, Calendar now) {
        Calendar c = (Calendar) now.clone();
        c.set(Calendar.HOUR_OF_DAY, (int) (minutes / 60));
        c.set(Calendar.MINUTE, (int) (minutes % 60));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        int daysStep = 1;
        if (tr == TimingReminder.EVERY_WEEK) {
            daysStep = 7;
            int days = (Calendar.SUNDAY + numDay - c.get(Calendar.DAY_OF_WEEK) + 7) % 7;
            c.add(Calendar.DAY_OF_MONTH, days);
        }

        if (!c.after(now)) {
            c.add(Calendar.DAY_OF_MONTH, daysStep);
        }

        return c.getTimeInMillis();
    }
}
