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
        int x = 0;
        int y = 0;
        bottom.setPosition(x, y);
        x = 0;
        y = offset;
        top.setPosition(x, y);
        addActor(top);
        addActor(bottom);
        bottomImage = bottom;
        topImage = top;
    }
}
