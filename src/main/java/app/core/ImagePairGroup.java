package app.core;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Group that places a top image at the given offset above a bottom image.
 */
public class ImagePairGroup extends Group {
    protected Image topImage;
    protected Image bottomImage;
    protected Game game;
    /**
     * The bottom image sits at the origin and the top image is raised by offset. The top is added
     * first, so the bottom draws over it where they overlap.
     */
    public ImagePairGroup(Game g, Image top, Image bottom, int offset) {
        game = g;
        bottom.setPosition(0, 0);
        top.setPosition(0, offset);
        addActor(top);
        addActor(bottom);
        bottomImage = bottom;
        topImage = top;
    }
}
