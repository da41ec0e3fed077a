package app.core;

/**
 * Selection state common for all components on the current screen.
 */
public class SelectionState {

    /**
     * Index of the selected item, or -1 if none.
     */
    public int index = -1;

    /**
     * The current selection status.
     */
    public boolean active = false;

    /**
     * Clears the index and active status.
     */
    public void reset() {
        // -1 is the "nothing selected" value.
        index = -1;
        active = false;
    }
}
