/*
 * Scrolls the chord list to the chord with the given name, posted from onItemSelected. Nothing
 * happens while chordScrollList is unset.
 */
package app.core;

import android.support.v7.widget.LinearLayoutManager;

final class ScrollToChordTask implements Runnable {

    final ChordSetScreen screen;
    final String name;

    ScrollToChordTask(ChordSetScreen screen, String name) {
        this.screen = screen;
        this.name = name;
    }

    @Override
    public final void run() {
        if (screen.chordScrollList != null) {
            // Stopping any fling first keeps it from moving the list after the jump.
            screen.chordScrollList.stopScroll();
            // Scroll
            ChordRepository repository = ChordRepository.getInstance();
            final int requiredPosition = repository.chordIndexByName.get(name);
            LinearLayoutManager linearManager = (LinearLayoutManager) screen.chordScrollList.getLayoutManager();
            // Offset 0 puts the chord's row at the top edge of the list.
            linearManager.scrollToPositionWithOffset(requiredPosition, 0);
        }
    }
}
