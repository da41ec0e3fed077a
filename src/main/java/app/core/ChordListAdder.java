/*
 * Builds the chord-set list when run as a task (ChordSetScreen posts it to its handler for call
 * 312). It wraps the repository's chord sets in an adapter and reports any set the adapter finds
 * matching to the listener. It then creates a vertical RecyclerView, stores it in
 * screen.chordListView and adds it to the activity's root layout. The click listener keeps this
 * adder and reads its screen and listener on each tap.
 */
package app.core;

import android.graphics.Point;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class ChordListAdder implements Runnable {

    final ChordSetScreen screen;
    final BaseScreen.Listener listener;
    final boolean visible;

    ChordListAdder(ChordSetScreen screen, BaseScreen.Listener listener, boolean visible) {
        this.screen = screen;
        this.listener = listener;
        this.visible = visible;
    }

    @Override
    public final void run() {
        Point screenSize = DeviceUtil.getOrientedSize(Platform.isTabletDevice());
        ChordRepository repository = ChordRepository.getInstance();
        ChordListAdapter adapter = new ChordListAdapter(screen.activity, repository.chordSets, listener);
        adapter.onItemClickListener = new ChordListItemClickListener(this, repository);
        ChordSet matching = adapter.findMatchingChord();

        // A null result means no set matched, and no set is loaded here.
        if (matching != null) {
            listener.onLoaded(matching);
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(screen.activity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        screen.chordListView = new RecyclerView(screen.activity);
        screen.chordListView.setAdapter(adapter);
        screen.chordListView.setLayoutManager(mLayoutManager);
        screen.chordListView.setItemAnimator(new DefaultItemAnimator());
        screen.chordListView.setId(R.id.chord_list_view);
        // INVISIBLE keeps the view's layout space while it is hidden.
        if (!visible) {
            screen.chordListView.setVisibility(View.INVISIBLE);
        }

        screen.activity.rootLayout.addView(screen.chordListView, screen.createListParams(screenSize));
    }
}
