/*
 * Schedules and clears session reminders through AlarmManager and shows them when they fire.
 * setNotification first cancels any alarm for the event and session. It then sets a new one only
 * when enabling and only when the reminder time is still ahead. LocalNotificationReceiver builds
 * the notification from the intent's title extra.
 */
package com.dradavia.personifyevents.utils.notifications.local

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.lanreren.appformembers.Utils.Extensions.addMinutes
import com.lanreren.appformembers.Utils.Extensions.getStringToDate
import com.lanreren.appformembers.Utils.Extensions.sessionDateTimeFormat

/** Sets or clears the reminder of a favourite session, shortly before it starts. */
object LocalNotificationHelper {
    const val MINUTES_BEFORE = 15
    const val EXTRA_TITLE = "title"

    fun setNotification(context: Context, eventId: Int, session: Session, enable: Boolean) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The data makes the intent, and so the alarm, one per event and session.
        val intent = Intent(context, LocalNotificationReceiver::class.java)
            .setData(Uri.parse("reminder://$eventId/${session.sessionId}"))
            .putExtra(EXTRA_TITLE, session.title)
        val pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Cancelling first means that disabling, rescheduling after a time change and an
        // unparsable start all leave no stale alarm.
        alarmManager.cancel(pending)

        val start = getStringToDate("${session.sessionDate}, ${session.startTime}", sessionDateTimeFormat) ?: return
        // For example, a session starting at 10:00 gets its alarm at 9:45.
        val at = start.addMinutes(-MINUTES_BEFORE).time
        // A reminder time that has already passed is not set, so no alarm fires late.
        if (enable && at > System.currentTimeMillis()) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, at, pending)
        }
    }
}

/** Shows the reminder when its alarm goes off. */
class LocalNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = "session_reminders"
        // Channels exist only from Android 8.0 on. Creating the same channel again on each alarm
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(channel, context.getString(R.string.session_reminders), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val notification = NotificationCompat.Builder(context, channel)
            .setSmallIcon(R.drawable.ic_star_filled)
            .setContentTitle(intent.getStringExtra(LocalNotificationHelper.EXTRA_TITLE))
            .setContentText(context.getString(R.string.session_reminder_text))
            .setAutoCancel(true)
            .build()
        // The id comes from the reminder data, so a second reminder for the same session replaces
        // the first instead of stacking.
        manager.notify(intent.data.hashCode(), notification)
    }
}
