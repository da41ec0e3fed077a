/*
 * Lays out pooled icon cells with centred labels for a fight menu, using slot metrics chosen by
 * setPhoneMode. setPhoneMode must run before createItem, because it creates the pool. createItem
 * takes a cell from the pool and sets its icon, size and position, and the cell returns itself to
 * the pool when hidden.
 */
package app.core;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;

public final class FightMenuLayout extends AppMenuBase
{
    ItemPool   itemPool;
    private boolean phone;
    public FightMenuLayout(BaseScreen screen, TextureAtlas atlas, BitmapFont font)
    {
        super(screen, atlas, font);
    }

    @Override
    public final void setPhoneMode(boolean phone)
    {
        // Phone and tablet metrics differ; on tablet, slotWidth -2 makes y equal 88 * iconNumber +
        // 2.
        slotX = phone ? 62 : 88;
        slotWidth = phone ? 20 : -2;
        slotHeight = phone ? 5 : 3;
        slotY = phone ? 92 : 89;
        this.phone = phone;
        // A fresh pool on each call drops any cells held by the previous one.
        itemPool = new ItemPool();
    }
    
    @Override
    protected final ItemView createItem(int count, int iconNumber)
    {
        // Count 1 lands right of the count 2 position, e.g. in phone mode 1280 - 220 + 92 = 1152.
        float width = phone ? 220 : 215;
        // For example, in phone mode with iconNumber 2 this gives 62 * 2 - 20 = 104.
        float y = slotX * iconNumber - slotWidth; 
        // Count 0 gets a fixed left x. Other counts step left from the 1280 right edge by slotY
        // per count above 2, e.g. phone count 3 gives 1280 - 220 - 92 = 968.
        float x = count == 0 ? (phone ? -25 : 10) : (1280 - width - (count - 2) * slotY); 

        MenuItemCell itemCell = (MenuItemCell) itemPool.obtain();
        TextureRegionDrawable drawable = new TextureRegionDrawable(findIconRegion(count, currentTitle)); 
        itemCell.setDrawable(drawable); 
        itemCell.setScaling(Scaling.stretch); 
        itemCell.setAlign(Align.center); 
        // The drawable is set before setPosition and setLabelText, because both centre the label
        // using getPrefWidth.
        itemCell.setSize(itemCell.getPrefWidth(), itemCell.getPrefHeight()); 
        itemCell.setPosition(x, y); 
        itemCell.setLabelText(currentPackageId); 
        return itemCell;
    }
    
    /**
     * An inner, non-static class, so each cell can reach the layout's pool and screen.
     */
    public final class MenuItemCell extends ItemView
    {
        @Override
        protected final void onHidden()
        {
            super.onHidden();
            // The cell is freed after super.onHidden, so the next createItem can reuse it.
            itemPool.free(this);
        }

        @Override
        protected final void stopAnimations()
        {
            if(FightMenuLayout.this.screen == null) return;
            Stage stage = FightMenuLayout.this.screen.stage;
            if(stage != null)
            {
                // addActor places the cell and then its label last on the stage, so the label
                // draws above the cell.
                stage.addActor(this);
                stage.addActor(label);
            }
        }

        @Override
        public final void setLabelText(String text)
        {
            super.setLabelText(text);
            // The label is centred horizontally on the cell's preferred width and sits 28 units
            // above its y; setPosition repeats this so the label follows each move.
            label.setPosition(getX() + (getPrefWidth() - label.getPrefWidth()) * 0.5f, getY() + 28);
        }

        @Override
        public final void setPosition(float x, float y)
        {
            super.setPosition(x, y);
            label.setPosition((getPrefWidth() - label.getPrefWidth()) * 0.5f + x, 28 + y);
        }
    }

    public final class ItemPool extends Pool
    {
        protected ItemPool()
        {
            super();
        }

        @Override
        protected final Object newObject()
        {
            return new MenuItemCell();
        }
    }
}
