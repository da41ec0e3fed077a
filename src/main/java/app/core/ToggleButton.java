package app.core;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A generic check box like <b>ON</b>-<b>OFF</b> toggle button.<br>
 * (the logic behind the value is not included - the caller should provide that)
 */
public final class ToggleButton extends Group {

    /**
     * On button graphic.
     */
    public Image onImage;

    /**
     * Off button graphic.
     */
    public Image offImage;

    /**
     * The button's checked state.
     */
    public boolean checked;

    /**
     * A callback that is invoked with this button after a value change.
     */
    private GroupVisitor listener;

    /**
     * @see #ToggleButton(float, float, Image, Image, boolean, GroupVisitor)
     */
    public ToggleButton(float x, float y,
                        TextureAtlas.AtlasRegion onRegion, TextureAtlas.AtlasRegion offRegion,
                        boolean checked, GroupVisitor listener) {
        // Wraps each region in a new Image and delegates to the main constructor.
        this(x, y, new Image(onRegion), new Image(offRegion), checked, listener);
    }

    /**
     * Loads a generic OFF-ON toggle button.
     *
     * @param onImage  On button graphic.
     * @param offImage Off button graphic.
     * @param checked  The button's checked state.
     * @param listener A callback that is invoked with this button after a value change.
     */
    public ToggleButton(float x, float y, Image onImage, Image offImage,
                        boolean checked, GroupVisitor listener) {
        this.onImage = onImage;
        this.offImage = offImage;
        this.checked = checked;

        // Both images stay attached; only their visibility changes, so exactly one of them shows
        // at a time.
        addActor(this.onImage);
        addActor(this.offImage);
        // The visible image matches the initial state before any touch.
        this.onImage.setVisible(checked);
        this.offImage.setVisible(!checked);

        this.setPosition(x, y);

        // *********************************************************************************************************
        // Event listeners.
        // *********************************************************************************************************

        this.addListener(new InputListener() {

            @Override
            public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Clicking on a toggle event must invert the toggle's state.
                ToggleButton.this.checked = !ToggleButton.this.checked;
                // The state flips on press, not on release.
                ToggleButton.this.onImage.setVisible(ToggleButton.this.checked);
                ToggleButton.this.offImage.setVisible(!ToggleButton.this.checked);

                // The listener is the constructor argument and may be null.
                if (listener != null) {
                    // Called after the state and images are updated, so the callback sees the new
                    // value.
                    listener.visit(ToggleButton.this);
                }

                // Returning false means this listener does not take the rest of the touch, such as
                // drag or release.
                return false;
            }
        });

        // *********************************************************************************************************
        // Callback listener.
        // *********************************************************************************************************

        this.listener = listener;
    }

    @Override
    public final float getHeight() {
        // The larger height of the two images, so the size does not change on toggle: images 40x20
        // and 30x24 give 40 wide and 24 high.
        return Math.max(onImage.getHeight(), offImage.getHeight());
    }

    @Override
    public final float getWidth() {
        return Math.max(onImage.getWidth(), offImage.getWidth());
    }
}
