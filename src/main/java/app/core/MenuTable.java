/*
 * Builds a slide-out tablet menu on top of CompositeTrigger. The constructor stacks the buttons
 * into a table with a background, puts the handle beside it, and parks the whole menu so that only
 * the handle is on screen. The inherited hide and show calls play the two slide actions made here.
 * Each slide ends by setting shown and animating and then calling listener. open, close, onShown
 * and onHidden only forward to activate and deactivate.
 */
package app.core;

import com.badlogic.gdx.math.Interpolation;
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

/**
 * Tablet menu: a column of buttons that slides out from the left edge with its handle. Touching
 * the handle toggles it. As in {@link SlidePanel}, hide() opens the menu and show() closes it.
 */
public final class MenuTable extends CompositeTrigger {

  /**
   * Receives the id of the touched button.
   */
  public MenuButton.SelectionListener callback;

  // Table x at which only the handle shows.
  private float closedX;

  public MenuTable(TextureRegionDrawable background, Image handle, ChordLabelButton[] items) {
    Table panel = new Table(new Skin());
    panel.setTouchable(Touchable.enabled);
    panel.setBackground(background);

    // Each button gets its own row. row() is skipped after the last button, so no empty row
    // follows it.
    for (int i = 0; i < items.length; i++) {
      MenuButton b = items[i];
      panel.add(b);
      // The link back to this menu is how a touched button reaches selectionListener below;
      // AppHost.menu also finds menu entries by a non-null panel.
      b.panel = this;

      if (i != items.length - 1) {
        panel.row();
      }
    }

    // The handle sits right of the buttons with both tops aligned, and moves with them.
    Table menu = new Table(new Skin());
    menu.add(panel);
    menu.add(handle).top();
    // pack sizes the outer table to its content now, so its width and height are known when the
    // closed position is worked out below.
    menu.pack();
    this.table = menu;

    handle.addListener(new InputListener() {
      @Override
      public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        MenuTable.this.toggle();
        // Returning true marks the touch as handled, so it goes no further than the handle.
        return true;
      }
    });

    // The menu hangs down from the top of the handle and starts closed, only the handle showing.
    closedX = -panel.getWidth();
    // Worked example: a button column 200 wide gives closedX = -200, so the column sits off the
    // left edge. A menu 300 high with a handle 60 high is placed at y -240, so the top-aligned
    // handle covers y 0 to 60 of this group.
    menu.setPosition(closedX, handle.getHeight() - menu.getHeight());
    addActor(menu);

    // The buttons report to the panel's selection listener, which passes the id on to callback.
    selectionListener = new MenuButton.SelectionListener() {
      @Override
      public void onMenuSelect(int id) {
        if (callback != null) {
          callback.onMenuSelect(id);
        }
      }
    };
    this.buttons = items;
  }

  @Override
  protected final SequenceAction createHideAction() {
    // Opens the menu: slides it to x 0 over 0.6 s. table.getY() is read when the action is built,
    // so y stays at its starting height. The trailing action then records the open state.
    return Actions.sequence(
        Actions.moveTo(0, table.getY(), 0.6f, Interpolation.fade),
        new Action() {
          @Override
          public final boolean act(float delta) {
            // This action runs once: returning true ends it and, with it, the sequence.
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
    // The reverse slide, back to closedX, so that only the handle shows again; then shown becomes
    // false and onHidden fires.
    return Actions.sequence(
        Actions.moveTo(closedX, table.getY(), 0.6f, Interpolation.fade),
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

  /**
   * Closes the menu if it is open.
   */
  public final void collapse() {
    // Goes through the inherited show(), which plays the slide built by createShowAction.
    show();
  }

  public final void open() {
    activate();
  }

  public final void close() {
    deactivate();
  }

  /**
   * Opening and closing the menu end in the same activate or deactivate as open() and close(),
   * whichever way they are reached.
   */
  public final void onShown() {
    activate();
  }

  public final void onHidden() {
    deactivate();
  }
}
