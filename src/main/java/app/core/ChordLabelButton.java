/*
 * A menu button made of a background image, an icon, and a label over a shadow copy offset by one
 * pixel. Only the background takes touches, and it forwards the button id to the panel's selection
 * listener. Each width change resizes the background and re-centers the contents.
 */
package app.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Button for chord, subclass.
 *
 */
public class ChordLabelButton extends MenuButton
{
  public final static Color darkColor = Platform.isPhoneMode() ? Color.valueOf("6b3423") : Color.valueOf("361f04");
  public final static Color lightColor = Platform.isPhoneMode() ? Color.valueOf("e9dacb") : Color.valueOf("ffffff");
  
  protected Image iconImage;
  protected Image backgroundImage;
  protected Label primaryLabel;
  protected Label shadowLabel;
  
  public ChordLabelButton(int id, Image icon, Image background, String text, BitmapFont font)
  {
    this.id = id;
    
    // These fields must be set before setWidth below, because the overridden setWidth and
    // layoutContents read them.
    iconImage = icon;
    backgroundImage = background;
    primaryLabel = new Label(text, new Label.LabelStyle(font, darkColor));
    shadowLabel = new Label(text, new Label.LabelStyle(font, lightColor));
    
    setWidth(background.getWidth());
    setHeight(background.getHeight());

    addActor(background);
    addActor(icon);
    // The shadow is added before the primary label so it draws underneath.
    addActor(shadowLabel);
    addActor(primaryLabel);
    
    // Disabling touch on the overlays lets hits fall through to the background, which holds the
    // only listener.
    icon.setTouchable(Touchable.disabled);
    shadowLabel.setTouchable(Touchable.disabled);
    primaryLabel.setTouchable(Touchable.disabled);
    
    layoutContents(getWidth());
    
    background.addListener(new InputListener()
    {      
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
      {
        // Reads the panel's listener at touch time; returning true claims the touch.
        SelectionListener selectionListener = panel != null ? panel.selectionListener : null;
        if (selectionListener != null) selectionListener.onMenuSelect(ChordLabelButton.this.id);
          
        return true;
      }
    });
  }

  @Override public void setWidth(float width)
  {    
    backgroundImage.setSize(width, backgroundImage.getHeight());
    
    super.setWidth(width);
    
    layoutContents(width);
  }

  protected void layoutContents(float width)
  {
    // The inset centers the icon vertically: a height of 60 with a 40-high icon gives 10. With
    // width 200, icon width 40 and label width 50, fSpaceLeft is 150 and x is 40 + 10 + 75 - 25 =
    // 100.
    float fInset = getHeight() * .5f - iconImage.getHeight() * .5f;
    float fSpaceLeft = getWidth() - fInset - iconImage.getWidth();
    
    // Label is centered in the space right of the icon
    float x = iconImage.getWidth() + fInset - primaryLabel.getWidth() * .5f + .5f * fSpaceLeft;
    float y = getHeight() * .5f - primaryLabel.getHeight() * .5f;
    
    iconImage.setPosition(10, fInset);
    
    primaryLabel.setPosition(x, y);
    shadowLabel.setPosition(1 + x, y - 1);
  }
}
