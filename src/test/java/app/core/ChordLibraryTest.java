/*
 * Tests the chord library on both device profiles through helpers that work across two UI layers:
 * the libGDX actors of the screen (root picker, chord diagram, ChordButton deck) and the Android
 * RecyclerView that the ChordSetScreen bridge lays over it. Results are checked against the
 * ChordRepository singleton's primaryChords, displayChords and chordSets, whose list positions
 * match the RecyclerView's rows. Settings are read through AppHost.prefs, and they carry over to
 * the next AppHost.start, so one test can change the deck, exit, start again and compare. The
 * static helpers, openLibrary among them, are also called from ChordFindTest.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.core.AppHost.phone;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: the chord library (ChordsScreen on a phone, ChordsScreen2 on a tablet) and the strum deck. */
@RunWith(RobolectricTestRunner.class)
public class ChordLibraryTest {
    /** The Android side of the game (the bridge the screens call). */
    static ChordSetScreen bridge(AppHost host) {
        // The game's loadListener is the Android-side ChordSetScreen. The chord list is reached
        // through it.
        return (ChordSetScreen) host.game.loadListener;
    }

    /** From the start to the chord library through the main screen's menu, entry 2. */
    static void openLibrary(AppHost host) throws Exception {
        host.waitFor(AppHost.mainScreen());
        host.menu(2);
        host.waitFor(phone() ? ChordsScreen.class : ChordsScreen2.class);
        // The list is filled after the screen appears, so the wait lasts until it is attached and
        // has rows.
        host.until(() -> list(host) != null && list(host).getChildCount() > 0);
    }

    /** The Android chord list over the library, or null when it is not on the screen. */
    static RecyclerView list(AppHost host) {
        RecyclerView list = bridge(host).chordScrollList;
        // A list that still exists but has no parent counts as gone. The back test depends on this
        // to see that the list was taken away.
        return list != null && list.getParent() != null ? list : null;
    }

    /** The chord diagram: FretboardPanel on a phone, ChordPanel2 on a tablet. */
    static Group diagram(AppHost host) {
        return host.actor(Group.class, a -> a instanceof FretboardPanel || a instanceof ChordPanel2);
    }

    static Chord diagramChord(AppHost host) {
        Actor d = diagram(host);
        return d instanceof FretboardPanel ? ((FretboardPanel) d).chord : ((ChordPanel2) d).chord;
    }

    static boolean shows(AppHost host, String text) {
        return host.actor(Label.class, l -> l.isVisible() && text.contentEquals(l.getText())) != null;
    }

    static String title(Chord c) {
        // For example, name C with altName CM gives "C / CM". When FileUtils.isEmpty says altName
        // is empty, the title is the name alone.
        return FileUtils.isEmpty(c.altName) ? c.name : c.name + " / " + c.altName;
    }

    /** Picks the root in the screen's picker and waits until the chord list starts at its first chord. */
    static void pickRoot(AppHost host, int index) throws Exception {
        ChordRepository repo = ChordRepository.getInstance();
        VerticalPicker picker = host.actor(VerticalPicker.class, a -> true);
        float h = picker.indicator.getHeight();
        // The indicator's height serves as one row's height, and rows are counted from the top,
        // with y growing upward. The tap lands mid-row. With 12 names and h = 40, index 3 gives
        // (12 - 1 - 3 + 0.5) * 40 = 340.
        host.tapAt(picker, picker.indicator.getWidth() / 2, (repo.chordNames.length - 1 - index + 0.5f) * h);
        // chordIndexByName gives the position in primaryChords of the first chord of that root.
        int first = repo.chordIndexByName.get(repo.chordNames[index]);
        // The wait lasts until the list has scrolled that chord to its first completely visible
        // row.
        host.until(() -> ((LinearLayoutManager) list(host).getLayoutManager()).findFirstCompletelyVisibleItemPosition() == first);
    }

