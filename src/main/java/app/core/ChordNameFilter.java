/*
 * Input filter for the chord-name field that lets through only letters, digits, underscore and #.
 */
package app.core;

import android.text.InputFilter;
import android.text.Spanned;

final class ChordNameFilter implements InputFilter {

    final ChordNameDialogTask dialogTask;

    ChordNameFilter(ChordNameDialogTask dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end,
                                     Spanned dest, int dstart, int dend) {
        // An empty source, as when characters are deleted, passes unchanged.
        if (source.equals("")) { // for backspace
            return source;
        }
        if (source.toString().matches("^[a-zA-Z0-9_#]*$")) {
            return source;
        }
        // Any bad character drops the whole insert: pasting "C#m7!" adds nothing.
        return "";
    }
}
