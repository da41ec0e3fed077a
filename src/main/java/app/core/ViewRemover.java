/*
 * Removes one view from the activity's root layout when posted for events 316 to 318. A null view,
 * such as one never added, is skipped.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

final class ViewRemover implements Runnable {

    final ChordSetScreen screen;
    final View view;

    ViewRemover(ChordSetScreen screen, ViewGroup view) {
        this.screen = screen;
        this.view = view;
    }

    @Override
    public final void run() {
        if (null != view) {
            screen.activity.rootLayout.removeView(view);
        }
    }
}
