/*
 * Drives the Settings container of TabbedMain under Robolectric and checks its effects through
 * shadows: scheduled alarms, mypref preferences, started intents and posted notifications.
 * Reminder tests go through the dialog opened from the reminder row, its TimePickerDialog and its
 * save button. They then send the alarm's PendingIntent and idle the main looper to reach the
 * notification. Ad loading is detected by looking for the rewarded string in log messages tagged
 * Ads.
 */
package com.GarleNor.BpCheckerScannner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;

/** The Settings container of RecordsFragment, as TabbedMain shows it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * rate must open exactly this address, and share's text must end with it.
     */
    private static final String STORE_PAGE =
            "https://play.google.com/store/apps/details?id=com.GarleNor.BpCheckerScannner";

    /**
     * Instance fields are created for each test, so they read the preferences and alarm shadow of
     * that test's application.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("mypref", Context.MODE_PRIVATE);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Settings are reached by tapping the settings icon on a newly started activity.
     */
    private static TabbedMain openSettings() {
        TabbedMain activity = Robolectric.setupActivity(TabbedMain.class);
        activity.findViewById(R.id.settings).performClick();
        return activity;
    }

    private static Dialog openReminder(TabbedMain activity) {
        activity.findViewById(R.id.reminder).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String timeText(Dialog reminder) {
        return ((TextView) reminder.findViewById(R.id.time_id)).getText().toString();
    }

    private static Switch reminderSwitch(Dialog reminder) {
        return reminder.findViewById(R.id.reminderswitch);
    }

    /**
     * Sends the alarm's PendingIntent as the system would at trigger time, then idles the main
     * looper so what it starts runs.
     */
    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True if any log message tagged Ads contains the rewarded string resource.
     */
    private static boolean adLoaded() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            if (item.msg.contains(RuntimeEnvironment.getApplication().getString(R.string.rewarded))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void reminderSetsADailyAlarmAtThePickedTimeAndItsNotificationOpensTheApp() throws Exception {
        TabbedMain activity = openSettings();
        Dialog reminder = openReminder(activity);
        // With nothing saved, the switch opens on.
        assertTrue(reminderSwitch(reminder).isChecked());
        // Nothing saved: the field shows the time now, in 12-hour form.
        assertTrue(timeText(reminder), timeText(reminder).matches("\\d\\d:\\d\\d [AP]M"));

        reminder.findViewById(R.id.time_id).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        // Confirming the picker at 07:30 writes the field in zero-padded 24-hour form.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("07:30", timeText(reminder));

        // Save closes the dialog and schedules a daily RTC_WAKEUP alarm at the picked time. It
        // also stores hour, minutes and alarm=true.
        reminder.findViewById(R.id.savebtn).performClick();
        assertFalse(reminder.isShowing());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(7, prefs.getInt("hour", 0));
        assertEquals(30, prefs.getInt("minutes", 0));
        assertTrue(prefs.getBoolean("alarm", false));

        // A saved time shows the next time the dialog opens, and saving again keeps it.
        reminder = openReminder(activity);
        // On reopening, the field is built from the saved ints without padding the hour, so it
        // shows 7:30; saving again reschedules at the same time.
        assertEquals("7:30", timeText(reminder));
        reminder.findViewById(R.id.savebtn).performClick();
        at.setTimeInMillis(alarms.getNextScheduledAlarm().triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        // Firing the first alarm posts a notification whose content intent starts TabbedMain.
        fire(alarm);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TabbedMain.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void reminderSavedWithTheSwitchOffCancelsTheAlarm() {
        TabbedMain activity = openSettings();
        // A first save with the defaults schedules one alarm.
        openReminder(activity).findViewById(R.id.savebtn).performClick();
        assertEquals(1, alarms.getScheduledAlarms().size());

        Dialog reminder = openReminder(activity);
        reminderSwitch(reminder).setChecked(false);
        // Turning the switch off disables the time field; saving then cancels the alarm and stores
        // alarm=false.
        assertFalse(reminder.findViewById(R.id.time_id).isEnabled());
        reminder.findViewById(R.id.savebtn).performClick();
        assertNull(alarms.getNextScheduledAlarm());
        assertFalse(prefs.getBoolean("alarm", true));

        // The switch opens off now, and saving it so sets no alarm.
        reminder = openReminder(activity);
        assertFalse(reminderSwitch(reminder).isChecked());
        reminder.findViewById(R.id.savebtn).performClick();
        assertNull(alarms.getNextScheduledAlarm());
        assertFalse(prefs.getBoolean("alarm", true));
    }

    @Test
    public void rateOpensTheStorePage() {
        TabbedMain activity = openSettings();
        activity.findViewById(R.id.rate).performClick();
        // The store page opens as a VIEW intent with exactly that data.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE_PAGE, intent.getDataString());
    }

    @Test
    public void shareSendsTheStoreLink() {
        TabbedMain activity = openSettings();
        activity.findViewById(R.id.share).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        // Only the end of the shared text is checked, so any message before the link may change.
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_PAGE));
    }

    @Test
    public void moreAppsOpensTheDeveloperPage() {
        TabbedMain activity = openSettings();
        activity.findViewById(R.id.more).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the developer-page prefix is checked, not the id after it.
        assertTrue(intent.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
    }

    @Test
    public void rewardStopsAdsForTwelveHours() throws Exception {
        TabbedMain activity = Robolectric.setupActivity(TabbedMain.class);
        // Ads load on a normal start.
        assertTrue(adLoaded());

        long before = System.currentTimeMillis();
        RecordsFragment fragment = (RecordsFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        // onRewarded is called directly with an empty anonymous RewardItem.
        fragment.onRewarded(new RewardItem() {
        });
        // The reward sets isdisabled to false and schedules an RTC_WAKEUP alarm 12 hours out.
        // Times taken before and after the call bracket the trigger time.
        assertFalse(prefs.getBoolean("isdisabled", true));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(alarm.triggerAtTime >= before + 12 * AlarmManager.INTERVAL_HOUR);
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + 12 * AlarmManager.INTERVAL_HOUR);
        // The activity then finishes and starts a new TabbedMain.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(TabbedMain.class.getName(), restart.getComponent().getClassName());

        // Logs are cleared so adLoaded sees only the restarted activity, which must not load ads.
        ShadowLog.clear();
        Robolectric.buildActivity(TabbedMain.class, restart).setup();
        assertFalse(adLoaded());

        // Firing the alarm sets isdisabled back to true, and the next start loads ads again.
        fire(alarm);
        assertTrue(prefs.getBoolean("isdisabled", false));
        Robolectric.setupActivity(TabbedMain.class);
        assertTrue(adLoaded());
    }
}