    /** Taps the chord of the Android list at that position and waits until the diagram shows it. */
    static Chord tapListChord(AppHost host, int position) throws Exception {
        // findViewByPosition returns null for a row that is not laid out, so the position must
        // already be on screen. Callers make sure of this by picking its root first.
        host.tap(list(host).getLayoutManager().findViewByPosition(position));
        Chord chord = ChordRepository.getInstance().primaryChords.get(position);
        // The diagram is compared by identity with the repository's chord object, not by name.
        host.until(() -> diagramChord(host) == chord);
        return chord;
    }

    @Test
    public void aPickedRootScrollsTheChordListAndATappedChordShowsItsDiagramAndTitle() throws Exception {
        for (String device : AppHost.DEVICES) {
            AppHost host = AppHost.start(device);
            openLibrary(host);
            pickRoot(host, 3);
            Chord chord = tapListChord(host, ChordRepository.getInstance().chordIndexByName.get(ChordRepository.getInstance().chordNames[3]));
            assertTrue(device, shows(host, title(chord)));

            // This is the deck's second chord. Its ChordButton is found by the same object.
            Chord inDeck = ChordRepository.getInstance().displayChords.get(1);
            host.tap(host.actor(ChordButton.class, b -> b.chord == inDeck));
            host.until(() -> diagramChord(host) == inDeck);
            assertTrue(device, shows(host, title(inDeck)));
        }
    }

