/*
 * Reports canceled() to the dialog's text input listener, on the libGDX thread, when the dialog
 * closed without a button.
 */
package app.core;

final class ChordNameDismissTask implements Runnable {

    final ChordNameDismissListener dismissListener;

    ChordNameDismissTask(ChordNameDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public final void run() {
        dismissListener.dialogTask.listener.canceled();
    }
}
