/*
 * Creates the default chord-set view when posted for call 310. It gives the view a fixed id and a
 * click listener, hides it if it should not be visible, and adds it to the root layout with the
 * screen's default layout params. The click listener keeps this adder to reach the screen and the
 * load listener later.
 */
package app.core;

import android.graphics.Point;
import android.view.View;

import com.dradario.guitar.ui.views.ChordSetDefaultView;

final class DefaultChordSetAdder implements Runnable {

    final ChordSetScreen screen;
    final BaseScreen.Listener listener;
    final boolean visible;

    DefaultChordSetAdder(ChordSetScreen screen, BaseScreen.Listener listener, boolean visible) {
        this.screen = screen;
        this.listener = listener;
        this.visible = visible;
    }

    @Override
    public final void run() {
        screen.chordDefaultView = new ChordSetDefaultView(screen.activity.getApplicationContext());
        screen.chordDefaultView.setId(R.id.chord_default_view);
        screen.chordDefaultView.setOnClickListener(new DefaultChordSetClickListener(this));

        if (!visible) {
            screen.chordDefaultView.setVisibility(View.INVISIBLE);
        }

        Point screenSize = DeviceUtil.getOrientedSize(Platform.isTabletDevice());
        screen.activity.rootLayout.addView(screen.chordDefaultView, screen.createDefaultParams(screenSize));
    }
}
