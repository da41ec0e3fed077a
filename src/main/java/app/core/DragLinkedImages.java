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
   * Dragging moves the parent bar vertically by the scaled drag delta and the holder image
   * the opposite way, each clamped to its own range.
   */
  public DragLinkedImages(final TextureAtlas.AtlasRegion handleImage, final TextureAtlas.AtlasRegion holderImage, final FooterBar parent)
  {
    final Image handle = new Image(handleImage);
    final Image holder = new Image(holderImage);
    holder.setPosition(0, 0);
    
    addActor(handle);
    addActor(holder);
    
    // Each drag event moves both targets from their current y, and both are always put at x = 0.
    addListener(new DragListener()
    {
      @Override
      public void drag(InputEvent event, float x, float y, int pointer)
      {
        float fSpeedModity = 2.4f;
        
        float fMinY = -383.0f;
        float fMaxY = 323.0f;
        // The parent moves 2.4 times the drag delta within [-383, 323], so a delta of 10 moves it
        // up by 24.
        parent.addAction(Actions.moveTo(0, 
                                        MathUtils.clamp(parent.getY() + getDeltaY() * fSpeedModity, fMinY, fMaxY)));
        
        float fMinY2 = 0.0f;
        float fMaxY2 = 290.0f;
        // The holder moves the raw delta in the opposite direction within [0, 290], so the same
        // delta of 10 moves it down by 10.
        holder.addAction(Actions.moveTo(0,
                                        MathUtils.clamp(holder.getY() - getDeltaY(), fMinY2, fMaxY2)));
      }
    });
    
    this.handle = holder;
  }
}
