package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ukulele.java.google.free.FreePhoneActivity;

/** The jobs of the main screen, on a phone (MainScreen) and a tablet (MainMenuScreen). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    private static final String[] DEVICES = {AppHost.PHONE, AppHost.TABLET};

    @Test
    public void strumPlaysEachStringOnceVibratesAndAnimates() throws Exception {
        prefs().putBoolean("vibration", true).commit();
        for (String device : DEVICES) {
            AppHost host = main(device);
            strum(host);
            for (String sound : ChordRepository.getInstance().defaultChord.stringSounds) {
                assertEquals(sound, 1, plays(sound));
            }
            Vibrator vibrator = (Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE);
            assertNotNull(shadowOf(vibrator).getPattern());
            assertTrue(((AnimatedTile) find(host, a -> a instanceof AnimatedTile)).primaryImage.hasActions());
        }
    }

    @Test
    public void chordButtonGivesTheStringsItsSoundsAndCrossesMutedOnes() throws Exception {
        // A deck saved by an earlier run: one chord with its first string muted.
        prefs().putString("added_chords", "[{\"name\":\"Dm\",\"strings\":[{\"mPosition\":-1},{\"mPosition\":2},"
                + "{\"mPosition\":1},{\"mPosition\":0}],\"stringSounds\":[null,\"f4.ogg\",\"d4.ogg\",\"b4.ogg\"]}]").commit();
        for (String device : DEVICES) {
            AppHost host = main(device);
            tap(host, find(host, a -> a instanceof ChordButton));
            strum(host);
            assertEquals(0, plays("a4.ogg"));
            for (String sound : new String[]{"f4.ogg", "d4.ogg", "b4.ogg"}) assertEquals(1, plays(sound));
            Object cross = host.screen().atlas.findRegion("label_cross");
            assertEquals(1, count(host.screen().stage.getRoot(), a -> a.isVisible() && a instanceof Image
                    && ((Image) a).getDrawable() instanceof TextureRegionDrawable
                    && ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() == cross));
        }
    }

    @Test
    public void heldPatternPlaysItsSweepsUntilReleased() throws Exception {
        for (String device : DEVICES) {
            AppHost host = main(device);
            SlidePanel2 panel = (SlidePanel2) find(host, a -> a instanceof SlidePanel2);
            if (panel != null) {
                tap(host, panel.frontImage);
                host.frames(50);
            }
            String[] sounds = ChordRepository.getInstance().defaultChord.stringSounds;
            Actor boy1 = find(host, a -> a instanceof ChordPatternButton);
            touch(host, boy1, MotionEvent.ACTION_DOWN);
            // boy1 is four sweeps from the last string to the first, half a second apart.
            host.until(() -> plays(sounds[0]) >= 2);
            assertTrue(plays(sounds[3]) >= 2 && plays(sounds[1]) >= 2);
            touch(host, boy1, MotionEvent.ACTION_UP);
            host.frames(2);
            int played = plays(sounds[3]);
            host.frames(60);
            assertEquals(played, plays(sounds[3]));
        }
    }

    private static AppHost main(String device) throws Exception {
        AppHost host = AppHost.start(device);
        host.waitFor(mainScreen(device));
        return host;
    }

    private static Class<? extends BaseScreen> mainScreen(String device) {
        return device.equals(AppHost.PHONE) ? MainScreen.class : MainMenuScreen.class;
    }

    private static android.content.SharedPreferences.Editor prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.example.ukulelefree", Context.MODE_PRIVATE).edit();
    }

    private static int plays(String sound) {
        try {
            return AppHost.plays("sfx/general/" + sound);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A drag across all the strings, from one side of the strings to the other. */
    private static void strum(AppHost host) {
        boolean phone = Game.designWidth < Game.designHeight;
        for (int i = 0; i <= 30; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 30 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            if (phone) host.touch(action, 700 - i * 22, 600);
            else host.touch(action, 640, 580 - i * 13);
        }
        host.frames(3);
    }

    private static Actor find(AppHost host, Predicate<Actor> test) {
        return find(host.screen().stage.getRoot(), test);
    }

    private static Actor find(Actor actor, Predicate<Actor> test) {
        if (test.test(actor)) return actor;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = find(child, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int count(Actor actor, Predicate<Actor> test) {
        int n = test.test(actor) ? 1 : 0;
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) n += count(child, test);
        return n;
    }

    /** A touch near the left edge of the actor, halfway up (design coordinates, y down). */
    private static void touch(AppHost host, Actor actor, int action) {
        Vector2 p = actor.localToStageCoordinates(new Vector2(Math.min(30, actor.getWidth() / 2), actor.getHeight() / 2));
        host.touch(action, p.x, Game.designHeight - p.y);
    }

    private static void tap(AppHost host, Actor actor) {
        touch(host, actor, MotionEvent.ACTION_DOWN);
        host.frame();
        touch(host, actor, MotionEvent.ACTION_UP);
        host.frames(2);
    }
}