    /** The captions of the diagram's visible finger/note labels. */
    static List<String> captions(AppHost host) {
        List<String> out = new ArrayList<>();
        for (Actor a : diagram(host).getChildren()) {
            // Only visible CounterButtons count, and those whose label is empty are skipped, so an
            // unused string adds no caption.
            if (a instanceof CounterButton && a.isVisible()) {
                Label l = AppHost.actor(a, Label.class, x -> true);
                if (l.getText().length() > 0) out.add(l.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void aTappedDiagramPlaysItsChordOnTheChosenGuitarAndTheNoteButtonSwitchesFingersAndNotes() throws Exception {
        for (String device : AppHost.DEVICES) {
            // The tablet plays the black guitar, as chosen in the settings of an earlier run.
            boolean black = !device.equals(AppHost.PHONE);
            // The guitar is written and committed before the start, so the app reads it as it
            // starts.
            AppHost.prefs().edit().putString("guitar", black ? "BLACK" : "MAIN").commit();
            AppHost host = AppHost.start(device);
            openLibrary(host);
            pickRoot(host, 0);
            Chord chord = tapListChord(host, 0);
            Group diagram = diagram(host);
            // The diagram's actions must finish first, so the tap hits the diagram where it comes
            // to rest.
            host.until(() -> diagram.getActions().size == 0);
            host.tap(diagram.getChildren().first());
            String played = null;
            for (String sound : chord.stringSounds) {
                if (sound != null) {
                    // A black-guitar file is the same name with _b before the extension, so c4.ogg
                    // becomes c4_b.ogg. Null entries are skipped, and played ends as the last
                    // non-null sound.
                    played = black ? sound.replace(".ogg", "_b.ogg") : sound;
                    assertTrue(device + " " + sound, AppHost.plays(played) > 0);
                }
            }
            // A slow drag along the neck (across the phone's, down the tablet's), a few pixels a move, is no tap.
            int plays = AppHost.plays(played);
            host.slowDrag(AppHost.middle(diagram.getChildren().first()), phone() ? 12 : 0, phone() ? 0 : 12);
            host.until(() -> diagram.getActions().size == 0);
            // An unchanged count for that sound shows the drag played nothing.
            assertEquals(device, plays, AppHost.plays(played));
            assertFalse(device, captions(host).isEmpty());
            // Fingers show as single digits. One tap on btn_note shows note names starting with A
            // to G, and a second tap brings the digits back.
            assertTrue(device, captions(host).stream().allMatch(s -> s.matches("\\d")));
            host.tap(host.named("btn_note"));
            assertTrue(device, captions(host).stream().anyMatch(s -> s.matches("[A-G].*")));
            host.tap(host.named("btn_note"));
            assertTrue(device, captions(host).stream().allMatch(s -> s.matches("\\d")));
        }
    }

    /** A start on a device that has not run the app before. */
    static AppHost firstStart(String device) throws Exception {
        // With all settings cleared, the app starts with its default deck and no saved chord sets.
        AppHost.prefs().edit().clear().commit();
        return AppHost.start(device);
    }

    /** Shows the first chord of the Android list (from the start of a root on) that is not in the deck. */
    static Chord showNewChord(AppHost host) throws Exception {
        ChordRepository repo = ChordRepository.getInstance();
        // Only the completely visible rows after each root pick are scanned, and the search moves
        // on to the next root until a chord outside the deck is found.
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
        // A toast with its own view keeps its text in a TextView inside that view. Otherwise the
        // shadow's text of the latest toast is used.
        if (toast == null || toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        return AppHost.view(toast.getView(), TextView.class, t -> true).getText().toString();
    }

    static boolean inDeck(AppHost host, Chord c) {
        return host.actor(ChordButton.class, b -> b.chord == c) != null;
    }

    @Test
    public void theAddAndDeleteButtonsEditTheDeckUpToItsLimitAndTheDeckIsThereAtTheNextStart() throws Exception {
        for (String device : AppHost.DEVICES) {
            AppHost host = firstStart(device);
            openLibrary(host);
            ChordRepository repo = ChordRepository.getInstance();
            // The deck's limit is 10 chords on a phone and 14 on a tablet, and the refusal toast
            // must contain that number.
            int limit = phone() ? 10 : 14;
            Chord added = null;
            while (repo.displayChords.size() < limit) {
                Chord chord = showNewChord(host);
                // The first chord added is kept so that it can be deleted later.
                added = added == null ? chord : added;
                host.tap(host.named("button_add"));
                host.until(() -> inDeck(host, chord));
            }
            Chord extra = showNewChord(host);
            // The count is taken before the tap, so the wait ends only on a new toast and not on
            // an older one.
            int toasts = ShadowToast.shownToastCount();
            host.tap(host.named("button_add"));
            host.until(() -> ShadowToast.shownToastCount() > toasts);
            assertTrue(device + " " + toast(), toast().contains(String.valueOf(limit)));
            assertFalse(device, inDeck(host, extra));
            assertEquals(device, limit, repo.displayChords.size());

            Chord first = added;
            host.tap(host.actor(ChordButton.class, b -> b.chord == first));
            host.until(() -> diagramChord(host) == first);
            host.tap(host.named("button_del"));
            host.until(() -> !inDeck(host, first));
            assertFalse(device, ChordRepository.contains(first, repo.displayChords));

            List<String> deck = new ArrayList<>();
            // The names are kept before exit so that the next start's deck can be compared in
            // order.
            repo.displayChords.forEach(c -> deck.add(c.name));
            host.key(KeyEvent.KEYCODE_BACK);
            host.waitFor(AppHost.mainScreen());
            // The library saved the chord sets when it paused.
            assertEquals(device, repo.chordSets.size(), AppHost.prefs().getInt("added_sets_count", -1));
            host.exit();

            // The repository is fetched again after this start, so the comparison uses what the
            // new start read from the settings.
            AppHost.start(device);
            List<String> read = new ArrayList<>();
            ChordRepository.getInstance().displayChords.forEach(c -> read.add(c.name));
            assertEquals(device, deck, read);
        }
    }

    @Test
    public void backReturnsToTheMainScreenAndTakesTheChordListAway() throws Exception {
        for (String device : AppHost.DEVICES) {
            AppHost host = AppHost.start(device);
            openLibrary(host);
            // On a phone, BACK returns to MainScreen. On a tablet, both btn_back and BACK return
            // to MainMenuScreen, and the list must be gone after each of them.
            if (phone()) {
                host.key(KeyEvent.KEYCODE_BACK);
                host.waitFor(MainScreen.class);
            } else {
                host.tap(host.named("btn_back"));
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
