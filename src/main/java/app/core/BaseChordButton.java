/*
 * Menu button that cross-fades its icon through a list of images in an endless loop while it is
 * active. The constructor stacks every image, fully transparent, at the icon's position. activate
 * starts a chain in which each fade-in, after its pause, starts the next fade; after the last
 * image the chain fades back to the icon and begins again. deactivate clears every action, which
 * ends the chain, and restores the icon as the only opaque image. layoutContents keeps the images
 * lined up with the icon whenever the layout changes.
 */
package app.core;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Menu button whose icon animates between any number of images, like {@link ImageCycle}.
 * The transitions last 1.5 seconds each and pause between images for 0.5 seconds.
 */
public class BaseChordButton extends ChordLabelButton implements Animated {

    /**
     * Index in images of the image now fading in or shown; -1 while the icon itself is fading back
     * in, so the next step moves to images[0].
     */
    private int index;

    private Image[] images;

    public BaseChordButton(Image startImage, Image[] images, Image background, String title, BitmapFont font) {
        super(4, startImage, background, title, font);

        this.images = images;

        for (int i = 0; i < images.length; ++i) {
            addActor(images[i]);
            // Each image starts fully transparent and is stacked over the icon.
            images[i].addAction(Actions.alpha(0.0f));
            images[i].setTouchable(Touchable.disabled);
            images[i].setPosition(startImage.getX(), startImage.getY());
        }
    }

    @Override
    public final void activate() {
        index = 0;
        // Fades already running are not cleared here, so only deactivate clears the chain.
        fadeBetween(iconImage, images[index]);
    }

    @Override
    public final void deactivate() {
        iconImage.clearActions();
        iconImage.getColor().a = 1.0f;

        for (int i = 0; i < images.length; ++i) {
            images[i].clearActions();
            images[i].getColor().a = 0.0f;
        }
    }

    @Override
    protected void layoutContents(float width) {
        super.layoutContents(width);

        // images is still null while the superclass constructor runs.
        if (images != null) {
            for (int i = 0; i < images.length; ++i) {
                images[i].setPosition(iconImage.getX(), iconImage.getY());
            }
        }
    }

    private void fadeBetween(final Image fadeOut, final Image fadeIn) {
        fadeOut.addAction(Actions.fadeOut(1.5f));

        fadeIn.addAction(Actions.sequence(
            Actions.fadeIn(1.5f),
            Actions.delay(0.5f),
            new Action() {
                @Override
                public final boolean act(float delta) {
                    Image image;

                    // Worked example with three images: index goes 0, 1, 2, then -1 with the icon
                    // fading in, then 0 again.
                    if (index != images.length - 1) {
                        ++index;
                        image = images[index];
                    } else {
                        index = -1;
                        image = iconImage;
                    }

                    fadeBetween(fadeIn, image);
                    // Returning true finishes this action and so the sequence, while the fades
                    // started by the nested call carry the loop on.
                    return true;
                }
            }));
    }
}
