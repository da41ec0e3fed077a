/*
 * Shows a short toast built from an inflated custom layout. Its toastText view gets the given
 * typeface, an 18sp size and the message. The activity is read from the panel when the task runs,
 * not when it is created.
 */
package app.core;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

final class CustomToastTask implements Runnable {

    final ChordSetScreen panel;
    final int duration;
    final Typeface typeface;
    final int textSize;
    final String message;

    CustomToastTask(AppListPanel panel, Typeface typeface, String message) {
        this.panel = panel;
        this.duration = Toast.LENGTH_SHORT;
        this.typeface = typeface;
        this.textSize = 18;
        this.message = message;
    }

    @Override
    public final void run() {
        Activity activity = panel.activity;
        Toast toast = new Toast(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        // toast layout
        View layout = inflater.inflate(2130903055, null);
        toast.setView(layout);
        toast.setDuration(duration);
        // Gravity.CENTER with zero offsets puts the toast in the middle of the screen instead of
        // its usual spot.
        toast.setGravity(Gravity.CENTER, 0, 0);
        // message text view
        TextView info = (TextView) layout.findViewById(R.id.toastText);
        info.setTypeface(typeface);
        // COMPLEX_UNIT_SP scales the 18 with the user's font size setting.
        info.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        info.setText(message);
        toast.show();
    }
}
