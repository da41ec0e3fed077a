/*
 * Sets up a full-screen libgdx game inside a RelativeLayout and runs a chain of timed reminders
 * alongside it. onCreate calls initPlatformServices and then initGame, which builds the screen
 * manager and the Game, links them to each other, and loads paired reminder messages and day
 * counts into a ReminderSchedule with one task that shows the message in a dialog offering to
 * share it. onResume reads reminder progress from shared preferences, runs that task when a
 * reminder has fired since the last start, and books the next alarm. The back key is handled on
 * the game's render thread. Subclasses supply the platform services and the screen manager.
 */
package com.dradario.guitar;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.flurry.android.FlurryAgent;
import com.dradario.lib.remind.RemindReceiver;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import app.core.BaseScreen;
import app.core.ChordSetScreen;
import app.core.Game;
import app.core.MainMenuScreen;
import app.core.MainScreen;
import app.core.Platform;
import app.core.ReminderSchedule;
import app.core.Settings;

public abstract class MainActivity extends AndroidApplication {

    protected Game game;
    /**
     * Created by createScreenManager in initGame and given the Game as controller; onResume and
     * the reminder dialog both use it, so initGame must run before either.
     */
    protected ChordSetScreen screenManager;
    public volatile RelativeLayout rootLayout;
    /**
     * Null until the end of initGame; onResume skips all reminder work while it is null.
     */
    protected ReminderSchedule reminderSchedule;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, which happens later in
        // initGame, so these calls must stay ahead of initGame.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // Called before initGame, so subclass services are set up ahead of the screen manager and
        // the game.
        initPlatformServices();
        initGame();
    }

    /**
     * Initiates few properties and Game instance.
     */
    @SuppressLint("NewApi")
    public void initGame() {
        rootLayout = new RelativeLayout(MainActivity.this);
        // The screen manager is made first because Game takes it in its constructor; setController
        // then closes the loop so each holds the other.
        screenManager = createScreenManager();
        game = new Game(screenManager);
        screenManager.setController(game);
        final AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        // Up to 16 sounds may play at once, no wakelock is held, and immersive mode hides the
        // system bars where the platform supports it.
        cfg.maxSimultaneousSounds = 16;
        cfg.useWakelock = false;
        cfg.useImmersiveMode = true;
        View gdxView = initializeForView(game, cfg);
        // The id lets onKeyDown find this view again to give it focus.
        gdxView.setId(R.id.game_view);
        rootLayout.addView(gdxView);
        setContentView(rootLayout);

        // Subclass hook that runs after the content view is set but before the reminder schedule
        // exists, so reminderSchedule is still null inside it.
        onSetupComplete();

        // calculating if menu buttons exists
        if (Build.VERSION.SDK_INT > 10) {
            if (Build.VERSION.SDK_INT > 14) {
                Settings.getInstance().hasMenuKey = ViewConfiguration.get(getApplicationContext()).hasPermanentMenuKey();
            }
            else {
                Settings.getInstance().hasMenuKey = false;
            }
        }
        String[] remind_msgs = getResources().getStringArray(R.array.remind_msgs);
        int[] remind_days = getResources().getIntArray(R.array.remind_days);
        // Messages and day counts are paired by index, so remind_days needs at least as many
        // entries as remind_msgs or the loop throws; extra day entries are ignored.
        ReminderSchedule.ReminderItem[] remind_items = new ReminderSchedule.ReminderItem[remind_msgs.length];
        for (int i = 0; i < remind_items.length; i++) {
            ReminderSchedule.ReminderItem item = new ReminderSchedule.ReminderItem();
            item.days = remind_days[i];
            item.message = remind_msgs[i];
            remind_items[i] = item;
        }
        reminderSchedule = new ReminderSchedule(remind_items);

        final String[] labels = remind_msgs;
        // The single task shows the message at its index; the positive button shares that message
        // with an app-name suffix, and any button closes the dialog.
        reminderSchedule.tasks.add(new ReminderSchedule.ReminderTask() {

            @Override
            public void run() {
                final String message = labels[index];
                screenManager.showMessageDialog(message, getString(R.string.share), "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog1, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder(message).append(" ")
                                    .append(getString(R.string.share_reminder, getString(R.string.app_short_name)));
                                MainActivity.this.shareText(sb.toString());
                            }
                        }
                        dialog1.cancel();
                    }
                });
                // Clears the notification with id 65537 once the dialog has been requested.
                NotificationManagerCompat.from(MainActivity.this.getApplicationContext()).cancel(65537);
            }
        });
    }

    /**
     * Sets up platform specific services before the game is created.
     */
    protected abstract void initPlatformServices();

    /**
     * Creates the screen manager the game works with.
     */
    protected abstract ChordSetScreen createScreenManager();

    protected void onSetupComplete() {
    }

    /**
     * Fires up an Activity which can handle plain text transfer.
     *
     * @param message the text to share.
     */
    protected final void shareText(String message) {
        // Locks on the activity, so concurrent share calls start their choosers one at a time;
        // each call also logs a share event to Flurry.
        synchronized (MainActivity.this) {
            FlurryAgent.logEvent("share");
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent = Intent.createChooser(intent, getString(R.string.share));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        // Checked before the base onResume runs; only the disabled, missing and update-required
        // results get an error dialog built.
        if (firstResume) {
            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
            switch (status) {
                case ConnectionResult.SERVICE_DISABLED:
                case ConnectionResult.SERVICE_MISSING:
                case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                    GooglePlayServicesUtil.getErrorDialog(status, this, 0);
                    break;
            }
        }
        super.onResume();
        // The screen manager is handed this activity again on every resume.
        screenManager.setActivity(this);
        if (reminderSchedule != null) {
            ReminderSchedule schedule = reminderSchedule;
            Context context = getApplicationContext();
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            ReminderSchedule.ReminderItem[] items = schedule.items;
            // reminder_day holds the index of the next reminder to fire; it defaults to 0, and -1
            // marks the chain as finished.
            int day = prefs.getInt("reminder_day", 0);
            // a reminder notification was shown since the last start
            if (prefs.contains("reminder_service")) {
                // Example with three items: a stored day of 1 with the flag present runs the task
                // with index 1, advances day to 2, removes the flag and schedules items[2]; from
                // day 2 it runs index 2, and day becomes 3, which is then turned into -1.
                if (day < items.length) {
                    if (day != -1) {
                        for (ReminderSchedule.ReminderTask task : schedule.tasks) {
                            task.index = day;
                            task.run();
                        }
                    }
                    day++;
                }
                prefs.edit().remove("reminder_service").commit();
            }
            if (day >= items.length) {
                day = -1;
            }
            // schedule the next reminder, -1 means all reminders are done
            if (day != -1) {
                // The fixed request code and FLAG_UPDATE_CURRENT yield an equal PendingIntent each
                // time, and AlarmManager replaces an alarm set with an equal PendingIntent, so
                // each resume moves the pending reminder to items[day].days from now instead of
                // adding another.
                Intent intent = new Intent(context, RemindReceiver.class);
                intent.putExtra("reminder_msg", items[day].message);
                // The 24L makes the day-to-millisecond product long arithmetic: 30 days is
                // 2,592,000,000 ms, which is past the int maximum.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 65538, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                        .set(AlarmManager.RTC, System.currentTimeMillis() + items[day].days * 24L * 60 * 60 * 1000, pendingIntent);
            }
            // Written with commit, so progress is on disk before onResume returns; the value is
            // rewritten on every resume.
            prefs.edit().putInt("reminder_day", day).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Every key press gives focus back to the game view.
        findViewById(R.id.game_view).requestFocus();
        // handling back button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back check is posted to the libgdx render thread, where the current screen is
            // read and changed.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    BaseScreen screen = game.getScreen();
                    // Back only moves on from the SLOT_4 screen, to MainMenuScreen on tablets and
                    // MainScreen otherwise; on any other screen the press does nothing.
                    if (screen != null && screen.screenId == BaseScreen.Selection.SLOT_4) {
                        screen.transitionTo(Platform.isTabletDevice() ? new MainMenuScreen(game) : new MainScreen(game));

                    }
                }
            });
            // Returning true consumes back, so it never finishes the activity.
            return true;
        } else {
            // processing other keys in default way based on app part
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

    /**
     * Holds focus on AndroidGraphics object. This is needed because otherwise
     * when keyboard miss focus we lost focus on AndroidGraphics and aren't able to catch "Back" button click event.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // preventing Android stuff from stealing focus from AndroidGraphics object for correct "Back" button click
        // handling
        super.onWindowFocusChanged(true);
    }
}
