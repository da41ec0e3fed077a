/*
 * A toggle image whose callback hands the current patterns array to the supplied TickListener when
 * switched on. When switched off, it calls the listener's finish method only if clearSet was
 * passed.
 */
package app.core;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public final class ChordPatternButton extends ToggleImage
{  
  public AnimatedTile[] patterns;
  
  public ChordPatternButton(final float x,
                      final float y, 
                      Image enabledImage, 
                      Image disabledImage, 
                      final TickListener patternSet, 
                      final boolean clearSet)
  {
    super(x, y, enabledImage, disabledImage);
    
    if (patternSet == null)
    {
      throw new IllegalArgumentException("Pattern cannot be null");
    }
    
    listener = new ToggleCallback()
    {
      @Override public void onToggle(boolean on)
      {
        // patterns is read at toggle time, so it can be assigned after construction.
        if (on)
        {
          patternSet.process(patterns);
        }
        else if (clearSet)
        {
          patternSet.finish();
        }
      }
    };
  }
}
