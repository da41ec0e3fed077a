/*
 * Creates the chord editor view when posted for call 311. It builds a ChordSetEditView from the
 * app context, the load listener and the screen, and gives it the typeface from fonts/Ubuntu-L.ttf
 * and a fixed id. It hides the view if it should not be visible and adds it to the root layout
 * with the screen's edit layout params.
 */
package app.core;

import android.graphics.Point;
import android.graphics.Typeface;
import android.view.View;

import com.dradario.guitar.ui.views.ChordSetEditView;

final class EditChordSetAdder implements Runnable {

    final ChordSetScreen screen;
    final BaseScreen.Listener listener;
    final boolean visible;

    EditChordSetAdder(ChordSetScreen screen, BaseScreen.Listener listener, boolean visible) {
        this.screen = screen;
        this.listener = listener;
        this.visible = visible;
    }

    @Override
    public final void run() {
        Point screenSize = DeviceUtil.getOrientedSize(Platform.isTabletDevice());
        Typeface typeface = Typeface.createFromAsset(screen.activity.getAssets(), "fonts/Ubuntu-L.ttf");

        screen.chordEditView = new ChordSetEditView(screen.activity.getApplicationContext(), listener, screen);
        screen.chordEditView.setId(R.id.chord_theme_picker_view);
        screen.chordEditView.setTypeface(typeface);

        if (!visible) {
            // INVISIBLE keeps the editor's layout space while it is hidden.
            screen.chordEditView.setVisibility(View.INVISIBLE);
        }

        screen.activity.rootLayout.addView(screen.chordEditView, screen.createEditParams(screenSize));
    }
}
