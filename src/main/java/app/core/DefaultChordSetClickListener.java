/*
 * Selects the default chord set when its view is tapped. It flushes the screen, posts the load to
 * the libGDX thread, sets the default view's selected background and sets the list adapter's
 * selectedIndex to -1.
 */
package app.core;

import android.view.View;

import com.badlogic.gdx.Gdx;

final class DefaultChordSetClickListener implements View.OnClickListener {

    final DefaultChordSetAdder adder;

    DefaultChordSetClickListener(DefaultChordSetAdder adder) {
        this.adder = adder;
    }

    @Override
    public final void onClick(View v) {
        adder.screen.flush();
        Gdx.app.postRunnable(new DefaultChordSetSelectTask(this));
        // selected item background
        adder.screen.chordDefaultView.setBackgroundResource(2130837551);

        // The list view may not have been added yet, so it is checked for null.
        if (null != adder.screen.chordListView) {
            ChordListAdapter adapter = (ChordListAdapter) adder.screen.chordListView.getAdapter();
            adapter.selectedIndex = -1;
            adapter.notifyDataSetChanged();
        }
    }
}
