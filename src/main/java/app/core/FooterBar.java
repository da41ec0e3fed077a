/*
 * Passes the two base images to ImagePairGroup, then adds up to two overlay images: the first with
 * its bottom at y = dividerX, the second at the origin.
 */
package app.core;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * The solo screen's neck strip: two background images, the upper one raised by dividerX, each
 * with an optional overlay of the guitar type's footer region.
 */
public final class FooterBar extends ImagePairGroup {

    public FooterBar(Game game, Image top, Image bottom, TextureAtlas.AtlasRegion footer, TextureAtlas.AtlasRegion footer2, int dividerX) {
        super(game, top, bottom, dividerX);

        // The overlays are given only in phone mode; otherwise both are null.
        if (footer != null) {
            Image image = new Image(footer);
            // dividerX is used here as a vertical offset, so with dividerX = 120 this overlay sits
            // 120 units above the second one.
            image.setPosition(0, dividerX);
            addActor(image);
        }
        if (footer2 != null) {
            Image image = new Image(footer2);
            image.setPosition(0, 0);
            addActor(image);
        }
    }
}
