/*
 * Drives the chord finder on both device profiles as a user would: from the library's search
 * button, taps on the FireBoard's frets, then checks the found/not-found panel, the add button,
 * the string captions, the sounds played and the naming dialog that saves a new chord. openFinder
 * and searchFromLibrary set the host, library and finder fields, and every helper reads them, so
 * each test must call openFinder before fret, panel or caption. Phone and tablet use different
 * screen classes and button field names, and AppHost.phone() chooses between them.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChordFindTest {
    /**
     * This is the exact panel text when the fretted shape matches no known chord.
     */
    private static final String NOT_FOUND = "Not found, Add new chord ?";
    private AppHost host;
    private BaseScreen library;
    private ChordFindScreen finder;

    /** From the start: the menu's chords library, then the library's search button. */
    private void openFinder(String device) throws Exception {
        host = AppHost.start(device);
        ChordLibraryTest.openLibrary(host);
        searchFromLibrary();
    }

    private void searchFromLibrary() throws Exception {
        boolean phone = AppHost.phone();
        // AppHost.field reads the button by its field name because the two library classes name it
        // differently.
        library = host.waitFor(phone ? ChordsScreen.class : ChordsScreen2.class);
        host.tap((Actor) AppHost.field(library, phone ? "searchButton" : "btnSearch"));
        finder = host.waitFor(phone ? ChordsFindScreen.class : ChordsFindScreen2.class);
    }

    /** Taps string s (0 = the rightmost column) on its fret 1-11, or on the top strip (0: mute / open). */
    private void fret(int s, int fret) {
        FireBoard board = finder.fireBoard;
        FireBoard.Column c = board.columns[s];
        // x is the column's centre in board coordinates, where y grows upward. Frets sit 128 apart
        // from fret 11 at y 198, so fret 1 is at 1478 and fret 3 at 198 + 8 * 128 = 1222. Fret 0
        // taps the strip 53 below the board's top edge.
        host.tapAt(board, c.getX() + c.getWidth() / 2, fret == 0 ? board.getHeight() - 53 : 198 + (11 - fret) * 128);
    }

    private String panel() {
        // The panel's second child is the label that holds the chord name or the not-found text.
        return ((Label) finder.notFoundPanel.getChildren().get(1)).getText().toString();
    }

    private String caption(int s) {
        // The caption label is the first child of the second child of the column's onLabel.
        Group text = (Group) finder.fireBoard.columns[s].onLabel.getChildren().get(1);
        return ((Label) text.getChildren().get(0)).getText().toString();
    }

    @Test
    public void frettingAShapeNamesItOrOffersToAddIt() throws Exception {
        for (String device : AppHost.DEVICES) {
            openFinder(device);
            fret(0, 3); // ukulele C: A string on fret 3, the others open
            assertEquals("C", panel());
            // A slow drag from that fret, a few pixels a move, scrolls the board and frets nothing.
            FireBoard.Column column = finder.fireBoard.columns[0];
            // This converts the fret-3 point (y 1222) to stage coordinates, so the drag starts on
            // the fret already marked.
            Vector2 at = finder.fireBoard.localToStageCoordinates(new Vector2(column.getX() + column.getWidth() / 2, 198 + 8 * 128));
            // The y is flipped from the stage's bottom-up axis to a top-down one before dragging.
            // The drag moves only along y.
            host.slowDrag(at.set(at.x, Game.designHeight - at.y), 0, 12);
            assertEquals(device, "C", panel());
            // A shape that names a known chord cannot be added again, so the add button stays
            // disabled.
            assertTrue(finder.addChordButton.isDisabled());
            assertEquals("3", caption(0)); // the finger
            host.tap(finder.noteToggleButton);
            assertEquals("C5", caption(0)); // the note
            host.tap(finder.noteToggleButton);
            assertEquals("3", caption(0));
            // Fret 5 on the same string replaces fret 3, which gives a shape with no name, so the
            // panel and the button both change.
            fret(0, 5);
            assertEquals(NOT_FOUND, panel());
            assertFalse(finder.addChordButton.isDisabled());
        }
    }

    @Test
    public void thePlayButtonPlaysTheMarkedShape() throws Exception {
        // These are the four sounds of the C shape. String 0 on fret 3 is c5, the note its caption
        // showed.
        String[] c = {"sfx/general/c5.ogg", "sfx/general/e4.ogg", "sfx/general/c4.ogg", "sfx/general/g4.ogg"};
        for (String device : AppHost.DEVICES) {
            openFinder(device);
            fret(0, 3);
            int[] before = new int[c.length];
            // Counts are taken before the tap because earlier devices in the loop have already
            // played some of these files. Each file must then be played exactly once more.
            for (int i = 0; i < c.length; i++) before[i] = AppHost.plays(c[i]);
            host.tap(finder.playButton);
            for (int i = 0; i < c.length; i++) assertEquals(c[i], before[i] + 1, AppHost.plays(c[i]));
        }
    }

    /**
     * This taps add and returns the dialog it opens, after checking its title against the i18n
     * string enter_chord_name.
     */
    private AlertDialog nameDialog() {
        host.tap(finder.addChordButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(host.game.i18nStrings.bundle.get("enter_chord_name"), shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    /**
     * This types the name into the dialog's EditText and presses OK. The two frames let the screen
     * take in the result before the caller checks it.
     */
    private void ok(AlertDialog dialog, String name) {
        EditText text = (EditText) shadowOf(dialog).getView();
        text.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.frames(2);
    }

    @Test
    public void aNewShapeIsSavedUnderTheNameGiven() throws Exception {
        openFinder(AppHost.PHONE);
        ChordRepository repository = ChordRepository.getInstance();
        int chords = repository.primaryChords.size();
        fret(0, 5);
        fret(3, 0); // G string muted: 5, 0, 0, x
        ok(nameDialog(), "My chord"); // the filter drops a name with a space whole
        // Nothing is saved, and the add button stays enabled for another try.
        assertEquals(chords, repository.chordDao.getAllChords().size());
        assertFalse(finder.addChordButton.isDisabled());
        // The name given as Augmented is saved and shown as Augment, as the next assertions
        // require.
        ok(nameDialog(), "Augmented");
        assertEquals("Augment", panel());
        assertTrue(finder.addChordButton.isDisabled());
        assertEquals(chords + 1, repository.primaryChords.size());
        Chord saved = repository.chordDao.getAllChords().lastElement();
        assertEquals("Augment", saved.name);
        int[] frets = new int[4];
        for (int i = 0; i < 4; i++) frets[i] = saved.strings[i].position;
        // Frets are read in string order 0 to 3, and the muted string is stored as position -1.
        assertEquals("[5, 0, 0, -1]", java.util.Arrays.toString(frets));
        host.tap(finder.backButton);
        host.waitFor(ChordsScreen.class);
        RecyclerView list = host.activity.findViewById(R.id.fret_view);
        // The library's Android list shows the new chord as one more row.
        assertEquals(chords + 1, list.getAdapter().getItemCount());

        // The next start reads it back from the database: the same shape finds it.
        openFinder(AppHost.TABLET);
        fret(0, 5);
        fret(3, 0);
        assertEquals("Augment", panel());
        // Cancel or BACK in the dialog save nothing.
        fret(0, 6);
        // Cancel leaves the shape unsaved, so the add button stays enabled.
        nameDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.frames(2);
        assertFalse(finder.addChordButton.isDisabled());
        AlertDialog dialog = nameDialog();
        // A KEYCODE_BACK down and up pair is sent to the dialog, as a hardware key press would
        // send it.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.frames(2);
        assertFalse(dialog.isShowing());
        assertFalse(finder.addChordButton.isDisabled());
        // The stored count is still one more than at the start after both the cancel and the BACK.
        assertEquals(chords + 1, ChordRepository.getInstance().chordDao.getAllChords().size());
    }

    @Test
    public void theBackButtonAndBackReturnToTheLibrary() throws Exception {
        for (String device : AppHost.DEVICES) {
            openFinder(device);
            host.tap(finder.backButton);
            searchFromLibrary();
            host.key(KeyEvent.KEYCODE_BACK);
            // library.getClass() is whichever library class searchFromLibrary waited for on this
            // device.
            host.waitFor(library.getClass());
        }
    }
}
