/*
 * Keeps at most one ChordButton selected within a group. add and setButtons point each button back
 * at this list. A button asks canChange before it switches; turning one on records it as current
 * and switches the previous one off. select drives the same path from a Chord, and clear detaches
 * every button and resets the selection.
 */
package app.core;

import com.badlogic.gdx.utils.Array;

/**
 * Radio group of chord buttons: turning one on turns the previously selected one off, and the
 * selected button cannot be turned off by itself.
 */
public final class ChordList {
    public Array<ChordButton> buttons = new Array<ChordButton>();
    /**
     * Index in buttons of the selected button, -1 for none.
     */
    public int selectedIndex = -1;
    private ChordButton current;

    public ChordList() {}

    public ChordList(ChordButton[] buttons) {
        setButtons(buttons);
    }

    public void add(ChordButton button) {
        button.chordList = this;
        buttons.add(button);
        // A button that comes in selected takes over the selection.
        if (button.selected) {
            // Treated as if it had just turned on, so a button selected earlier is switched off
            // and selectedIndex moves to this one.
            canChange(button, true);
        }
    }

    /**
     * Detaches every button from the group.
     */
    public void clear() {
        for (ChordButton button : buttons) {
            button.chordList = null;
        }
        buttons.clear();
        current = null;
        selectedIndex = -1;
    }

    public void setButtons(ChordButton[] buttons) {
        clear();
        for (ChordButton button : buttons) {
            add(button);
        }
    }

    /**
     * Turns on the button of the chord, or turns the selection off when no button shows it.
     */
    public void select(Chord chord) {
        for (ChordButton button : buttons) {
            if (button.chord.equals(chord)) {
                // Only the first button whose chord equals the given one is turned on.
                button.setOn(true);
                return;
            }
        }
        ChordButton previous = current;
        current = null;
        selectedIndex = -1;
        if (previous != null) {
            previous.setOn(false);
        }
    }

    /**
     * Called by a button before it changes state.
     */
    public boolean canChange(ChordButton button, boolean on) {
        if (on) {
            ChordButton previous = current;
            current = button;
            // indexOf compares by identity, so a button that is not in buttons gives -1.
            selectedIndex = buttons.indexOf(button, true);
            if (previous != null && previous != button) {
                previous.setOn(false);
            }
            return true;
        }
        // Turning off is refused only for the current button; any other button may turn off, and
        // so may every button when nothing is selected.
        return button != current;
    }
}
