/*
 * Shows text centered over a background image in a group that ignores touches and takes its size
 * from the image.
 */
package app.core;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public final class TextOverlay extends Group {

    private Image image;
    private Label label;
    public String text;

    public TextOverlay(Label label, Image image) {

        addActor(image);
        addActor(label);

        setTouchable(Touchable.disabled);

        this.label = label;
        this.image = image;

        text = "";
        updateText(text);
    }

    public final void updateText(String text) {
        label.setText(text);
        // Centers the label's preferred width over the image, with the label's baseline position
        // at half its preferred height plus 22.
        label.setPosition(
                (getWidth() - label.getPrefWidth()) * 0.5f,
                label.getPrefHeight() * 0.5f + 22.0f);
    }

    @Override
    public final float getWidth() {
        return image.getWidth();
    }

    @Override
    public final float getHeight() {
        return image.getHeight();
    }
}
