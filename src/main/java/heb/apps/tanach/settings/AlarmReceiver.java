/*
 * Schedules, cancels and receives the reminder broadcast. All three methods build the same Intent,
 * which targets this receiver with the package-scoped action, and request code 0. That makes the
 * PendingIntents equal, so cancel in one method removes what set in another registered. On receipt
 * the reminder is shown only if it is turned on, and the next alarm is rescheduled.
 */
package heb.apps.tanach.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * AlarmReceiver is a BroadcastReceiver that receive task
 * from the Alarm when a notification need to be displayed.
 * 
 */
public class AlarmReceiver extends BroadcastReceiver {

    public AlarmReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null)
            return;

        // Prefixed with the package name so the action string is unique to this app.
        String actionShowNotification = getActionShowNotification(context);

        if (intent.getAction().equals(actionShowNotification)) {
            MemorySettings ms = new MemorySettings(context);
            if (ms.isReminder()) {
                ReminderNotification rn = new ReminderNotification(context);
                rn.show();
            }
        }

        // Runs for any intent with an action, whether or not the reminder was shown.
        ReminderManager.updateNextAlarm(context);
    }

    /** Set notification alarm */
    public static void setNotificationAlarm(Context context, long time) {
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(getActionShowNotification(context));

        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        // Cancels any earlier pending alarm first, so only one is ever scheduled.
        am.cancel(pi);
        // RTC_WAKEUP reads time as wall-clock milliseconds and wakes the device when it fires.
        am.set(AlarmManager.RTC_WAKEUP, time, pi);
    }

    /** Stop the notification alarm */
    public static void stopNotificationAlarm(Context context) {
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(getActionShowNotification(context));

        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        am.cancel(pi);
    }

    private static String getActionShowNotification(Context context) {
        return context.getPackageName()+".notification";
    }


}
