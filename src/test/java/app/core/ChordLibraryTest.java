package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: the chord library (ChordsScreen on a phone, ChordsScreen2 on a tablet) and the strum deck. */
@RunWith(RobolectricTestRunner.class)
public class ChordLibraryTest {
    static final String[] DEVICES = {AppHost.PHONE, AppHost.TABLET};

    static boolean phone() {
        return !Platform.isPaused();
    }

    /** The first actor of the tree that matches. */
    @SuppressWarnings("unchecked")
    static <T extends Actor> T find(Group g, Predicate<Actor> p) {
        for (Actor a : g.getChildren()) {
            if (p.test(a)) return (T) a;
            Actor f = a instanceof Group ? find((Group) a, p) : null;
            if (f != null) return (T) f;
        }
        return null;
    }

    static <T extends Actor> T find(AppHost host, Predicate<Actor> p) {
        return find(host.screen().stage.getRoot(), p);
    }

    /** The screen's image button drawn with that atlas region. */
    static ImageButton button(AppHost host, String region) {
        return find(host, a -> a instanceof ImageButton && ((ImageButton) a).getStyle().imageUp instanceof TextureRegionDrawable
                && region.equals(((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) ((ImageButton) a).getStyle().imageUp).getRegion()).name));
    }

    /** A tap on the on-screen part of an actor, at a point of its own. */
    static void tap(AppHost host, Actor a, float x, float y) {
        Vector2 v = a.localToStageCoordinates(new Vector2(x, y));
        host.tap(Math.max(5, Math.min(v.x, Game.designWidth - 5)), Game.designHeight - Math.max(5, Math.min(v.y, Game.designHeight - 5)));
    }

    static void tap(AppHost host, Actor a) {
        tap(host, a, a.getWidth() / 2, a.getHeight() / 2);
    }

    /** A tap on an Android view through the activity's window. */
    static void tap(AppHost host, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        host.activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        host.activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.frames(3);
    }

    /** The Android side of the game (the bridge the screens call). */
    static ChordSetScreen bridge(AppHost host) {
        return (ChordSetScreen) host.game.loadListener;
    }

    /** From the start to the chord library through the main screen's menu, entry 2. */
    @SuppressWarnings("unchecked")
    static AbstractSlot openLibrary(AppHost host) throws Exception {
        host.waitFor((Class<BaseScreen>) (Class<?>) (phone() ? MainScreen.class : MainMenuScreen.class));
        host.key(KeyEvent.KEYCODE_MENU);
        MenuButton item = find(host, a -> a instanceof MenuButton && ((MenuButton) a).id == 2);
        host.until(() -> item.panel.shown && !item.panel.animating);
        tap(host, item);
        AbstractSlot library = host.waitFor((Class<AbstractSlot>) (Class<?>) (phone() ? ChordsScreen.class : ChordsScreen2.class));
        host.until(() -> list(host) != null && list(host).getChildCount() > 0);
        return library;
    }

    /** The Android chord list over the library, or null when it is not on the screen. */
    static RecyclerView list(AppHost host) {
        RecyclerView list = bridge(host).chordScrollList;
        return list != null && list.getParent() != null ? list : null;
    }

    static Chord diagramChord(AppHost host) {
        Actor d = find(host, a -> a instanceof FretboardPanel || a instanceof ChordPanel2);
        return d instanceof FretboardPanel ? ((FretboardPanel) d).chord : ((ChordPanel2) d).chord;
    }

    static boolean shows(AppHost host, String text) {
        return find(host, a -> a instanceof Label && a.isVisible() && text.contentEquals(((Label) a).getText())) != null;
    }

    static String title(Chord c) {
        return FileUtils.isEmpty(c.altName) ? c.name : c.name + " / " + c.altName;
    }

    /** Picks the root in the screen's picker and waits until the chord list starts at its first chord. */
    static void pickRoot(AppHost host, int index) throws Exception {
        ChordRepository repo = ChordRepository.getInstance();
        VerticalPicker picker = find(host, a -> a instanceof VerticalPicker);
        float h = picker.indicator.getHeight();
        tap(host, picker, picker.indicator.getWidth() / 2, (repo.chordNames.length - 1 - index + 0.5f) * h);
        int first = repo.chordIndexByName.get(repo.chordNames[index]);
        host.until(() -> ((LinearLayoutManager) list(host).getLayoutManager()).findFirstCompletelyVisibleItemPosition() == first);
    }

    /** Taps the chord of the Android list at that position and waits until the diagram shows it. */
    static Chord tapListChord(AppHost host, int position) throws Exception {
        View row = list(host).getLayoutManager().findViewByPosition(position);
        tap(host, row);
        Chord chord = ChordRepository.getInstance().primaryChords.get(position);
        host.until(() -> diagramChord(host) == chord);
        return chord;
    }

    @Test
    public void aPickedRootScrollsTheChordListAndATappedChordShowsItsDiagramAndTitle() throws Exception {
        for (String device : DEVICES) {
            AppHost host = AppHost.start(device);
            openLibrary(host);
            pickRoot(host, 3);
            Chord chord = tapListChord(host, ChordRepository.getInstance().chordIndexByName.get(ChordRepository.getInstance().chordNames[3]));
            assertTrue(device, shows(host, title(chord)));

            Chord inDeck = ChordRepository.getInstance().displayChords.get(1);
            tap(host, find(host, a -> a instanceof ChordButton && ((ChordButton) a).chord == inDeck));
            host.until(() -> diagramChord(host) == inDeck);
            assertTrue(device, shows(host, title(inDeck)));
        }
    }

    /** The captions of the diagram's visible finger/note labels. */
    static List<String> captions(AppHost host) {
        List<String> out = new ArrayList<>();
        Group d = find(host, a -> a instanceof FretboardPanel || a instanceof ChordPanel2);
        for (Actor a : d.getChildren()) {
            if (a instanceof CounterButton && a.isVisible()) {
                Label l = find((Group) a, x -> x instanceof Label);
                if (l.getText().length() > 0) out.add(l.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void aTappedDiagramPlaysItsChordOnTheChosenGuitarAndTheNoteButtonSwitchesFingersAndNotes() throws Exception {
        for (String device : DEVICES) {
            // The tablet plays the black guitar, as chosen in the settings of an earlier run.
            boolean black = !device.equals(AppHost.PHONE);
            RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, 0).edit()
                    .putString("guitar", black ? "BLACK" : "MAIN").commit();
            AppHost host = AppHost.start(device);
            openLibrary(host);
            pickRoot(host, 0);
            Chord chord = tapListChord(host, 0);
            Group diagram = find(host, a -> a instanceof FretboardPanel || a instanceof ChordPanel2);
            host.until(() -> diagram.getActions().size == 0);
            tap(host, diagram.getChildren().first());
            for (String sound : chord.stringSounds) {
                if (sound != null) {
                    assertTrue(device + " " + sound, AppHost.plays("sfx/general/" + (black ? sound.replace(".ogg", "_b.ogg") : sound)) > 0);
                }
            }
            assertFalse(device, captions(host).isEmpty());
            assertTrue(device, captions(host).stream().allMatch(s -> s.matches("\\d")));
            tap(host, button(host, "btn_note"));
            assertTrue(device, captions(host).stream().anyMatch(s -> s.matches("[A-G].*")));
            tap(host, button(host, "btn_note"));
            assertTrue(device, captions(host).stream().allMatch(s -> s.matches("\\d")));
        }
    }

    static final String PREFS = "com.example.ukulelefree";

    /** A start on a device that has not run the app before. */
    static AppHost firstStart(String device) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, 0).edit().clear().commit();
        return AppHost.start(device);
    }

    /** Shows the first chord of the Android list (from the start of a root on) that is not in the deck. */
    static Chord showNewChord(AppHost host) throws Exception {
        ChordRepository repo = ChordRepository.getInstance();
        for (int root = 0; ; root++) {
            pickRoot(host, root);
            LinearLayoutManager lm = (LinearLayoutManager) list(host).getLayoutManager();
            for (int p = lm.findFirstCompletelyVisibleItemPosition(); p <= lm.findLastCompletelyVisibleItemPosition(); p++) {
                if (!ChordRepository.contains(repo.primaryChords.get(p), repo.displayChords)) return tapListChord(host, p);
            }
        }
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        return find(toast.getView(), TextView.class).getText().toString();
    }

    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T f = find(((ViewGroup) v).getChildAt(i), cls);
            if (f != null) return f;
        }
        return null;
    }

    static boolean inDeck(AppHost host, Chord c) {
        return find(host, a -> a instanceof ChordButton && ((ChordButton) a).chord == c) != null;
    }

    /** BACK on the main screen and Yes in the exit dialog. */
    static void exit(AppHost host) throws Exception {
        host.key(KeyEvent.KEYCODE_BACK);
        host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : dialog.findViewById(R.id.bottomLeft)).performClick();
        host.until(() -> host.activity.isFinishing());
    }

    @Test
    public void theAddAndDeleteButtonsEditTheDeckUpToItsLimitAndTheDeckIsThereAtTheNextStart() throws Exception {
        for (String device : DEVICES) {
            AppHost host = firstStart(device);
            openLibrary(host);
            ChordRepository repo = ChordRepository.getInstance();
            int limit = phone() ? 10 : 14;
            Chord added = null;
            while (repo.displayChords.size() < limit) {
                Chord chord = showNewChord(host);
                added = added == null ? chord : added;
                tap(host, button(host, "button_add"));
                host.until(() -> inDeck(host, chord));
            }
            Chord extra = showNewChord(host);
            int toasts = ShadowToast.shownToastCount();
            tap(host, button(host, "button_add"));
            host.until(() -> ShadowToast.shownToastCount() > toasts);
            assertTrue(device + " " + toast(), toast().contains(String.valueOf(limit)));
            assertFalse(device, inDeck(host, extra));
            assertEquals(device, limit, repo.displayChords.size());

            Chord first = added;
            tap(host, find(host, a -> a instanceof ChordButton && ((ChordButton) a).chord == first));
            host.until(() -> diagramChord(host) == first);
            tap(host, button(host, "button_del"));
            host.until(() -> !inDeck(host, first));
            assertFalse(device, ChordRepository.contains(first, repo.displayChords));

            List<String> deck = new ArrayList<>();
            repo.displayChords.forEach(c -> deck.add(c.name));
            host.key(KeyEvent.KEYCODE_BACK);
            host.waitFor((Class<BaseScreen>) (Class<?>) (phone() ? MainScreen.class : MainMenuScreen.class));
            // The library saved the chord sets when it paused.
            assertEquals(device, repo.chordSets.size(), host.activity.getSharedPreferences(PREFS, 0).getInt("added_sets_count", -1));
            exit(host);

            AppHost.start(device);
            List<String> read = new ArrayList<>();
            ChordRepository.getInstance().displayChords.forEach(c -> read.add(c.name));
            assertEquals(device, deck, read);
        }
    }

    @Test
    public void backReturnsToTheMainScreenAndTakesTheChordListAway() throws Exception {
        for (String device : DEVICES) {
            AppHost host = AppHost.start(device);
            openLibrary(host);
            if (phone()) {
                host.key(KeyEvent.KEYCODE_BACK);
                host.waitFor(MainScreen.class);
            } else {
                tap(host, button(host, "btn_back"));
                host.waitFor(MainMenuScreen.class);
                assertEquals(null, list(host));
                openLibrary(host);
                host.key(KeyEvent.KEYCODE_BACK);
                host.waitFor(MainMenuScreen.class);
            }
            assertEquals(device, null, list(host));
        }
    }
}
