package app.core;

import static app.core.ChordLibraryTest.bridge;
import static app.core.ChordLibraryTest.button;
import static app.core.ChordLibraryTest.find;
import static app.core.ChordLibraryTest.firstStart;
import static app.core.ChordLibraryTest.openLibrary;
import static app.core.ChordLibraryTest.phone;
import static app.core.ChordLibraryTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: chord sets (SetsScreen on a phone, ChordsScreen2's chord book on a tablet). */
@RunWith(RobolectricTestRunner.class)
public class ChordSetsTest {

    /** From the start through the menu and the library to the chord sets. */
    static AppHost openSets(String device) throws Exception {
        AppHost host = firstStart(device);
        openLibrary(host);
        if (phone()) {
            tap(host, button(host, "button_songbook"));
            host.waitFor(SetsScreen.class);
        } else {
            tap(host, button(host, "btn_chordsbook"));
        }
        host.until(() -> sets(host) != null && sets(host).getVisibility() == View.VISIBLE && sets(host).getChildCount() > 0
                && bridge(host).chordEditView.getVisibility() == View.VISIBLE && bridge(host).chordDefaultView.getVisibility() == View.VISIBLE);
        return host;
    }

    static RecyclerView sets(AppHost host) {
        RecyclerView list = bridge(host).chordListView;
        return list != null && list.getParent() != null ? list : null;
    }

    static View row(AppHost host, int position) {
        return sets(host).getLayoutManager().findViewByPosition(position);
    }

    static String rowTitle(AppHost host, int position) {
        View row = row(host, position);
        return row == null ? null : ((TextView) row.findViewById(R.id.chordTitle)).getText().toString();
    }

    /** The chords of the deck's buttons, in order. */
    static List<Chord> deck(AppHost host) {
        List<Chord> out = new ArrayList<>();
        Group panel = find(host, a -> a instanceof ChordPanel);
        collect(panel, out);
        return out;
    }

    private static void collect(Group g, List<Chord> out) {
        for (Actor a : g.getChildren()) {
            if (a instanceof ChordButton) out.add(((ChordButton) a).chord);
            else if (a instanceof Group) collect((Group) a, out);
        }
    }

    /** Tap the edit icon, type the name, confirm with the icon or the keyboard's action. */
    static void saveAs(AppHost host, String name, boolean keyboardAction) {
        View edit = bridge(host).chordEditView;
        tap(host, edit.findViewById(R.id.btn_edit));
        TextView text = edit.findViewById(R.id.editText);
        assertTrue(text.getVisibility() == View.VISIBLE && text.hasFocus());
        if (!name.isEmpty()) {
            for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(name.toCharArray())) {
                host.activity.dispatchKeyEvent(e);
            }
        }
        assertEquals(name, text.getText().toString());
        if (keyboardAction) {
            text.onEditorAction(EditorInfo.IME_ACTION_DONE);
            host.frames(3);
        } else {
            tap(host, edit.findViewById(R.id.btn_edit));
        }
        assertTrue(text.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aNamedDeckBecomesANewSetAtTheTopUnlessTheNameIsTakenDefaultOrEmpty() throws Exception {
        for (String device : ChordLibraryTest.DEVICES) {
            AppHost host = openSets(device);
            ChordRepository repo = ChordRepository.getInstance();
            int count = repo.chordSets.size();
            saveAs(host, "Road trip", false);
            host.until(() -> "Road trip".equals(rowTitle(host, 0)) && repo.chordSets.size() == count + 1);
            ChordSet set = repo.chordSets.get(0);
            assertEquals(device, "Road trip", set.name);
            assertEquals(device, repo.alternateChords, set.chords);
            assertNotSame(device, repo.alternateChords, set.chords);
            host.until(() -> repo.displayChords == set.chords);
            assertEquals(device, set.chords, deck(host));

            for (String name : new String[]{"ROAD TRIP", "default"}) {
                int toasts = ShadowToast.shownToastCount();
                saveAs(host, name, true);
                host.until(() -> ShadowToast.shownToastCount() > toasts);
                assertEquals(device, "This chord set is already added", ShadowToast.getTextOfLatestToast());
                assertEquals(device, count + 1, repo.chordSets.size());
            }
            int toasts = ShadowToast.shownToastCount();
            saveAs(host, "", false);
            host.frames(10);
            assertEquals(device, count + 1, repo.chordSets.size());
            assertEquals(device, toasts, ShadowToast.shownToastCount());
        }
    }
}
