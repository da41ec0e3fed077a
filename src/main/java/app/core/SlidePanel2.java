/*
 * Builds a sliding panel: a table of four buttons placed off screen, plus a toggle view holding a
 * front and a back image. Touching the toggle view calls the inherited hide or show, and the
 * matching action from createHideAction or createShowAction moves the group, then sets shown and
 * clears animating. The toggle also swaps which of its two images is visible.
 */
package app.core;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public final class SlidePanel2 extends ActionGroup {
    Image frontImage;
    Image backImage;
    private Vector2 position;
    private ChordPatternButton[] buttons;

    public SlidePanel2(TextureRegionDrawable drawable, Image frontImage, Image backImage, ChordPatternButton[] buttons) {
        int i = 0;
        this.frontImage = frontImage;
        this.backImage = backImage;
        // Both slide targets start from the front image's width on x, at y 0.
        this.position = new Vector2(frontImage.getWidth(), 0.0f);
        this.buttons = buttons;
        ToggleView toggleView = new ToggleView();
        Table table = new Table(new Skin());
        this.table = table;
        table.setTouchable(Touchable.enabled);
        table.setBackground(drawable);
        // The first button sets the row height; the loop below adds exactly four buttons, so the
        // array needs at least four, and each cell is 500 divided by the array length wide, 125
        // with four.
        float buttonHeight = buttons[0].getHeight();
        table.setSize(500.0f, buttonHeight);
        while (i < 4) {
            table.add(buttons[i]).width(table.getWidth() / this.buttons.length).height(buttonHeight).center().padLeft(2.0f);
            i++;
        }
        table.setX(-Game.designWidth);
        table.setY(0.0f);
        table.pack();
        // Returning true marks the touch handled, so the stage reports it as handled and a
        // multiplexer passes it no further.
        table.addListener(new InputListener() {
            @Override
            public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });
        this.backImage.setVisible(false);
        this.table = table;
        addActor(this.table);
        addActor(toggleView);
        if (!Platform.isTabletDevice()) {
            // Devices that are not tablets stretch the panel vertically by the game's scale
            // factor.
            setScaleY(Game.scaleFactor);
        }
    }

    @Override
    protected final SequenceAction createHideAction() {
        // Moves to the rest position over 0.6 seconds, then sets shown to true and animating to
        // false in one step.
        return Actions.sequence(Actions.moveTo(this.position.x, this.position.y, 0.6f, Interpolation.fade), new Action() {
            @Override
            public final boolean act(float delta) {
                SlidePanel2.this.shown = true;
                SlidePanel2.this.animating = false;
                return true;
            }
        });
    }

    @Override
    protected final SequenceAction createShowAction() {
        // Moves left by the table's width: a table 500 wide with a front image 60 wide ends at x
        // -440.
        return Actions.sequence(Actions.moveTo((-this.table.getWidth()) + this.position.x, this.position.y, 0.6f, Interpolation.fade), new Action() {
            @Override
            public final boolean act(float delta) {
                SlidePanel2.this.shown = false;
                SlidePanel2.this.animating = false;
                return true;
            }
        });
    }

    @Override
    public final float getHeight() {
        // Height is the table's alone, not counting the toggle view.
        return this.table.getHeight();
    }

    final class ToggleView extends Group {
        public ToggleView() {
            addActor(SlidePanel2.this.frontImage);
            addActor(SlidePanel2.this.backImage);
            addListener(new InputListener() {
                @Override
                public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // hide is tried first; only if it returns false is show tried, and if both
                    // return false the touch is not taken.
                    if (SlidePanel2.this.hide()) {
                        SlidePanel2.this.frontImage.setVisible(false);
                        SlidePanel2.this.backImage.setVisible(true);
                        return true;
                    } else if (!SlidePanel2.this.show()) {
                        return false;
                    } else {
                        SlidePanel2.this.frontImage.setVisible(true);
                        SlidePanel2.this.backImage.setVisible(false);
                        return true;
                    }
                }
            });
        }
    }
}
