/*
 * A chord button that can carry an extra decoration image with a label. The two are grouped and
 * kept at a fixed spot on the icon whenever the contents are laid out.
 */
package app.core;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public final class DecoratedChordButton extends BaseChordButton
{
  private Group decorGroup;
  
  public DecoratedChordButton(Image   background,
                              Image[] lamps,
                              Image   icon,
                              String  title,
                              BitmapFont font,
                              Label label,
                              Image   decoration)
  {
    super(background, lamps, icon, title, font);
    
    // The group exists only when both label and decoration are given, which is why layoutContents
    // checks it for null.
    if (label != null && decoration != null)
    {
      decorGroup = new Group();
      
      decorGroup.addActor(decoration);
      decorGroup.addActor(label);
      
      // The label position is relative to the group, so it stays 13 right and 4 up from the
      // decoration's origin.
      label.setPosition(13, 4);
      
      addActor(decorGroup);
    }
  }

  @Override
  protected final void layoutContents(float width)
  {
    super.layoutContents(width);
    
    if (decorGroup != null)
    {
      // The group is pinned at 80% of the width and 60% of the height of iconImage; a 100x50 image
      // at the origin puts it at (80, 30).
      decorGroup.setPosition(iconImage.getX() + 0.8f * iconImage.getWidth(),
                             iconImage.getY() + 0.6f * iconImage.getHeight());
    }
  }
}
