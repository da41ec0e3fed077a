/*
 * Handles the name dialog's Cancel button by posting a ChordNameCancelTask, so the text listener's
 * canceled() runs on the libGDX thread rather than the Android UI thread.
 */
package app.core;

import android.content.DialogInterface;

import com.badlogic.gdx.Gdx;

final class ChordNameCancelListener implements DialogInterface.OnClickListener {

    final ChordNameDialogTask dialogTask;

    ChordNameCancelListener(ChordNameDialogTask dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public final void onClick(@SuppressWarnings("unused") DialogInterface dialog,
                              @SuppressWarnings("unused") int which) {
        Gdx.app.postRunnable(new ChordNameCancelTask(this));
    }
}
