/*
 * On the libGDX thread, loads a set with id "default" built from a new Vector holding the
 * repository's alternate chords. Adding to or removing from the loaded list leaves alternateChords
 * unchanged.
 */
package app.core;

import java.util.Vector;

final class DefaultChordSetSelectTask implements Runnable {

    final DefaultChordSetClickListener clickListener;

    DefaultChordSetSelectTask(DefaultChordSetClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        BaseScreen.Listener listener = clickListener.adder.listener;
        ChordRepository repository = ChordRepository.getInstance();
        listener.onLoaded(new ChordSet("default", new Vector<Chord>(repository.alternateChords)));
    }
}
