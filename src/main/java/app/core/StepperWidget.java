/*
 * Menu button drawn as a background image with left and right arrow images centred over it. A
 * touch on the background passes the widget's id to the selection listener of the panel, if there
 * is one. The arrows are not touchable, so they take no input of their own. Changing the height
 * resizes the background and places the arrows again.
 */
package app.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class StepperWidget extends MenuButton {
  public static final Color BROWN = Color.valueOf("6b3423");
  public static final Color CREAM = Color.valueOf("e9dacb");
  protected Image leftImage, backgroundImage, rightImage;

  public StepperWidget(int id, Image left, Image background, Image right) {
    this.id = id;
    leftImage = left;
    backgroundImage = background;
    rightImage = right;
    setWidth(background.getWidth());
    setHeight(background.getHeight());
    left.setScaleY(Game.scaleFactor);
    // The background is added first so it is drawn beneath the arrows.
    addActor(background);
    addActor(left);
    addActor(right);
    left.setTouchable(Touchable.disabled);
    right.setTouchable(Touchable.disabled);
    layoutImages(getHeight());

    background.addListener(new InputListener() {
      @Override
      public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
        SelectionListener action = null;
        // With no panel or no listener, the touch is still consumed by returning true.
        if (null != panel) {
          action = panel.selectionListener;
        }
        if (null != action)
          action.onMenuSelect(StepperWidget.this.id);
        return true;
      }
    });
  }

  /**
   * Leaves all three images unset, so a subclass must assign them before setHeight or layoutImages
   * runs.
   */
  protected StepperWidget() {}

  @Override
  public void setHeight(float value) {
    backgroundImage.setSize(backgroundImage.getWidth(), value);
    super.setHeight(value);
    layoutImages(value);
  }

  protected void layoutImages(float height) {
    // Example: width 200 and arrow width 20 give left x = 100 - 10 - 14 = 76 and right x = 20 + 76
    // = 96, or 102 in phone mode. Both arrows are centred vertically.
    float arrowLeftX = getWidth() * 0.5f - leftImage.getWidth() * 0.5f - 14;
    float arrowLeftY = getHeight() * 0.5f - leftImage.getHeight() * 0.5f;
    float arrowRightX = leftImage.getWidth() + arrowLeftX + (Platform.isPhoneMode() ? 6 : 0);
    float arrowRightY = getHeight() * 0.5f - rightImage.getHeight() * 0.5f;
    leftImage.setPosition(arrowLeftX, arrowLeftY);
    rightImage.setPosition(arrowRightX, arrowRightY);
  }
}
