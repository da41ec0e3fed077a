package app.core;

import android.text.InputFilter;
import android.text.Spanned;

final class ChordNameFilter implements InputFilter {

    final ChordNameDialogTask dialogTask;

    ChordNameFilter(ChordNameDialogTask dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public final CharSequence filter(CharSequence charSequence, @SuppressWarnings("unused") int i, @SuppressWarnings("unused") int i2,
                                     @SuppressWarnings("unused") Spanned spanned, @SuppressWarnings("unused") int i3,
                                     @SuppressWarnings("unused") int i4) {
        // An empty source means a deletion and is always allowed.
        if (charSequence.equals("")) { // for backspace
            return charSequence;
        }
        // Only letters, digits, "_" and "#" pass. A chunk with any other character is dropped
        // whole, e.g. pasting "A b" inserts nothing.
        if (charSequence.toString().matches("^[a-zA-Z0-9_#]*$")) {
            return charSequence;
        }
        return "";
    }
}
