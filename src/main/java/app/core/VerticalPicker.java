/*
 * A vertical list of item labels with an indicator image behind the selected one, where touching
 * or dragging picks the item under the finger. Items are laid out in reverse, so items[0] sits in
 * the top slot. selectedIndex counts slots from the bottom, and both the drag listener and
 * setSelectedIndex convert with length - 1 - index. Each label shows an item's first character in
 * the large font and an optional second character in the small font. hit claims every point with x
 * of 0 or more, so a drag keeps selecting beyond the picker's edges and is clamped to the end
 * slots.
 */
package app.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public final class VerticalPicker extends Group {

    /**
     * Interface for listening to changes to the select item.
     */
    public interface ItemListener {

        /**
         * Invoked when an item is selected.
         * @param item string containing the currently selected item
         */
        void onItemSelected(String item);
    }

    /**
     * Listener which allows dragging up and down to select different items
     */
    final class DragListener2 extends InputListener {

        /**
         * True from the first touch until touchUp, and it blocks setSelectedIndex meanwhile.
         */
        boolean dragging;

        @Override
        public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            selectAt(y);
            return true;
        }

        @Override
        public final void touchDragged(InputEvent event, float x, float y, int pointer) {
            selectAt(y);
        }

        @Override
        public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            dragging = false;
        }

        private void selectAt(float y) {
            dragging = true;

            // With itemHeight 60, y 130 gives slot 2. Points above or below the list clamp to the
            // top or bottom slot.
            int index = MathUtils.clamp((int) (y / itemHeight), 0, items.length - 1);

            if (index != selectedIndex) {
                selectedIndex = index;

                if (indicator != null) {
                    indicator.setY(itemHeight * index);
                }

                if (changeListener != null) {
                    // Converts the slot to an item. With 5 items, slot 0 at the bottom reports
                    // items[4].
                    changeListener.onItemSelected(items[items.length - index - 1]);
                }
            }
        }
    }

    private int itemHeight;

    /**
     * The index of the selected item
     */
    private int selectedIndex;

    private String[] items;

    private DragListener2 listener = new DragListener2();

    /**
     * The image behind the list which indicates the selected item
     */
    public Image indicator;

    /**
     * The class listening to changes to the selected item
     */
    private ItemListener changeListener;

    public VerticalPicker(Game game, String[] items, TextureAtlas.AtlasRegion indicatorRegion, BitmapFont largeFont, BitmapFont smallFont) {
        this.items = items;

        setPosition(0.0f, 0.0f);

        indicator = new Image(indicatorRegion);
        addActor(indicator);

        // Linear filtering smooths the glyphs when the font textures are scaled.
        largeFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        smallFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Each slot is exactly as tall as the indicator region.
        itemHeight = indicatorRegion.getRegionHeight();

        Color fontColor = new Color(0.42352942f, 0.42352942f, 0.42352942f, 1.0f);

        for (int i = 0; i < items.length; ++i) {
            String s = items[items.length - i - 1];

            // Only the first character is shown large, so every item must be a non-empty string.
            Label sizeLabel = new Label("" + s.charAt(0), new Label.LabelStyle(largeFont, fontColor));
            int offsetX = Platform.isTabletDevice() ? 0 : 10;
            sizeLabel.setPosition(offsetX + 15, itemHeight * i + 8.0f);
            addActor(sizeLabel);

            // Characters after the second are not shown.
            if (s.length() == 2) {
                Label fractionLabel = new Label("" + s.charAt(1), new Label.LabelStyle(smallFont, fontColor));
                fractionLabel.setPosition(offsetX + 34, itemHeight * i + 8.0f - 2.0f);
                addActor(fractionLabel);
            }
        }

        // getHeight is itemHeight times the item count, so this yields the count clamped to the
        // top slot, matching the indicator placed next.
        selectedIndex = MathUtils.clamp((int) (getHeight() / itemHeight), 0, this.items.length - 1);
        indicator.setPosition(0.0f, itemHeight * (items.length - 1));

        addListener(listener);

        // The listener is taken from the game once, here.
        changeListener = game.loadListener;
    }

    @Override
    public final float getHeight() {
        // Derived from the items, not from the group's stored size.
        return itemHeight * items.length;
    }

    @Override
    public final float getWidth() {
        return super.getWidth();
    }

    /**
     * Changes the selected item index
     *
     * @param index the index to change to
     */
    public final void setSelectedIndex(int index) {
        // Don't allow any external changes whilst the user is touching this widget
        if (listener.dragging) {
            return;
        }

        // Converts an item index to a slot. With 5 items, index 0 gives slot 4, the top. This path
        // does not notify changeListener and does not clamp.
        index = items.length - 1 - index;

        indicator.setPosition(0.0f, itemHeight * index);
        selectedIndex = index;
    }

    @Override
    public final Actor hit(float x, float y, boolean touchable) {
        // Parsed as (touchable && disabled) || x < 0. Otherwise the group itself is returned, so
        // its child actors never receive hits.
        if (touchable && getTouchable() == Touchable.disabled || x < 0.0f) {
            return null;
        }

        return this;
    }
}
