/*
 * Gives the field's current text to the dialog's text input listener, on the libGDX thread, after
 * OK is pressed.
 */
package app.core;

final class ChordNameInputTask implements Runnable {

    final ChordNameOkListener okListener;

    ChordNameInputTask(ChordNameOkListener okListener) {
        this.okListener = okListener;
    }

    @Override
    public final void run() {
        okListener.dialogTask.listener.input(okListener.editText.getText().toString());
    }
}
