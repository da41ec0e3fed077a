/*
 * Runs on the libGDX thread after a row tap and passes the chord set at the tapped position to the
 * load listener.
 */
package app.core;

import java.util.Vector;

final class ChordListItemSelectTask implements Runnable {

    final ChordListItemClickListener clickListener;
    final int position;

    ChordListItemSelectTask(ChordListItemClickListener clickListener, int position) {
        this.clickListener = clickListener;
        this.position = position;
    }

    @Override
    public final void run() {
        ChordRepository repository = clickListener.repository;
        Vector<ChordSet> sets = repository.chordSets;
        // The index is read now, not at tap time, so it must still lie within the list.
        ChordSet selectedSet = sets.get(position);
        clickListener.adder.listener.onLoaded(selectedSet);
    }
}
