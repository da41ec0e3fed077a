/*
 * A CounterButton placed as a barre finger label, adding only a public fret field for callers to
 * read and set.
 */
package app.core;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Finger label stretched over several strings; remembers the fret it is shown on.
 */
public final class BarreLabel extends CounterButton {

    public int fret;

    public BarreLabel(float x, float y, TextureAtlas.AtlasRegion region, BitmapFont textFont) {
        super(x, y, region, textFont);
    }
}
