/*
 * Builds and shows the chord-name input dialog when posted to the screen's handler for event 320.
 * An EditText with the given hint and starting text is limited by filters. OK, Cancel and
 * canceling without a button each go to a listener that posts a task to the libGDX thread, where
 * the Input.TextInputListener gets input(text) or canceled().
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputFilter;
import android.widget.EditText;

import com.badlogic.gdx.Input;

final class ChordNameDialogTask implements Runnable {

    final ChordSetScreen screen;
    final String title;
    final String hint;
    final String text;
    final Input.TextInputListener listener;

    ChordNameDialogTask(ChordSetScreen screen, String title, String hint, String text, Input.TextInputListener listener) {
        this.screen = screen;
        this.title = title;
        this.hint = hint;
        this.text = text;
        this.listener = listener;
    }

    @Override
    public final void run() {
        final Activity activityContext = screen.activity;
        AlertDialog.Builder inputBuilder = new AlertDialog.Builder(activityContext);
        inputBuilder.setTitle(title);

        final EditText input = new EditText(activityContext);
        input.setHint(hint);
        input.setText(text);
        input.setSingleLine();
        // The filters run in order: at most 7 characters are kept, and then only letters, digits,
        // underscore and # pass.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7), new ChordNameFilter(this)});
        inputBuilder.setView(input);

        inputBuilder.setPositiveButton(activityContext.getString(android.R.string.ok), new ChordNameOkListener(this, input));
        inputBuilder.setNegativeButton(activityContext.getString(android.R.string.cancel), new ChordNameCancelListener(this));
        inputBuilder.setOnCancelListener(new ChordNameDismissListener(this));
        inputBuilder.show();
    }
}
