/*
 * Draws a row of page dots in which one page stands out as selected. Every page gets a normal dot
 * centred in its own cell. One selected image is moved over the chosen cell, and that cell's
 * normal dot is hidden. Until setSelectedIndex is first called, all normal dots are visible and
 * the selected image sits at the origin.
 */
package app.core;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A row of page dots; the dot of the selected page shows the selected region instead.
 */
public final class CircleSelector extends Group {

    private final Image[] dots;
    private final Image selectedDot;

    public CircleSelector(int count, TextureAtlas.AtlasRegion selected, TextureAtlas.AtlasRegion normal) {
        dots = new Image[count];
        selectedDot = new Image(selected);

        // Each dot is centred in a cell twice its width.
        float cellWidth = normal.getRegionWidth() * 2.0f;
        float height = Math.max(normal.getRegionHeight(), selected.getRegionHeight());

        for (int i = 0; i < count; i++) {
            dots[i] = new Image(normal);
            dots[i].setPosition(cellWidth * i + (cellWidth - dots[i].getWidth()) * 0.5f, (height - dots[i].getHeight()) * 0.5f);
            addActor(dots[i]);
        }
        addActor(selectedDot);

        setSize(cellWidth * count, height);
        setTouchable(Touchable.disabled);
    }

    public final void setSelectedIndex(int index) {
        for (int i = 0; i < dots.length; i++) {
            dots[i].setVisible(i != index);
        }
        // The cell width is recovered from the group's width. An index outside 0 to count - 1
        // hides no dot and places the selected image beyond the row.
        float cellWidth = getWidth() / dots.length;
        selectedDot.setPosition(cellWidth * index + (cellWidth - selectedDot.getWidth()) * 0.5f, (getHeight() - selectedDot.getHeight()) * 0.5f);
    }
}
