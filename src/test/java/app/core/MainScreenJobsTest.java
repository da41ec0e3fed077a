/*
 * Checks the main screen's jobs on each device through AppHost: strumming, chord buttons, held
 * patterns, the menu and its screens, the rate, paid-version and exit dialogs, and BACK from a
 * native list. Preferences are written before startMain, so the started app sees them, and
 * plays(sound) counts how often a sound file played. The touch helper turns a point on an actor
 * into a screen touch, picks sends a burst of taps within one frame, and the dialog helpers pick
 * the latest showing dialog from ShadowDialog, skipping the interstitial ad.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.core.AppHost.plays;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The jobs of the main screen (issue 7), on a phone (MainScreen) and a tablet (MainMenuScreen). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    @Test
    public void strumPlaysEachStringOnceVibratesAndAnimates() throws Exception {
        // Vibration is turned on before any start, so the vibrator check below has a pattern to
        // find.
        AppHost.prefs().edit().putBoolean("vibration", true).commit();
        for (String device : AppHost.DEVICES) {
            AppHost host = AppHost.startMain(device);
            host.strum();
            // A count of exactly 1 per sound means each string of the default chord sounded once
            // in a single strum.
            for (String sound : ChordRepository.getInstance().defaultChord.stringSounds) assertEquals(sound, 1, plays(sound));
            assertNotNull(shadowOf((Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
            // The first AnimatedTile found must have actions running on its primary image after
            // the strum.
            assertTrue(host.actor(AnimatedTile.class, t -> true).primaryImage.hasActions());
        }
    }

    @Test
    public void chordButtonGivesTheStringsItsSoundsAndCrossesMutedOnes() throws Exception {
        // A deck saved by an earlier run: one chord with its first string muted.
        AppHost.prefs().edit().putString("added_chords", "[{\"name\":\"Dm\",\"strings\":[{\"mPosition\":-1},{\"mPosition\":2},"
                + "{\"mPosition\":1},{\"mPosition\":0}],\"stringSounds\":[null,\"f4.ogg\",\"d4.ogg\",\"b4.ogg\"]}]").commit();
        for (String device : AppHost.DEVICES) {
            AppHost host = AppHost.startMain(device);
            // The stored deck holds one chord, so the first ChordButton is Dm.
            host.tap(host.actor(ChordButton.class, b -> true));
            host.strum();
            assertEquals(0, plays("a4.ogg")); // the muted string's sound before the chord
            for (String sound : new String[]{"f4.ogg", "d4.ogg", "b4.ogg"}) assertEquals(1, plays(sound));
            // A one-element array lets the lambda below increment the count.
            int[] crosses = {0};
            host.actor(Image.class, i -> {
                if (i.isVisible() && "label_cross".equals(AppHost.region(i))) crosses[0]++;
                // Returning false keeps the search going through every Image.
                return false;
            });
            // One visible cross, for the one muted string.
            assertEquals(1, crosses[0]);
        }
    }

    @Test
    public void heldPatternPlaysItsSweepsUntilReleased() throws Exception {
        for (String device : AppHost.DEVICES) {
            AppHost host = AppHost.startMain(device);
            SlidePanel2 panel = host.actor(SlidePanel2.class, p -> true); // the phone's pattern panel
            // Only the phone has this panel: it is opened and left to finish its animation before
            // its buttons are touched, and on the tablet panel is null.
            if (panel != null) {
                host.tap(panel.frontImage);
                host.until(() -> panel.shown && !panel.animating);
            }
            String[] sounds = ChordRepository.getInstance().defaultChord.stringSounds;
            Actor boy1 = host.actor(ChordPatternButton.class, b -> true);
            touch(host, boy1, MotionEvent.ACTION_DOWN);
            // boy1 (data/fight_list.json) is four sweeps from the last string to the first, half a second apart.
            host.until(() -> plays(sounds[0]) >= 2);
            assertTrue(plays(sounds[3]) >= 2 && plays(sounds[1]) >= 2);
            touch(host, boy1, MotionEvent.ACTION_UP);
            // Two frames let the release take effect before the count is taken.
            host.frames(2);
            int played = plays(sounds[3]);
            host.frames(60);
            // Sixty more frames add no play of the last string's sound, so the pattern stopped
            // when the button was released.
            assertEquals(played, plays(sounds[3]));
        }
    }

    @Test
    public void menuOpensClosesAndItsEntriesOpenTheScreensOfTheLayout() throws Exception {
        // Entries 1 solo, 2 chord library, 3 choose a guitar, 4 more apps; the solo screen's entry 0 leads back.
        Object[][] layouts = {
                {AppHost.PHONE, SoloScreen.class, ChordsScreen.class, SettingsScreen.class, MoreAppsScreen2.class},
                {AppHost.TABLET, ExitScreen.class, ChordsScreen2.class, OptionsScreen.class, MoreAppsScreen.class}};
        // Each layout holds the device at index 0 and the screen expected for menu ids 1 to 4
        // after it.
        for (Object[] layout : layouts) {
            AppHost host = AppHost.startMain((String) layout[0]);
            CompositeTrigger menu = host.actor(CompositeTrigger.class, m -> m instanceof SlidePanel || m instanceof MenuTable);
            // MenuTable keeps its handle as child 1 of its table, the other kind as its own child
            // 0.
            host.tap(menu instanceof MenuTable ? menu.table.getChild(1) : menu.getChild(0)); // the handle
            host.until(() -> menu.shown && !menu.animating);
            // MENU closes the menu the handle opened.
            host.key(KeyEvent.KEYCODE_MENU);
            host.until(() -> !menu.shown && !menu.animating);
            for (int id = 1; id < layout.length; id++) {
                host.menu(id);
                host.waitFor((Class<? extends BaseScreen>) layout[id]);
                // The screen opened by entry 1 is left through its own entry 0; the others through
                // BACK.
                if (id == 1) host.menu(0);
                else host.key(KeyEvent.KEYCODE_BACK);
                host.waitFor(AppHost.mainScreen());
            }
        }
    }

    @Test
    public void menuPicksBringTheRateDialogAt7And15AndOnceRatedThePaidVersionDialog() throws Exception {
        for (String device : AppHost.DEVICES) {
            AppHost host = AppHost.startMain(device);
            host.key(KeyEvent.KEYCODE_MENU);
            CompositeTrigger menu = host.actor(CompositeTrigger.class, m -> true);
            host.until(() -> menu.shown && !menu.animating);
            // Entry 3 is tapped for every pick; each tap counts toward the dialog thresholds.
            Actor entry = host.actor(MenuButton.class, b -> b.id == 3);
            // Quick taps, a burst a frame: the menu takes them all while the screen fades out (the stage
            // steps at most 1/30 s a frame, so the fade lasts 15 frames or more).
            picks(host, entry, 7);
            Dialog rate = bridgeDialog();
            host.answer(rate, false);
            assertFalse(rate.isShowing());
            assertFalse(Settings.getInstance().isRated);
            // Eight more make 15 picks and bring the rate dialog again; yes sets isRated and opens
            // the store page.
            picks(host, entry, 8);
            host.answer(bridgeDialog(), true);
            assertTrue(Settings.getInstance().isRated);
            assertTrue(shadowOf(host.activity).getNextStartedActivity().getDataString().startsWith("market://details?id=com.example.ukulelefree"));
            picks(host, entry, 6); // 21: rated, a multiple of 7, a free build for the store
            Dialog promo = bridgeDialog();
            // Six more make 21; once rated, the dialog at that count is a different one and opens
            // the paid app's store page, after which menuSelections is back to 0.
            assertTrue(promo != rate);
            host.answer(promo, true);
            Intent paid = shadowOf(host.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, paid.getAction());
            assertTrue(paid.getDataString().startsWith("market://details?id=com.example.ukulele.pro"));
            assertEquals(0, Settings.getInstance().menuSelections);
        }
    }

    @Test
    public void onceRatedThePicksBringNoPaidVersionDialogWhileThePaidVersionIsInstalled() throws Exception {
        // The paid app is installed and the app is already rated before the first start.
        AppHost.install("com.example.ukulele.pro");
        AppHost.prefs().edit().putBoolean("is_rated", true).commit();
        for (String device : AppHost.DEVICES) {
            AppHost host = AppHost.startMain(device);
            host.key(KeyEvent.KEYCODE_MENU);
            CompositeTrigger menu = host.actor(CompositeTrigger.class, m -> true);
            host.until(() -> menu.shown && !menu.animating);
            picks(host, host.actor(MenuButton.class, b -> b.id == 3), 7); // rated: the 7th pick asks for the paid-version dialog
            // The counter is reset after the seventh pick even though no dialog may show.
            assertEquals(0, Settings.getInstance().menuSelections); // it was asked for
            assertNull(shownBridgeDialog());
        }
    }

    @Test
    public void backOpensTheExitDialogWhoseNoClosesItAndYesSavesAndEndsTheApp() throws Exception {
        for (String device : AppHost.DEVICES) {
            AppHost host = AppHost.startMain(device);
            host.key(KeyEvent.KEYCODE_BACK);
            Dialog dialog = bridgeDialog();
            // No closes the exit dialog and leaves the app running.
            host.answer(dialog, false);
            assertFalse(dialog.isShowing());
            host.key(KeyEvent.KEYCODE_BACK);
            host.answer(bridgeDialog(), true);
            // Yes finishes the activity, kills the process and writes the stored state checked
            // below.
            host.until(() -> host.activity.isFinishing());
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            SharedPreferences prefs = AppHost.prefs();
            assertTrue(prefs.getBoolean("app_safe_exit", false));
            // A default of -1 tells a stored 0 apart from a missing key.
            assertEquals(0, prefs.getInt("more_shows_count", -1));
            assertEquals(0, prefs.getInt("more_clicked_apps", -1));
            assertEquals(1, prefs.getInt("app_start", 0)); // Settings.save()
            assertTrue(prefs.getString("added_chords", "").contains("\"name\":\"Am\""));
            assertEquals(ChordRepository.getInstance().chordSets.size(), prefs.getInt("added_sets_count", -1));
            // Clearing the preferences and the killed list gives the next device a clean start.
            prefs.edit().clear().commit();
            ShadowProcess.clearKilledProcesses();
        }
    }

    @Test
    public void androidBackWithTheNativeChordListFocusedSendsTheChordLibraryBackToTheMainScreen() throws Exception {
        for (String device : AppHost.DEVICES) {
            AppHost host = AppHost.startMain(device);
            host.menu(2);
            host.waitFor(AppHost.phone() ? ChordsScreen.class : ChordsScreen2.class);
            // A keyboard user moved the focus onto a row of the Android chord list: BACK reaches the activity.
            int list = AppHost.phone() ? R.id.fret_view : R.id.chord_list_view;
            // The first row of the native list must take the focus, so BACK reaches the activity
            // instead of the game view.
            assertTrue(((ViewGroup) host.activity.findViewById(list)).getChildAt(0).requestFocus());
            host.key(KeyEvent.KEYCODE_BACK);
            host.waitFor(AppHost.mainScreen());
            // After going back, the game view has the focus again.
            assertTrue(host.graphics.getView().hasFocus());
        }
    }

    /** A touch near the left edge of the actor, halfway up. */
    private static void touch(AppHost host, Actor actor, int action) {
        // x is 30 units in, or half the width for an actor narrower than 60, so a width of 40
        // gives x 20.
        Vector2 p = actor.localToStageCoordinates(new Vector2(Math.min(30, actor.getWidth() / 2), actor.getHeight() / 2));
        // The stage's y grows upward, so it is subtracted from Game.designHeight to give the
        // touch's downward y.
        host.touch(action, p.x, Game.designHeight - p.y);
    }

    /** Taps on the actor within one frame, then lets the bridge's dialogs show. */
    private static void picks(AppHost host, Actor actor, int count) {
        // All downs and ups are sent before any frame runs, so the app sees a burst within one
        // frame.
        for (int i = 0; i < count; i++) {
            touch(host, actor, MotionEvent.ACTION_DOWN);
            touch(host, actor, MotionEvent.ACTION_UP);
        }
        // One frame handles the taps, then host.idle() runs before the caller looks for dialogs.
        host.frame();
        host.idle();
    }

    /** The bridge's latest dialog (rate, paid version, exit), showing; not the interstitial ad. */
    private static Dialog bridgeDialog() {
        Dialog found = shownBridgeDialog();
        assertNotNull(found);
        return found;
    }

    /** The bridge's latest dialog that is showing, or null. */
    private static Dialog shownBridgeDialog() {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A later showing match replaces an earlier one, so the latest wins; the interstitial
            // is neither an AlertDialog nor holds bottomLeft, so it never matches.
            if (d.isShowing() && (d instanceof AlertDialog || d.findViewById(R.id.bottomLeft) != null)) found = d;
        }
        return found;
    }
}
