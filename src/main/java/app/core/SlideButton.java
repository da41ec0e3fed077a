/*
 * An image that slides vertically between restY and extendedY with linear moveTo actions. extended
 * records the target side as soon as a move starts. The listener is told only when the button
 * reaches the extended position. A zero duration jumps at once instead of animating.
 */
package app.core;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public final class SlideButton extends Image {

    public interface Listener {

        void onArrived();
    }

    public boolean extended = false;
    public float restY = 0.0f;
    public float extendedY = 0.0f;
    public Listener listener = null;

    public SlideButton(TextureAtlas.AtlasRegion region) {
        super(region);
        // Field initializers have run by now, so restY is still 0 here. A caller that sets restY
        // later has to call retract(0) to move the button there.
        setPosition(getX(), restY);
    }

    public final void retract(float duration) {
        // The flag changes right away, before the slide has finished.
        extended = false;

        // Retracting does not notify the listener
        if (duration == 0.0f) {
            setPosition(getX(), restY);
        } else {
            // moveTo is appended without clearing earlier actions, and it runs alongside any move
            // still in progress.
            addAction(Actions.sequence(
                Actions.moveTo(getX(), restY, duration, Interpolation.linear),
                new Action() {
                    @Override
                    public final boolean act(float delta) {
                        return true;
                    }
                }));
        }
    }

    public final void extend(float duration) {
        extended = true;

        // With zero duration the listener is called synchronously, inside extend.
        if (duration == 0.0f) {
            setPosition(getX(), extendedY);
            if (listener != null) {
                listener.onArrived();
            }
        } else {
            addAction(Actions.sequence(
                Actions.moveTo(getX(), extendedY, duration, Interpolation.linear),
                new Action() {
                    @Override
                    public final boolean act(float delta) {
                        // listener is read when the move completes, so whichever listener is set
                        // at that moment is the one notified.
                        if (listener != null) {
                            listener.onArrived();
                        }
                        return true;
                    }
                }));
        }
    }
}
