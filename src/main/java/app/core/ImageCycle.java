/*
 * Cross-fades a start image through a list of extra images and back, looping until deactivated.
 * The constructor stacks every extra image over the start image, fully transparent and not
 * touchable. activate starts the chain at index 0. Each fade-in ends with an inline action that
 * picks the next image and calls fadeBetween again, so the loop keeps itself going through scene2d
 * actions. deactivate clears all queued actions and restores the resting alphas. activate needs at
 * least one extra image.
 */
package app.core;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Widget which animates between any number of images.
 * The transitions last 1.5 seconds each and pause between images for 0.5 seconds.
 */
public class ImageCycle extends StepperWidget implements Animated {

    /**
     * Slot in images of the image now fading in, or -1 while leftImage is fading back in.
     */
    private int index;

    private Image[] images;

    public ImageCycle(Image startImage, Image[] images, Image icon, Image text) {
        super(4, startImage, icon, text);

        this.images = images;

        for (int i = 0; i < images.length; ++i) {
            images[i].setScaleY(Game.scaleFactor);

            addActor(images[i]);
            // Actions.alpha with no duration sets the alpha on the image's first act, so the extra
            // images start hidden behind the start image.
            images[i].addAction(Actions.alpha(0.0f));
            // Disabled so the stacked overlays never take touches meant for the widget beneath.
            images[i].setTouchable(Touchable.disabled);
            images[i].setPosition(startImage.getX(), startImage.getY());
        }
    }

    /**
     * Leaves images null, which is one reason layoutImages checks it for null.
     */
    protected ImageCycle() { }

    @Override
    public final void activate() {
        index = 0;
        fadeBetween(leftImage, images[index]);
    }

    @Override
    public final void deactivate() {
        // Clearing actions also drops the pending chained Action, so no further fadeBetween is
        // scheduled once this returns.
        leftImage.clearActions();
        leftImage.getColor().a = 1.0f;

        for (int i = 0; i < images.length; ++i) {
            images[i].clearActions();
            images[i].getColor().a = 0.0f;
        }
    }

    @Override
    protected void layoutImages(float width) {
        super.layoutImages(width);

        // images is null until the constructor assigns it after super(...) returns, and it stays
        // null with the no-arg constructor.
        if (images != null) {
            for (int i = 0; i < images.length; ++i) {
                images[i].setPosition(leftImage.getX(), leftImage.getY());
            }
        }
    }

    /**
     * Both fades run at the same time. The chained step fires 2 seconds after the fade-in starts:
     * 1.5 seconds of fade plus 0.5 seconds of delay.
     */
    private void fadeBetween(final Image fadeOut, final Image fadeIn) {
        fadeOut.addAction(Actions.fadeOut(1.5f));

        fadeIn.addAction(Actions.sequence(
            Actions.fadeIn(1.5f),
            Actions.delay(0.5f),
            new Action() {
                @Override
                public final boolean act(float delta) {
                    Image image;

                    // With 3 images the order is 0, 1, 2, then leftImage with index -1. When
                    // leftImage finishes, ++index gives 0 again.
                    if (index != images.length - 1) {
                        ++index;
                        image = images[index];
                    } else {
                        index = -1;
                        image = leftImage;
                    }

                    fadeBetween(fadeIn, image);
                    // Returning true finishes the action, so each step schedules the next exactly
                    // once.
                    return true;
                }
            }));
    }
}
