package app.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.core.Settings.GuitarType;
import com.flurry.android.FlurryAgent;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVibrator;

/** Settings (issue 12): SettingsScreen on a phone, OptionsScreen on a tablet, from the menu's entry 3. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String[] DEVICES = {AppHost.PHONE, AppHost.TABLET};

    @Test
    public void theBlackGuitarChosenReloadsItsArtAndTheChordsSoundWithItsSounds() throws Exception {
        for (String device : DEVICES) {
            AppHost host = openSettings(device);
            host.tap(host.screen().stage.getActors().get(1)); // the black guitar's picture
            assertEquals(GuitarType.BLACK, Settings.getInstance().guitarType);
            leave(host);
            host.until(() -> host.screen() instanceof PreloaderScreen || host.screen() instanceof PreloaderScreen2);
            host.waitFor(mainScreen());
            if (!Platform.isPaused()) assertNotNull(host.named("black_deck"));
            int before = blackPlays();
            strum(host);
            assertTrue(device, blackPlays() >= before + 4);
        }
    }

    @Test
    public void theTogglesTurnAnimationAndVibrationOnAndOffAndVibrationShowsOnlyWithAVibrator() throws Exception {
        for (String device : DEVICES) {
            ShadowVibrator.reset();
            AppHost host = openSettings(device);
            Settings settings = Settings.getInstance();
            host.tap(host.named("button_anim_on"));
            assertFalse(settings.animationEnabled);
            host.tap(host.named("button_anim_on"));
            assertTrue(settings.animationEnabled);
            host.tap(host.named("button_vibro_on"));
            assertTrue(settings.vibrationEnabled);
            assertEquals(100, shadowOf(vibrator()).getMilliseconds());
            host.tap(host.named("button_vibro_on"));
            assertFalse(settings.vibrationEnabled);

            shadowOf(vibrator()).setHasVibrator(false);
            host = openSettings(device);
            assertNull(host.named("button_vibro_on"));
            assertNotNull(host.named("button_anim_on"));
        }
    }

    @Test
    public void changesAreLoggedOnLeavingSavedOnExitAndReadAtTheNextStart() throws Exception {
        for (String device : DEVICES) {
            FlurryAgent.loggedEvents.clear();
            RuntimeEnvironment.getApplication().getSharedPreferences("com.example.ukulelefree", 0).edit().clear().commit();
            AppHost host = openSettings(device);
            String suffix = Platform.isPaused() ? "_tablet" : "_phone";
            host.tap(host.named("button_anim_on"));
            host.tap(host.named("button_vibro_on"));
            host.tap(host.screen().stage.getActors().get(1)); // the black guitar's picture
            leave(host);
            host.waitFor(mainScreen());
            assertTrue(FlurryAgent.loggedEvents.contains("anim_state on/off" + suffix));
            assertTrue(FlurryAgent.loggedEvents.contains("vibro_state off/on" + suffix));

            host.key(KeyEvent.KEYCODE_BACK); // the exit dialog; its first button confirms
            host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog exit = ShadowDialog.getLatestDialog();
            (exit instanceof AlertDialog ? ((AlertDialog) exit).getButton(DialogInterface.BUTTON_POSITIVE)
                    : exit.findViewById(com.dradario.guitar.R.id.bottomLeft)).performClick();
            host.until(() -> Settings.getInstance().preferences.getString("guitar", "").equals("BLACK"));
            assertFalse(Settings.getInstance().preferences.getBoolean("animation", true));

            AppHost.start(device); // the next start reads what Game reads: guitar type and vibration
            assertEquals(GuitarType.BLACK, Settings.getInstance().guitarType);
            assertTrue(Settings.getInstance().vibrationEnabled);
        }
    }

    @Test
    public void backReturnsToTheMainScreen() throws Exception {
        for (String device : DEVICES) {
            AppHost host = openSettings(device);
            leave(host);
            host.waitFor(mainScreen());
        }
    }

    private static AppHost openSettings(String device) throws Exception {
        AppHost host = AppHost.start(device);
        host.waitFor(mainScreen());
        host.menu(3);
        Class<? extends BaseScreen> settings = Platform.isPaused() ? OptionsScreen.class : SettingsScreen.class;
        host.waitFor(settings);
        return host;
    }

    /** BACK on a phone, the back button on a tablet. */
    private static void leave(AppHost host) {
        if (Platform.isPaused()) host.tap(host.named("button_back"));
        else host.key(KeyEvent.KEYCODE_BACK);
    }

    private static Class<? extends BaseScreen> mainScreen() {
        return Platform.isPaused() ? MainMenuScreen.class : MainScreen.class;
    }

    private static Vibrator vibrator() {
        return (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /** A finger drawn across all strings: across the phone's screen, down the tablet's. */
    private static void strum(AppHost host) {
        boolean tablet = Platform.isPaused();
        for (int i = 0; i <= 20; i++) {
            host.touch(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, tablet ? 640 : 10 + i * 35, tablet ? 10 + i * 39 : 500);
            host.frame();
        }
        host.touch(MotionEvent.ACTION_UP, tablet ? 640 : 710, tablet ? 790 : 500);
        host.frames(2);
    }

    /** How many times the black guitar's sounds (the "_b" files) played. */
    private static int blackPlays() throws Exception {
        int n = 0;
        for (String f : new File("src/main/assets/sfx/general").list()) {
            if (f.endsWith("_b.ogg")) n += AppHost.plays("sfx/general/" + f);
        }
        return n;
    }
}
