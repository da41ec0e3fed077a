/*
 * Plays a vibration pattern once (repeat index -1), posted by ChordSetScreen.vibrate. Any
 * exception, such as from a missing vibrator, is ignored.
 */
package app.core;

import android.content.Context;
import android.os.Vibrator;

final class VibrateTask implements Runnable {

    final ChordSetScreen screen;
    final long[] pattern;

    VibrateTask(ChordSetScreen screen, long[] pattern) {
        this.screen = screen;
        this.pattern = pattern;
    }

    @Override
    public final void run() {
        try {
            Vibrator vibratorService = (Vibrator) screen.activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibratorService.vibrate(pattern, -1);
        } catch (Exception ignored) {}
    }
}
