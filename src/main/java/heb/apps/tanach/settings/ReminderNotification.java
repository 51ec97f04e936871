/*
 * Builds and posts the reminder notification from the saved ringtone and vibration settings;
 * tapping it opens MainActivity. show reads MemorySettings and, when no ringtone is saved, uses
 * the default notification sound. On Android O and later it derives a channel id from the two
 * settings, deletes every other channel of the app and creates the matching one. It then builds
 * the notification on that channel, also setting the sound and vibration on the builder for older
 * versions. Every call posts under the same id, so a new reminder replaces one still shown.
 */
package heb.apps.tanach.settings;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import heb.apps.tanach.MainActivity;
import heb.apps.tanach.R;

/**
 * ReminderNotification is the notification of the reminder, with the ringtone and vibration of the
 * settings. Pressing on it opens the application.
 */
public class ReminderNotification {
    /**
     * Fixed id passed to notify, so each show replaces the previous reminder instead of adding a
     * second one.
     */
    private static final int NOTIFICATION_ID = 1;
    private Context context;

    public ReminderNotification(Context context) {
        this.context = context;
    }

    /** Show the notification */
    public void show() {
        MemorySettings ms = new MemorySettings(context);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // no saved ringtone is the default notification sound
        Uri ringtone = ms.getNotificationRingtoneUri();
        if (ringtone == null) {
            ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        boolean vibrate = ms.isNotificationVibrationTurnOn();

        // A channel keeps the sound and vibration it was created with, so each choice has its own channel
        String channelId = "reminder_" + vibrate + "_" + ringtone;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Removes every channel whose id differs from the current one, so only one reminder
            // channel is left; when the settings are unchanged, the existing channel is kept.
            for (NotificationChannel oldChannel : nm.getNotificationChannels()) {
                if (!oldChannel.getId().equals(channelId)) {
                    nm.deleteNotificationChannel(oldChannel.getId());
                }
            }
            NotificationChannel nc = new NotificationChannel(channelId,
                    context.getString(R.string.settings_reminder), NotificationManager.IMPORTANCE_DEFAULT);
            nc.setSound(ringtone, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            nc.enableVibration(vibrate);
            nm.createNotificationChannel(nc);
        }

        // Tapping opens MainActivity; because of setAutoCancel below, the notification is also
        // removed once tapped.
        PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);

        NotificationCompat.Builder nb = new NotificationCompat.Builder(context, channelId);
        nb.setSmallIcon(R.drawable.ic_launcher);
        nb.setContentTitle(context.getString(R.string.app_name));
        nb.setContentText(context.getString(R.string.settings_reminder_message));
        nb.setContentIntent(pi);
        nb.setAutoCancel(true);
        // Before Android O there are no channels, so the sound and vibration set on the builder
        // are what apply there.
        nb.setSound(ringtone);
        if (vibrate) {
            nb.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        nm.notify(NOTIFICATION_ID, nb.build());
    }
}
