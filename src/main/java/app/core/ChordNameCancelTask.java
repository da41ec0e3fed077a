/*
 * Tells the dialog's text input listener that input was canceled, on the libGDX thread, after
 * Cancel is pressed.
 */
package app.core;

final class ChordNameCancelTask implements Runnable {

    final ChordNameCancelListener cancelListener;

    ChordNameCancelTask(ChordNameCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public final void run() {
        cancelListener.dialogTask.listener.canceled();
    }
}
