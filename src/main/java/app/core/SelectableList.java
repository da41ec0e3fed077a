package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

/**
 * Full-screen container for a horizontal carousel whose selected item is centred at the middle of
 * its width.
 */
public final class SelectableList extends Group {

    public Carousel itemRow;

    public ListItem.ItemListener itemListener;

    /** Items count given at construction. */
    private int itemCount;

    /**
     * Leaves itemRow null, while act and addItem both need it.
     */
    protected SelectableList() {

    }

    /**
     * Creates a new carousel without items.
     * @param maxCount Items count of the carousel, must be greater than zero.
     */
	public SelectableList(int maxCount) {
        if (maxCount<=0) {
            throw new IllegalArgumentException("itemsCount can not be <= 0");
        }
        itemCount = maxCount;
        itemRow = new Carousel(maxCount);
        setWidth(Gdx.graphics.getWidth());
        setHeight(Gdx.graphics.getHeight());
        addListener(new CarouselGestureListener(this));
        addActor(itemRow);
	}

    @Override
    public Actor hit (float x, float y, boolean touchable) {
        // Claims every point strictly inside its bounds, whatever touchable says. Touches
        // therefore reach this list's gesture listener, not the items, and edge points miss.
        boolean visible = x > 0 && x < getWidth() && y > 0 && y < getHeight();
        return visible ? this : null;
    }

    @Override
	public void act(float delta) {
		super.act(delta);
        Array<ListItem> items = itemRow.items;

        int selected = itemRow.selectedItem.index;
        float parentWidth = getWidth();
        for (ListItem item : items) {
            // Z order puts the focused item on top and stacks the others lower the further they
            // are from the selected one.
            int cap = ((Carousel) item.getParent()).capacity-1;
            if(item.atFocus)
                item.setZIndex(cap);
            else if(item.index>selected)
                item.setZIndex(cap-item.index);
            else item.setZIndex(item.index);

            item.updateForScroll(parentWidth);

            // An item is hidden while its image is shorter than its scaled target height.
            boolean notBigEnough = item.image.getHeight()<item.originalHeight*item.scale;
            item.setVisible(!notBigEnough);
        }
	}

	/**
	 * Adds an item to the carousel at the given index.
	 * @param item An {@link AppItem}.
	 * @param index Position of the item in the carousel.
	 */
	public void addItem(AppItem item, int index) {
        float itemW = item.getWidth();
        float itemH = item.getHeight();
        // selection at screen middle
        float xMiddle = itemRow.getParent().getWidth() / 2f;

        item.index = index;
        if (index == 0) { // First item
            float start = xMiddle - itemW / 2f;
            itemRow.setX(start);
            // Set scroller initial point
            itemRow.itemPositions[index] = start;
            // Associates the first item as the selected one
            itemRow.selectedItem = item;
        } else {
            // Carousel x that centres this item. For example, with width 800, items 200 wide and
            // index 2, it is 400 - 500 = -100. This assumes every item has this item's width.
            float targetX = xMiddle - (index * itemW + itemW / 2f);
            itemRow.itemPositions[index] = targetX;
        }

        float prevX = index * itemW;
        item.setX(prevX);
        // Centre the original-width image within the item slot.
        item.baseX = item.getX() + (itemW-item.originalWidth)*0.5f;
        // The carousel and the list grow to the tallest item.
        if(itemRow.getHeight()<itemH){
            itemRow.setHeight(itemH);
            itemRow.getParent().setHeight(itemH);
        }
        item.baseY = item.getY();

        itemRow.setWidth(itemRow.getWidth() + itemW);

        // Actor order implies Z-order
        itemRow.addActorAt(index, item);
        itemRow.items.add(item);

        // Keep items sorted by the carousel's zOrder comparator after each add.
        itemRow.items.sort(itemRow.zOrder);

        itemRow.snapTo(0);
	}

}
