package app.core;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

public final class DragLinkedImages extends Group
{
  public final Image handle;
  
  /**
   * Dragging moves the parent bar vertically by the scaled drag delta and the slider image
   * the opposite way, each clamped to its own range.
   */
  public DragLinkedImages(final TextureAtlas.AtlasRegion trackRegion, final TextureAtlas.AtlasRegion sliderRegion, final FooterBar parent)
  {
    final Image track = new Image(trackRegion);
    final Image slider = new Image(sliderRegion);
    slider.setPosition(0, 0);
    
    addActor(track);
    addActor(slider);
    
    // Each drag event moves both targets from their current y, and both are always put at x = 0.
    addListener(new DragListener()
    {
      @Override
      public void drag(InputEvent event, float x, float y, int pointer)
      {
        float fSpeedModifier = 2.4f;
        
        float fMinY = -383.0f;
        float fMaxY = 323.0f;
        // The parent moves 2.4 times the drag delta within [-383, 323], so a delta of 10 moves it
        // up by 24.
        parent.addAction(Actions.moveTo(0, 
                                        MathUtils.clamp(parent.getY() + getDeltaY() * fSpeedModifier, fMinY, fMaxY)));
        
        float fMinY2 = 0.0f;
        float fMaxY2 = 290.0f;
        // The slider moves the raw delta in the opposite direction within [0, 290], so the same
        // delta of 10 moves it down by 10.
        slider.addAction(Actions.moveTo(0,
                                        MathUtils.clamp(slider.getY() - getDeltaY(), fMinY2, fMaxY2)));
      }
    });
    
    this.handle = slider;
  }
}
