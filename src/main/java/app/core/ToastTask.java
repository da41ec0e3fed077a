package app.core;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

final class ToastTask implements Runnable {

    final ChordSetScreen screen;
    final String message;
    final int duration;
    final Typeface typeface;
    final int textSize;

    ToastTask(ChordSetScreen screen, String message, Typeface typeface) {
        this.screen = screen;
        this.message = message;
        this.duration = Toast.LENGTH_SHORT;
        this.typeface = typeface;
        this.textSize = 18;
    }

    @Override
    public final void run() {
        Toast toast = Toast.makeText(screen.activity, message, duration);
        // This assumes the default toast view is a LinearLayout whose first child is the message
        // TextView. From Android 11 on a text toast has no view (null): it shows unstyled.
        LinearLayout linearLayout = ((LinearLayout) toast.getView());
        if (linearLayout != null) {
            TextView messageTextView = (TextView) linearLayout.getChildAt(0);
            messageTextView.setTypeface(typeface);
            // Text size is 18 scaled pixels, so it follows the user's font scale.
            messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        toast.show();
    }
}
