/*
 * Shows one animation frame as a scene2d actor at a fixed position. The constructor takes the
 * frame at time 0, and act only forwards to Actor.act, so currentFrame changes only when it is
 * assigned directly. draw skips a null frame and otherwise applies the parent alpha for that one
 * draw.
 */
package app.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public final class AnimationActor extends Actor {

    public TextureRegion currentFrame;

    public AnimationActor(
            Animation<TextureRegion> animation,
            int x,
            int y
    ) {
        this.animation = animation;
        currentFrame = animation.getKeyFrame(0);
        setPosition(x, y);
    }

    public Animation<TextureRegion> animation;

    @Override
    public final void act(float delta) {
        super.act(delta);

    }

    @Override
    public final void draw(Batch batch,
                           float alpha) {
        if (currentFrame != null) {
            // The batch's current color is copied so it can be restored after setColor changes it
            // for this draw; other actors then draw with the original tint.
            final Color batchColor = batch.getColor().cpy();
            batch.setColor(batchColor.r, batchColor.g, batchColor.b, alpha);
            batch.draw(
                    currentFrame,
                    getX(),
                    getY()
            );
            batch.setColor(batchColor);
        }
    }
}
