/*
 * Paints a four-colour gradient rectangle with a ShapeRenderer in the middle of a sprite batch
 * pass. Each draw scales the corner alphas by the actor's alpha and the parent alpha, and ends the
 * batch. It then draws the filled rectangle with alpha blending, using the batch's projection and
 * transform, and begins the batch again so the drawing after it carries on.
 */
package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Fills its rectangle with a gradient between the four corner colours.
 */
public final class GradientBackground extends Actor {

    // Shared by every instance; created on the first draw.
    private static ShapeRenderer shapes;

    /**
     * The public corner colours are only copied from, never changed, so callers may pass Color
     * objects that are shared elsewhere.
     */
    public Color bottomLeftColor = new Color(Color.CLEAR);
    public Color topLeftColor = new Color(Color.CLEAR);
    public Color bottomRightColor = new Color(Color.CLEAR);
    public Color topRightColor = new Color(Color.CLEAR);

    private final Color bottomLeft = new Color();
    private final Color topLeft = new Color();
    private final Color bottomRight = new Color();
    private final Color topRight = new Color();

    public GradientBackground() {
        // It only draws: touches reach the actors below it.
        setTouchable(Touchable.disabled);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (shapes == null) {
            // It is created at draw time, when a GL context is in place, and reused by every
            // instance afterwards.
            shapes = new ShapeRenderer();
        }
        // The corner alphas are faded with the actor and its parents.
        float alpha = getColor().a * parentAlpha;
        // Worked example: a corner alpha of 0.8 with an actor alpha of 0.5 and a parentAlpha of
        // 0.5 is drawn at 0.2.
        bottomLeft.set(bottomLeftColor).a *= alpha;
        topLeft.set(topLeftColor).a *= alpha;
        bottomRight.set(bottomRightColor).a *= alpha;
        topRight.set(topRightColor).a *= alpha;

        // Ending the batch flushes the sprites already drawn, so they stay beneath the rectangle,
        // and the batch and the shape renderer are never active at the same time.
        batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        shapes.setProjectionMatrix(batch.getProjectionMatrix());
        shapes.setTransformMatrix(batch.getTransformMatrix());
        shapes.begin(ShapeRenderer.ShapeType.Filled);
        // ShapeRenderer.rect takes the corner colours in the order bottom-left, bottom-right,
        // top-right, top-left.
        shapes.rect(getX(), getY(), getWidth(), getHeight(), bottomLeft, bottomRight, topRight, topLeft);
        shapes.end();
        batch.begin();
    }
}
