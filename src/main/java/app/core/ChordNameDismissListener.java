/*
 * Handles the dialog being canceled without a button, such as by the Back key, by posting a
 * ChordNameDismissTask to the libGDX thread.
 */
package app.core;

import android.content.DialogInterface;

import com.badlogic.gdx.Gdx;

final class ChordNameDismissListener implements DialogInterface.OnCancelListener {

    final ChordNameDialogTask dialogTask;

    ChordNameDismissListener(ChordNameDialogTask dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public final void onCancel(@SuppressWarnings("unused") DialogInterface dialog) {
        Gdx.app.postRunnable(new ChordNameDismissTask(this));
    }
}
