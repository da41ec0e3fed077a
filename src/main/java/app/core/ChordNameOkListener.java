/*
 * Handles OK in the chord-name dialog. It keeps the EditText so that the ChordNameInputTask it
 * posts to the libGDX thread can read the text.
 */
package app.core;

import android.content.DialogInterface;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;

final class ChordNameOkListener implements DialogInterface.OnClickListener {

    final ChordNameDialogTask dialogTask;
    final EditText editText;

    ChordNameOkListener(ChordNameDialogTask dialogTask, EditText editText) {
        this.dialogTask = dialogTask;
        this.editText = editText;
    }

    @Override
    public final void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
        Gdx.app.postRunnable(new ChordNameInputTask(this));
    }
}
