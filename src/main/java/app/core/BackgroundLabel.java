/*
 * Draws a label over a solid box exactly the size of its text. Each draw first settles the label's
 * layout, then places the box inside the label's bounds according to the text alignment. The box
 * is painted in the style's background colour with the label's alpha, and the text is drawn last,
 * on top of it.
 */
package app.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * A label drawn over a box of its style's background colour, the size of the text.
 */
public class BackgroundLabel extends Label {

    public static class BackgroundLabelStyle extends Label.LabelStyle {
        public Color backgroundColor;

        public BackgroundLabelStyle(BitmapFont font, Color fontColor, Color backgroundColor) {
            super(font, fontColor);
            this.backgroundColor = backgroundColor;
        }
    }

    private final GradientBackground box = new GradientBackground();

    public BackgroundLabel(CharSequence text, BackgroundLabelStyle style) {
        super(text, style);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The layout is validated first so that getPrefWidth and getPrefHeight describe the
        // current text before they size the box.
        validate();
        // The box takes the text's size and is placed inside the label's bounds the way the
        // label aligns its text, e.g. centred on x for a label of width 0.
        float width = getPrefWidth();
        float height = getPrefHeight();
        float x = getX();
        float y = getY();
        int align = getLabelAlign();
        if ((align & Align.left) == 0) {
            // Worked example: for a label 200 wide with text 80 wide, right alignment adds 120 to
            // x and centring adds 60.
            x += (align & Align.right) != 0 ? getWidth() - width : (getWidth() - width) * 0.5f;
        }
        if ((align & Align.top) != 0) {
            y += getHeight() - height;
        } else if ((align & Align.bottom) == 0) {
            y += (getHeight() - height) * 0.5f;
        }
        Color color = ((BackgroundLabelStyle) getStyle()).backgroundColor;
        // All four corners take the same style Color object, and GradientBackground only copies
        // from it, so the style's colour is never changed by drawing.
        box.bottomLeftColor = color;
        box.topLeftColor = color;
        box.bottomRightColor = color;
        box.topRightColor = color;
        // Only the label's alpha is passed on, so fading the label fades the box too, and the
        // box's draw then multiplies it by parentAlpha.
        box.getColor().a = getColor().a;
        box.setBounds(x, y, width, height);
        box.draw(batch, parentAlpha);

        super.draw(batch, parentAlpha);
    }
}
