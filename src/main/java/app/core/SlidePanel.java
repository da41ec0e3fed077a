/*
 * A panel of stacked buttons that slides sideways next to a trigger image. Touching the trigger
 * calls toggle(). The two action sequences move the group to x 0 or to the panel's width at the
 * anchor height over 0.6 s, then update the shown and animating flags and notify the listener.
 * setY stretches the panel and its buttons to fill the height left above the trigger.
 */
package app.core;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public final class SlidePanel extends CompositeTrigger {
  private Vector2 anchorPosition;
  private float offsetY = 0.0f;

  public SlidePanel(TextureRegionDrawable background, Image trigger, StepperWidget[] buttons) {
    Table panel = new Table(new Skin());
    panel.setTouchable(Touchable.enabled);
    panel.setBackground(background);
    this.table = panel;

    for (int i = 0; i < buttons.length; i++) {
      MenuButton b = buttons[i];
      panel.add(b);
      // Each button keeps a reference back to this panel.
      b.panel = this;

      // A new row after every button but the last stacks them in one column.
      if (i != buttons.length - 1) {
        panel.row();
      }
    }

    trigger.addListener(new InputListener() {
      @Override
      public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        SlidePanel.this.toggle();
        // Returning true lets this listener receive the rest of the touch.
        return true;
      }
    });

    // Only the vertical scale is applied, so the height is scaled and the width is not.
    trigger.setScaleY(Game.scaleFactor);
    float height = trigger.getHeight() * Game.scaleFactor;
    float width = trigger.getWidth();
    // Places the panel right of the trigger and above its scaled height; a 100x40 trigger with
    // scale 1.5 puts it at (100, 60).
    panel.setPosition(width, height);
    panel.setSize(width, Game.designHeight - height);
    panel.pack();
    addActor(trigger);
    addActor(panel);

    // offsetY keeps the trigger's scaled height, which setY subtracts from the design height.
    anchorPosition = new Vector2(0, height);
    offsetY = height;
    this.buttons = buttons;
  }

  @Override
  protected final SequenceAction createHideAction() {
    // Slides the group to x 0, then marks it shown and calls onShown; returning true ends the
    // final action.
    return Actions.sequence(
        Actions.moveTo(0, anchorPosition.y, 0.6f, Interpolation.fade),
        new Action() {
          @Override
          public final boolean act(float delta) {
            shown = true;
            animating = false;
            if (listener != null) {
              listener.onShown();
            }
            return true;
          }
        });
  }

  @Override
  protected final SequenceAction createShowAction() {
    // Slides the group out by the panel's width, then marks it not shown and calls onHidden.
    return Actions.sequence(
        Actions.moveTo(table.getWidth(), anchorPosition.y, 0.6f, Interpolation.fade),
        new Action() {
          @Override
          public final boolean act(float delta) {
            shown = false;
            animating = false;
            if (listener != null) {
              listener.onHidden();
            }
            return true;
          }
        });
  }

  // Resizes the panel and its buttons to fill the space left below the trigger.
  @Override
  public final void setY(float y) {
    // Resizing is skipped until the table exists.
    if (table != null) {
      if (buttons != null) {
        for (int i = 0; i < buttons.length; i++) {
          // Each button gets an equal share: design height 480, offsetY 60 and y 20 give 400 / 4 =
          // 100 for four buttons.
          buttons[i].setHeight((Game.designHeight - offsetY - y) / buttons.length);
        }
      }
      table.setHeight(Game.designHeight - offsetY - y);
      table.pack();
    }
    super.setY(y);
  }
}
