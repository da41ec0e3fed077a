/*
 * Drives the chord-set views end to end on every device in AppHost.DEVICES, reaching them from a
 * fresh start through the chord library: the phone opens a separate SetsScreen, while the tablet
 * toggles a book inside the library screen. The helpers read their views through the bridge that
 * ChordLibraryTest.bridge returns, so openSets or showSets must run before sets, row, rowTitle or
 * saveAs. Each test then checks three places that must agree: the ChordRepository singleton, the
 * deck's ChordButtons and the stored preferences. The last two tests work on stored sets directly,
 * without the set screens.
 */
package app.core;

import static app.core.AppHost.phone;
import static app.core.ChordLibraryTest.bridge;
import static app.core.ChordLibraryTest.firstStart;
import static app.core.ChordLibraryTest.openLibrary;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: chord sets (SetsScreen on a phone, ChordsScreen2's chord book on a tablet). */
@RunWith(RobolectricTestRunner.class)
public class ChordSetsTest {

    /** From the start through the menu and the library to the chord sets. */
    static AppHost openSets(String device) throws Exception {
        AppHost host = firstStart(device);
        showSets(host);
        return host;
    }

    /**
     * Waits until the list is attached, visible and has at least one row, and until both the edit
     * and default views are visible, so the taps that follow hit laid-out views.
     */
    static void showSets(AppHost host) throws Exception {
        openLibrary(host);
        if (phone()) {
            host.tap(host.named("button_songbook"));
            host.waitFor(SetsScreen.class);
        } else {
            // The tablet stays on the library screen and only toggles the book, so there is no
            // screen to wait for; the wait below covers both layouts.
            host.tap(host.named("btn_chordsbook"));
        }
        // sets(host) is checked for null first because it returns null until the list has a
        // parent.
        host.until(() -> sets(host) != null && sets(host).getVisibility() == View.VISIBLE && sets(host).getChildCount() > 0
                && bridge(host).chordEditView.getVisibility() == View.VISIBLE && bridge(host).chordDefaultView.getVisibility() == View.VISIBLE);
    }

    static RecyclerView sets(AppHost host) {
        RecyclerView list = bridge(host).chordListView;
        // A list without a parent counts as absent, which is how the persistence test proves the
        // views left with the screen.
        return list != null && list.getParent() != null ? list : null;
    }

    static View row(AppHost host, int position) {
        // Gives null for a position that is not laid out, so callers must pass a row that is on
        // screen.
        return sets(host).getLayoutManager().findViewByPosition(position);
    }

    static String rowTitle(AppHost host, int position) {
        View row = row(host, position);
        // Returning null instead of failing lets until() keep polling while the row is still
        // missing.
        return row == null ? null : ((TextView) row.findViewById(R.id.chordTitle)).getText().toString();
    }

    /** The chords of the deck's buttons, in order. */
    static List<Chord> deck(AppHost host) {
        List<Chord> out = new ArrayList<>();
        // Finds the first ChordPanel, then visits its ChordButtons in child order; the collected
        // list follows that order, so it can be compared with a set's chord Vector by equals.
        AppHost.actor(host.actor(ChordPanel.class, p -> true), ChordButton.class, b -> {
            out.add(b.chord);
            return false; // on through the whole panel
        });
        return out;
    }

    /** Tap the edit icon, type the name, confirm with the icon or the keyboard's action. */
    static void saveAs(AppHost host, String name, boolean keyboardAction) {
        View edit = bridge(host).chordEditView;
        host.tap(edit.findViewById(R.id.btn_edit));
        TextView text = edit.findViewById(R.id.editText);
        assertTrue(text.getVisibility() == View.VISIBLE && text.hasFocus());
        // Typing is skipped for an empty name, so the empty case only checks that the field opens
        // and closes.
        if (!name.isEmpty()) {
            for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(name.toCharArray())) {
                // Dispatching through the activity lets the focused field receive the keys as
                // keyboard input.
                host.activity.dispatchKeyEvent(e);
            }
        }
        // Also proves the field starts empty on every call, because a second save types a fresh
        // name into the same field.
        assertEquals(name, text.getText().toString());
        if (keyboardAction) {
            text.onEditorAction(EditorInfo.IME_ACTION_DONE);
            // A few frames let the app react to the editor action before the field is checked.
            host.frames(3);
        } else {
            host.tap(edit.findViewById(R.id.btn_edit));
        }
        // The field hides after either confirmation, also for a name that is refused.
        assertTrue(text.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aNamedDeckBecomesANewSetAtTheTopUnlessTheNameIsTakenDefaultOrEmpty() throws Exception {
        for (String device : AppHost.DEVICES) {
            AppHost host = openSets(device);
            ChordRepository repo = ChordRepository.getInstance();
            int count = repo.chordSets.size();
            saveAs(host, "Road trip", false);
            // A new set goes to index 0 of both the repository and the list.
            host.until(() -> "Road trip".equals(rowTitle(host, 0)) && repo.chordSets.size() == count + 1);
            ChordSet set = repo.chordSets.get(0);
            assertEquals(device, "Road trip", set.name);
            assertEquals(device, repo.alternateChords, set.chords);
            // Equal contents but a different Vector: the set keeps its own copy of
            // alternateChords, and the deck then shows that copy.
            assertNotSame(device, repo.alternateChords, set.chords);
            host.until(() -> repo.displayChords == set.chords);
            assertEquals(device, set.chords, deck(host));

            // A name that differs only in case from an existing one, and the name default, are
            // both refused with the same toast and add nothing.
            for (String name : new String[]{"ROAD TRIP", "default"}) {
                int toasts = ShadowToast.shownToastCount();
                saveAs(host, name, true);
                host.until(() -> ShadowToast.shownToastCount() > toasts);
                assertEquals(device, "This chord set is already added", ShadowToast.getTextOfLatestToast());
                assertEquals(device, count + 1, repo.chordSets.size());
            }
            int toasts = ShadowToast.shownToastCount();
            saveAs(host, "", false);
            // Ten frames give a toast time to appear before the count proves none came and no set
            // was added.
            host.frames(10);
            assertEquals(device, count + 1, repo.chordSets.size());
            assertEquals(device, toasts, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void aTappedRowOrTheDefaultViewLoadsItsSetIntoTheDeck() throws Exception {
        for (String device : AppHost.DEVICES) {
            AppHost host = openSets(device);
            ChordRepository repo = ChordRepository.getInstance();
            ChordSet set = repo.chordSets.get(1);
            // The set must differ from the current deck first, otherwise the wait below would pass
            // without a load.
            assertFalse(device, set.chords.equals(deck(host)));
            host.tap(row(host, 1));
            host.until(() -> set.chords.equals(deck(host)));
            // On the phone the set's name must also be shown on screen.
            assertTrue(device, repo.selectedSet == set && repo.displayChords == set.chords);
            if (phone()) assertTrue(ChordLibraryTest.shows(host, set.name));

            host.tap(bridge(host).chordDefaultView);
            host.until(() -> repo.alternateChords.equals(deck(host)));
            assertEquals(device, "default", repo.selectedSet.name);
            // The default view loads alternateChords into a separate Vector, not the same list.
            assertNotSame(device, repo.alternateChords, repo.displayChords);
        }
    }

    @Test
    public void aRowsIconDeletesItsSet() throws Exception {
        for (String device : AppHost.DEVICES) {
            AppHost host = openSets(device);
            ChordRepository repo = ChordRepository.getInstance();
            int count = repo.chordSets.size();
            ChordSet set = repo.chordSets.get(1);
            // The stringColor view inside a row acts as its delete icon.
            host.tap(row(host, 1).findViewById(R.id.stringColor));
            host.until(() -> sets(host).getChildCount() == count - 1);
            assertFalse(device, repo.chordSets.contains(set));
            // Every remaining row, in order, must carry the repository's name at the same index;
            // this expects all of them to be laid out.
            for (int i = 0; i < count - 1; i++) assertEquals(device, repo.chordSets.get(i).name, rowTitle(host, i));
        }
    }

    @Test
    public void theSetsAreKeptInThePreferencesAndReadBackAtTheNextStart() throws Exception {
        for (String device : AppHost.DEVICES) {
            AppHost host = openSets(device);
            saveAs(host, "Road trip", false);
            ChordRepository repo = ChordRepository.getInstance();
            host.until(() -> "Road trip".equals(rowTitle(host, 0)));
            List<String> names = new ArrayList<>();
            repo.chordSets.forEach(set -> names.add(set.name));
            // Kept in a local because its views are checked after sets(host) has already turned
            // null.
            ChordSetScreen bridge = bridge(host);
            if (phone()) {
                // Two BACK presses on the phone: SetsScreen to ChordsScreen, then to the main
                // screen below.
                host.key(KeyEvent.KEYCODE_BACK);
                host.waitFor(ChordsScreen.class);
            } else {
                // The chord book closes: the set views hide.
                host.tap(host.named("btn_chordsbook"));
                host.until(() -> bridge.chordListView.getVisibility() != View.VISIBLE);
                assertTrue(bridge.chordEditView.getVisibility() != View.VISIBLE && bridge.chordDefaultView.getVisibility() != View.VISIBLE);
            }
            host.key(KeyEvent.KEYCODE_BACK);
            host.waitFor(AppHost.mainScreen());
            // The set views are gone with the screen.
            assertTrue(device, sets(host) == null && bridge.chordEditView.getParent() == null && bridge.chordDefaultView.getParent() == null);
            SharedPreferences prefs = AppHost.prefs();
            assertEquals(device, names.size(), prefs.getInt("added_sets_count", 0));
            // Sets are stored as a count plus one JSON string per index, and the new set sits at
            // index 0.
            assertTrue(device, prefs.getString("added_sets0", "").contains("\"name\":\"Road trip\""));

            AppHost.start(device);
            List<String> read = new ArrayList<>();
            ChordRepository.getInstance().chordSets.forEach(set -> read.add(set.name));
            assertEquals(device, names, read);
            // After the restart, the first set's chords still equal the earlier alternateChords.
            assertEquals(device, repo.alternateChords, ChordRepository.getInstance().chordSets.get(0).chords);
        }
    }

    @Test
    public void aStoredSetWithANullChordIsKeptAndTheDeckStaysWholeWhenTheSetsShow() throws Exception {
        for (String device : AppHost.DEVICES) {
            AppHost host = firstStart(device);
            host.waitFor(AppHost.mainScreen());
            ChordRepository repo = ChordRepository.getInstance();
            // The Vector is copied so setting a null chord does not touch the repository's own
            // list.
            Vector<Chord> chords = new Vector<>(repo.displayChords);
            chords.set(0, null);
            Vector<ChordSet> stored = new Vector<>(repo.chordSets);
            stored.add(0, new ChordSet("Broken", chords));
            // Written straight into the same SharedPreferences the app reads, so the restart loads
            // the broken set.
            ChordPrefs.saveChordSets(stored, new AndroidPreferences(AppHost.prefs()));

            host = AppHost.start(device);
            showSets(host);
            ChordRepository read = ChordRepository.getInstance();
            assertEquals(device, stored.size(), read.chordSets.size());
            assertEquals(device, "Broken", read.chordSets.get(0).name);
            // The deck keeps its full length even though a stored set holds a null chord.
            assertEquals(device, chords.size(), read.displayChords.size());
        }
    }

    @Test
    public void aNullSetIsStoredAsNullAndKeepsItsPlace() throws Exception {
        // A separate preferences file keeps this check apart from the app's stored settings.
        Preferences prefs = new AndroidPreferences(RuntimeEnvironment.getApplication().getSharedPreferences("sets", 0));
        Vector<ChordSet> sets = new Vector<>();
        sets.add(null);
        sets.add(new ChordSet("Road trip", new Vector<Chord>()));
        ChordPrefs.saveChordSets(sets, prefs);
        assertEquals(2, prefs.getInteger("added_sets_count"));
        // A null set is written as the string null and still counts toward added_sets_count.
        assertEquals("null", prefs.getString("added_sets0"));
        Vector<ChordSet> read = ChordPrefs.loadSavedSets(prefs);
        assertEquals(2, read.size());
        // Reading back keeps the null at index 0, so later sets keep their indexes.
        assertEquals(null, read.get(0));
        assertEquals("Road trip", read.get(1).name);
    }
}
