package app.core;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

/**
 * A list item with two overlay images: a centered image shown when the item is on
 * and a corner badge shown when it is off.
 */
public final class AppItem extends ListItem {

    /**
     * Use {@link #setOn(boolean)} to set.
     */
    private boolean on;

    /**
     * Images
     */
    private CornerBadge badge;
    private CenteredImage centered;

    /**
     * The app's store link.
     */
    public String storeLink;

    /**
     * Creates a list item.
     *
     * @param image    A background image to display.
     * @param centered Central image, shown while the item is on.
     * @param badge    Corner image, shown while the item is off.
     */
    public AppItem(Image image,
                   CenteredImage centered,
                   CornerBadge badge) {
        // The base item is built before the overlays are centered against its size.
        super(image);

        // Fields are still null here, so this removal and the one for the badge only matter if the
        // overlays are set again.
        if (this.centered != null) {
            this.centered.remove();
        }

        // Set central image.
        addActor(centered);
        // Centered in the item's size at construction: a 200x100 item with a 50x50 image gives
        // (75, 25).
        centered.setX((this.getWidth() - centered.getWidth()) / 2.0f);
        centered.setY((this.getHeight() - centered.getHeight()) / 2.0f);
        // on is still false at this point, so a new item starts off: the centered image hidden,
        // the badge shown.
        centered.setVisible(this.on);
        this.centered = centered;

        // Clean up old overlay images, if any.
        if (this.badge != null) {
            this.badge.remove();
        }

        // Set overlay image.
        addActor(badge);
        badge.positionInCorner(this);
        badge.setVisible(!this.on);
        this.badge = badge;
    }

    /**
     * Reads a flag for the given id.
     *
     * @param tracker The tracker to query.
     * @param id      Product Id.
     * @return The stored flag.
     */
    public static boolean readFlag(Tracker tracker, String id) {
        // The reply must be a Boolean. A null reply throws on unboxing, and any other type throws
        // on the cast.
        return (Boolean) tracker.send(400, id);
    }

    /**
     * Whether the item is ON or OFF.
     *
     * @param newState The new state.
     */
    public final void setOn(boolean newState) {
        this.on = newState;

        // Set both images visibility to the current item ON or OFF state.
        if (centered != null) centered.setVisible(this.on);
        // The null checks allow calls before the overlays are set.
        if (badge != null) badge.setVisible(!this.on);
    }

    /**
     * Updates the item and rescales each overlay image to the item's current width.
     *
     * @param deltaY Value passed on to the list item.
     */
    @Override
    public final void updateForScroll(float deltaY) {
        super.updateForScroll(deltaY);

        if (centered != null) {
            CenteredImage t = centered;
            float sizeX = t.baseWidth;
            float sizeY = t.baseHeight;

            // The scale is the current width over the original width. A 300-wide item with an
            // original width of 200 turns a 40x30 base into 60x45. originalWidth must be nonzero.
            float factor = this.getWidth() / originalWidth;
            sizeX *= factor;
            sizeY *= factor;

            // Only the width is compared; a factor of 1 leaves the image untouched.
            if (sizeX != t.baseWidth) {
                t.setWidth(sizeX);
                t.setHeight(sizeY);

                t.setX((this.getWidth() - t.getWidth()) / 2.0f);
                t.setY((this.getHeight() - t.getHeight()) / 2.0f);
            }
        }

        if (badge != null) {
            CornerBadge t = badge;
            float sizeX = t.baseWidth;
            float sizeY = t.baseHeight;

            float factor = this.getWidth() / originalWidth;
            sizeX *= factor;
            sizeY *= factor;

            // Same scaling as the centered image, but it is re-anchored to the corner instead of
            // the center.
            if (sizeX != t.baseWidth) {
                t.setWidth(sizeX);
                t.setHeight(sizeY);

                t.positionInCorner(this);
            }
        }
    }

    /**
     * An image to be located at the center of the item.
     */
    public static final class CenteredImage extends Image {

        /**
         * Image dimensions.
         */
        float baseWidth, baseHeight;

        public CenteredImage(TextureAtlas.AtlasRegion region) {
            super(new TextureRegionDrawable(region), Scaling.stretch, Align.center);

            // The region's pixel size is the unscaled reference for rescaling and for the corner
            // margin.
            baseWidth = region.getRegionWidth();
            baseHeight = region.getRegionHeight();
        }
    }

    /**
     * An image to be located at the top-right corner of the item.
     */
    public static final class CornerBadge extends Image {

        /**
         * Image dimensions.
         */
        float baseWidth, baseHeight;

        public CornerBadge(TextureAtlas.AtlasRegion region) {
            super(new TextureRegionDrawable(region), Scaling.stretch, Align.center);

            baseWidth = region.getRegionWidth();
            baseHeight = region.getRegionHeight();
        }

        /**
         * Places the image in the top right corner of the item, inset by a scaled margin.
         *
         * @param actor The item.
         */
        public final void positionInCorner(AppItem actor) {
            // The 20-unit margin scales with the image: base width 40 drawn at 60 gives a margin
            // of 30, so an item 300 wide puts x at 210.
            this.setX(actor.getWidth() - this.getWidth() - this.getWidth() / baseWidth * 20);
            this.setY(actor.getHeight() - this.getHeight() - this.getHeight() / baseHeight * 20);
        }
    }
}
