/*
 * Checks the settings screen reached from menu entry 3 on each device in AppHost.DEVICES:
 * openSettings starts the app and waits for SettingsScreen on a phone or OptionsScreen on a
 * tablet, and leave goes back with BACK or the on-screen button. Each test repeats its steps per
 * device, so state carried across passes, such as the vibrator shadow and the preferences, is
 * reset where a pass depends on it.
 */
package app.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.KeyEvent;

import app.core.Settings.GuitarType;
import com.flurry.android.FlurryAgent;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

/** Settings (issue 12): SettingsScreen on a phone, OptionsScreen on a tablet, from the menu's entry 3. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void theBlackGuitarChosenReloadsItsArtAndTheChordsSoundWithItsSounds() throws Exception {
        for (String device : AppHost.DEVICES) {
            AppHost host = openSettings(device);
            host.tap(host.screen().stage.getActors().get(1)); // the black guitar's picture
            assertEquals(GuitarType.BLACK, Settings.getInstance().guitarType);
            leave(host);
            // Picking a guitar sends the app back through a preloader, PreloaderScreen or
            // PreloaderScreen2 depending on the device, before the main screen returns.
            host.until(() -> host.screen() instanceof PreloaderScreen || host.screen() instanceof PreloaderScreen2);
            host.waitFor(AppHost.mainScreen());
            // Only the phone shows a black_deck actor.
            if (!Platform.isTabletDevice()) assertNotNull(host.named("black_deck"));
            int before = blackPlays();
            host.strum();
            // Play counts keep growing across passes, so the count is compared with the one taken
            // before the strum; a strum must play at least four black sounds.
            assertTrue(device, blackPlays() >= before + 4);
        }
    }

    @Test
    public void theTogglesTurnAnimationAndVibrationOnAndOffAndVibrationShowsOnlyWithAVibrator() throws Exception {
        for (String device : AppHost.DEVICES) {
            // A previous pass removes the vibrator, so its shadow is reset before the toggle is
            // expected.
            ShadowVibrator.reset();
            AppHost host = openSettings(device);
            Settings settings = Settings.getInstance();
            host.tap(host.named("button_anim_on"));
            assertFalse(settings.animationEnabled);
            host.tap(host.named("button_anim_on"));
            assertTrue(settings.animationEnabled);
            host.tap(host.named("button_vibro_on"));
            assertTrue(settings.vibrationEnabled);
            // Turning vibration on buzzes once for 100 ms.
            assertEquals(100, shadowOf(vibrator()).getMilliseconds());
            host.tap(host.named("button_vibro_on"));
            assertFalse(settings.vibrationEnabled);

            shadowOf(vibrator()).setHasVibrator(false);
            // Reopened so the screen is built again without a vibrator; only the animation toggle
            // remains.
            host = openSettings(device);
            assertNull(host.named("button_vibro_on"));
            assertNotNull(host.named("button_anim_on"));
        }
    }

    @Test
    public void changesAreLoggedOnLeavingSavedOnExitAndReadAtTheNextStart() throws Exception {
        for (String device : AppHost.DEVICES) {
            FlurryAgent.loggedEvents.clear();
            // Cleared preferences give the defaults, animation on and vibration off, which is why
            // the events below read on/off and off/on.
            AppHost.prefs().edit().clear().commit();
            AppHost host = openSettings(device);
            String suffix = Platform.isTabletDevice() ? "_tablet" : "_phone";
            host.tap(host.named("button_anim_on"));
            host.tap(host.named("button_vibro_on"));
            host.tap(host.screen().stage.getActors().get(1)); // the black guitar's picture
            leave(host);
            host.waitFor(AppHost.mainScreen());
            // These events are logged on leaving the screen, with a _tablet or _phone suffix.
            assertTrue(FlurryAgent.loggedEvents.contains("anim_state on/off" + suffix));
            assertTrue(FlurryAgent.loggedEvents.contains("vibro_state off/on" + suffix));

            host.exit();
            // Settings are saved on exit, possibly after exit returns, so the test waits until the
            // guitar key reads BLACK.
            host.until(() -> Settings.getInstance().preferences.getString("guitar", "").equals("BLACK"));
            assertFalse(Settings.getInstance().preferences.getBoolean("animation", true));

            AppHost.start(device); // the next start reads what Game reads: guitar type, vibration and animation
            assertEquals(GuitarType.BLACK, Settings.getInstance().guitarType);
            assertTrue(Settings.getInstance().vibrationEnabled);
            assertFalse(Settings.getInstance().animationEnabled);
        }
    }

    @Test
    public void backReturnsToTheMainScreen() throws Exception {
        for (String device : AppHost.DEVICES) {
            AppHost host = openSettings(device);
            leave(host);
            host.waitFor(AppHost.mainScreen());
        }
    }

    private static AppHost openSettings(String device) throws Exception {
        AppHost host = AppHost.startMain(device);
        host.menu(3);
        host.waitFor(AppHost.phone() ? SettingsScreen.class : OptionsScreen.class);
        return host;
    }

    /** BACK on a phone, the back button on a tablet. */
    private static void leave(AppHost host) {
        if (AppHost.phone()) host.key(KeyEvent.KEYCODE_BACK);
        else host.tap(host.named("button_back"));
    }

    private static Vibrator vibrator() {
        return (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /** How many times the black guitar's sounds (the "_b" files) played. */
    private static int blackPlays() {
        int n = 0;
        // Lists the asset folder relative to the working directory, so the tests must run from the
        // module root; every file ending in _b.ogg counts.
        for (String f : new File("src/main/assets/sfx/general").list()) {
            if (f.endsWith("_b.ogg")) n += AppHost.plays(f);
        }
        return n;
    }
}
