/*
 * Drives the phone app's reminder cycle under Robolectric. A start schedules an RTC alarm for the
 * next reminder and stores its index as reminder_day; alarmGoesOff fires that alarm and runs
 * RemindService by hand, which posts a notification; the next start shows the reminder in a dialog
 * whose bottom buttons share it or close it. The helpers share the application's alarm,
 * notification and preference state, so a test may fire an alarm only after a start has scheduled
 * one.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import com.dradario.guitar.R;
import com.dradario.lib.remind.RemindReceiver;
import com.dradario.lib.remind.RemindService;
import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

import ukulele.java.google.free.FreeStartActivity;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * Milliseconds in a day, 86,400,000; as a long it makes days[day] * DAY a long product, so 30
     * days (2,592,000,000) does not overflow an int.
     */
    static final long DAY = 24L * 60 * 60 * 1000;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests read reminder_day and reminder_service from this file, with -2 as the default: it
     * differs from every 0-based index and from -1, which marks the cycle finished.
     */
    final SharedPreferences prefs = app.getSharedPreferences("com.example.ukulelefree", Context.MODE_PRIVATE);
    final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    /**
     * One message per reminder, in order; its length bounds the loop below, and messages[day] must
     * travel on the alarm for that reminder.
     */
    final String[] messages = app.getResources().getStringArray(R.array.remind_msgs);

    @Test
    public void eachStartSetsTheAlarmForTheNextReminderUntilTheLastOne() throws Exception {
        int[] days = app.getResources().getIntArray(R.array.remind_days);
        AppHost.start(AppHost.PHONE);
        // Each pass checks the single pending alarm, fires it, starts the app again so the dialog
        // shows, and presses OK, which advances reminder_day by one; after the last message the
        // index is -1 and no alarm is left.
        for (int day = 0; day < messages.length; day++) {
            assertEquals(day, prefs.getInt("reminder_day", -2));
            assertEquals(1, alarms.getScheduledAlarms().size());
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            assertEquals(AlarmManager.RTC, alarm.type);
            // The alarm is set relative to the moment of the start, so a minute of slack is
            // allowed; with days[day] = 3 the trigger is about now + 259,200,000 ms.
            assertEquals(System.currentTimeMillis() + days[day] * DAY, alarm.triggerAtTime, 60_000);
            ShadowPendingIntent operation = shadowOf(alarm.operation);
            assertTrue(operation.isBroadcast());
            assertEquals(65538, operation.getRequestCode());
            assertEquals(RemindReceiver.class.getName(), operation.getSavedIntent().getComponent().getClassName());
            assertEquals(messages[day], operation.getSavedIntent().getStringExtra("reminder_msg"));
            alarmGoesOff();
            AppHost.start(AppHost.PHONE);
            button(R.id.bottomRight).performClick();
        }
        assertEquals(-1, prefs.getInt("reminder_day", -2));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void theAlarmPostsTheReminderNotificationWhichOpensTheApp() throws Exception {
        AppHost.start(AppHost.PHONE);
        alarmGoesOff();
        Notification n = notifications().getNotification(65537);
        assertEquals(messages[0], shadowOf(n).getContentText().toString());
        assertEquals(app.getString(com.dradario.android.advt.R.string.app_name), shadowOf(n).getContentTitle().toString());
        assertEquals("yes", prefs.getString("reminder_service", null));
        n.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(FreeStartActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("reminder_service", -1));
    }

    @Test
    public void theNextStartShowsTheReminderOnceClearsItsNotificationAndOkOnlyCloses() throws Exception {
        AppHost.start(AppHost.PHONE);
        alarmGoesOff();
        assertNotNull(notifications().getNotification(65537));
        AppHost.start(AppHost.PHONE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(messages[0], ((TextView) dialog.findViewById(R.id.dialogMsg)).getText().toString());
        assertEquals(app.getString(R.string.share), label(dialog, R.id.bottomLeft));
        assertEquals("OK", label(dialog, R.id.bottomRight));
        assertNull(notifications().getNotification(65537));
        assertEquals(1, prefs.getInt("reminder_day", -2));
        // Cleared so the check below sees only what the OK press logs.
        FlurryAgent.loggedEvents.clear();
        button(R.id.bottomRight).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(FlurryAgent.loggedEvents.contains("share"));
        // The same reminder is not shown again.
        AppHost.start(AppHost.PHONE);
        // With reminder_day still 1 and no alarm fired, a new start shows no dialog, so the latest
        // dialog is still the closed one.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(1, prefs.getInt("reminder_day", -2));
    }

    @Test
    public void shareOpensTheChooserWithTheMessageAndLogsIt() throws Exception {
        AppHost.start(AppHost.PHONE);
        alarmGoesOff();
        // The host is kept because the chooser is started from its activity, not from the
        // application.
        AppHost host = AppHost.start(AppHost.PHONE);
        FlurryAgent.loggedEvents.clear();
        button(R.id.bottomLeft).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent chooser = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(messages[0] + " " + app.getString(R.string.share_reminder, app.getString(R.string.app_short_name)),
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(FlurryAgent.loggedEvents.contains("share"));
    }

    /** The alarm goes off: the system delivers its broadcast and starts the service the receiver asks for. */
    void alarmGoesOff() {
        // The receiver may start the service later on the main looper, so the loop advances it in
        // 16 ms steps, at most 100 times (1.6 s), until a started service appears. Robolectric
        // records a service start without running it, so the service is built here and given
        // onStartCommand with start id 1.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedService() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RemindService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(RemindService.class, service).create().startCommand(0, 1);
    }

    ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static android.view.View button(int id) {
        // Idling first lets a dialog posted by the last start appear before its button is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    static String label(Dialog dialog, int button) {
        // The button's text sits in a GuitarText child, not in the button view itself.
        return ((TextView) dialog.findViewById(button).findViewById(R.id.GuitarText)).getText().toString();
    }
}
