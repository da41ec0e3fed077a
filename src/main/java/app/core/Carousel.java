/*
 * Horizontal row of ListItem actors whose X settles on one of a fixed set of slot positions.
 * nearestPosition picks the closest slot, and snapTo or the gesture listener animate the row
 * there. Each such move ends with snapAction, which clears snapping and reports SNAP_FINISHED for
 * selectedItem.
 */
package app.core;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;

public final class Carousel extends Group {
	final ListItem.ZOrderComparator zOrder = new ListItem.ZOrderComparator();
	/**
	 * Target row X for each slot, indexed by ListItem.index; the length is fixed at the initial
	 * capacity.
	 */
	final float[] itemPositions;
	
	Array<ListItem> items;
	int capacity;
	boolean snapping;
	Action snapAction;
	public boolean circular;
	
	public ListItem selectedItem;
	
	public Carousel(int initialCapacity) {
		capacity = initialCapacity;
		itemPositions = new float[capacity];
		items = new Array<ListItem>(capacity);
		
		snapping = false;
		
		// Added as the last step of the snap sequences built here and in the gesture listener; the
		// parent must be a SelectableList or null, or the cast throws.
		snapAction = new Action() {
			@Override
			public final boolean act(float dt) {
				snapping = false;
				
				SelectableList menu = (SelectableList)getParent();
				if (menu == null)
					return true;
				
				ListItem.ItemListener listener = menu.itemListener;
				if (listener != null)
					listener.onEvent(ListItem.ItemListener.ItemType.SNAP_FINISHED, selectedItem);
				
				return true;
			}
		};
	}
	
	@Override
	public final void act(float delta) {
		super.act(delta);
	}
	
	@Override
	public final void addActor(Actor item) {
		if (!(item instanceof ListItem))
			throw new IllegalArgumentException("you can add only CarouselItem instances! Use addMenuItem(int index, CarouselItem item) or addMenuItem(int index, CarouselItem item, float sectionWidth) methods");

		super.addActor(item);
	}
	
	public final float nearestPosition(float pos) {
		int nearest = 0;
		// If no slot lies closer than twice the row width, nearest stays 0 and slot 0 is returned.
		float minimalDistance = getWidth() * 2;
		float distance;
		
		for (int i = 0; i < itemPositions.length; i++) {
			distance = Math.abs(pos - itemPositions[i]);
			
			// Strict comparison keeps the first of equally distant slots; e.g. slots {0, -200,
			// -400} and pos -250 give distances 250, 50 and 150, so -200 wins.
			if (distance < minimalDistance) {
				minimalDistance = distance;
				nearest = i;
			}
		}
		
		return itemPositions[nearest];
	}
	
	public final void snapTo(int index) {
		snapping = true;
		// Cancels any pan or fling move still running, so only this 0.4 s move drives X; index
		// must be within itemPositions.
		clearActions();
		
		SequenceAction action = Actions.sequence(Actions.moveTo(itemPositions[index], getY(), 0.4f, Interpolation.fade), snapAction);
		addAction(action);
	}
}
