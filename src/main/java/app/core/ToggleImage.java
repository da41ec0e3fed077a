/*
 * Shows the on image while a touch is held and the off image after release, reporting each actual
 * change to an optional callback. The group's size is the larger width and height of the two
 * images.
 */
package app.core;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Manages two images and toggles them on press (down-state)
 * and then off (up-state) when touch is released.
 */
public class ToggleImage extends Group {

    private Image onImage, offImage;

    private boolean pressed;
    ToggleCallback listener;

    public ToggleImage(float x, float y, Image on, Image off) {

        if (null == on || null == off)
            throw new IllegalArgumentException("images cannot be null");

        onImage = on;
        offImage = off;
        pressed = false;
        listener = null;

        addActor(on);
        addActor(off);
        // Starts hidden, which matches pressed being false and the off image showing.
        on.setVisible(false);
        setPosition(x, y);
        addListener(new InputListener() {

            @Override
            public final boolean touchDown(
                    InputEvent event, float x, float y,
                    int pointer, int button) {

                setPressed(true);
				return true;
            }

            @Override
            public final void touchUp(
                    InputEvent event, float x, float y,
                    int pointer, int button) {
                setPressed(false);
            }
        });
    }

    public final void setPressed(boolean pressed) {

        // A call with the current state returns early, so the callback fires only on a change.
        if (this.pressed == pressed)
            return;

        onImage.setVisible(pressed);
        offImage.setVisible(!pressed);
        this.pressed = pressed;
        if (null != listener)
            listener.onToggle(pressed);
    }

    @Override
    public float getHeight() {
        return Math.max(onImage.getHeight(), offImage.getHeight());
    }

    @Override
    public float getWidth() {
        return Math.max(onImage.getWidth(), offImage.getWidth());
    }
}
