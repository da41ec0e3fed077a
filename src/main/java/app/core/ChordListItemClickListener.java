/*
 * Handles a tap on a chord-set row. It switches the editor to display mode, hides the soft
 * keyboard, hands the row position to the libGDX thread for loading, and gives the default view a
 * transparent background. The adder supplies the screen and the load listener, and the repository
 * holds the sets that the position indexes.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.badlogic.gdx.Gdx;
import com.dradario.guitar.ui.views.ChordSetDefaultView;
import com.dradario.guitar.ui.views.ChordSetEditView;

public final class ChordListItemClickListener implements AdapterView.OnItemClickListener {

    final ChordListAdder adder;
    final ChordRepository repository;

    ChordListItemClickListener(ChordListAdder adder, ChordRepository repository) {
        this.adder = adder;
        this.repository = repository;
    }

    @Override
    public final void onItemClick(@SuppressWarnings("unused") AdapterView<?> parent, @SuppressWarnings("unused") View view, int position,
                                  @SuppressWarnings("unused") long id) {
        adder.screen.chordEditView.showDisplayMode();
        ChordSetEditView editView = adder.screen.chordEditView;
        // Hide the soft keyboard
        try {
            ((InputMethodManager) editView.context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(editView.editText.getWindowToken(), 0);
        } catch (Exception e) {
            // Exceptions are only printed, so the selection below still goes ahead.
            e.printStackTrace();
        }
        // The set lookup and the onLoaded call run later, on the libGDX thread, not inside this
        // handler.
        Gdx.app.postRunnable(new ChordListItemSelectTask(this, position));
        ChordSetDefaultView defaultView = adder.screen.chordDefaultView;
        defaultView.setBackgroundDrawable(new ColorDrawable(defaultView.context.getResources().getColor(android.R.color.transparent)));
    }
}
