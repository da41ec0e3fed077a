/*
 * Turns touch gestures on a SelectableList into movement of its Carousel row. Pan drags the row,
 * fling throws it toward a slot, tap selects or snaps to an item, and touchUp snaps a dragged row
 * to its nearest slot. The moved flag, set by tap and fling, keeps touchUp from snapping again
 * after a move has already been started.
 */
package app.core;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

public final class CarouselGestureListener extends ActorGestureListener {
	final SelectableList menu;
	private float flingThreshold;
	private boolean moved;
	
	public CarouselGestureListener(SelectableList menu) {
		if (menu == null)
			throw new IllegalArgumentException("menu can not be null");
		
		this.menu = menu;
		this.flingThreshold = 300;
	}
	
	@Override
	public final void tap(InputEvent event, float x, float y, int count, int btn) {
		Carousel row = menu.itemRow;
		ListItem item = null;
		
		int first = row.selectedItem.index;
		int last = row.getChildren().size - 1;
		// Only items within two indices of the selected one are hit-tested; e.g. first 1, last 5
		// gives indices 0 to 3.
		int start = first >= 2? first - 2: 0;
		int end = last - first >= 2? first + 2: last;
		
		for (int i = start; i <= end; i++) {
			item = null;
			for (ListItem attached : row.items)
				if (attached.index == i) {
					item = attached;
					break;
				}
				
			if (item == null)
				continue;
			
			// Item X is relative to the row, so the row offset is added to compare against the tap
			// position.
			float posX = item.getX() + row.getX();
			
			if (x > posX && x < posX + item.getWidth()) {
				int index = item.index;
				
				if (index == first) {
					ListItem.ItemListener listener = menu.itemListener;
					if (listener != null)
						listener.onEvent(ListItem.ItemListener.ItemType.ITEM_TAPPED, item);
				} else {
					row.snapTo(index);
					moved = true;
				}
				
				// A hit on a leftSide item ends the scan; after any other hit the scan goes on, so
				// an overlapping item with a higher index can react too.
				if (item.leftSide)
					break;
				
			}
		}
	}
	
	@Override
	public final void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
		moved = false;
		
		Carousel row = menu.itemRow;
		// Drags that would push the row's left end past the centre, or its start right of the
		// centre, are ignored.
		boolean atEdge = row.getX() < -row.getWidth() + row.getParent().getWidth() / 2f && deltaX < 0 || row.getX() > row.getParent().getWidth() / 2f && deltaX > 0;
		
		if (!atEdge) {
			row.snapping = true;
			row.addAction(Actions.moveBy(deltaX, 0, 0.25f, Interpolation.pow2Out));
		}
	}
	
	@Override
	public final void fling(InputEvent event, float velocityX, float velocityY, int button) {
		if (Math.abs(velocityX) > flingThreshold) {
			Carousel row = menu.itemRow;
			row.snapping = true;
			row.clearActions();
			
			if (!row.circular) {
				float destX = row.getX();
				// Fling distance grows 100 per 1000 of speed from 300, capped at 1500; e.g.
				// velocity -2600 rounds to 3, giving 600 to the left before snapping to a slot.
				float speed = MathUtils.clamp(Math.round(Math.abs(velocityX) / 1000) * 100 + 300, 300, 1500);
				destX += velocityX < 0? -speed: speed;
				destX = row.nearestPosition(destX);
				
				row.addAction(Actions.sequence(Actions.moveTo(destX, row.getY(), 0.5f, Interpolation.exp5Out), row.snapAction));
			}
			else {
				// In circular mode the row moves one average item width in the fling direction.
				float offset = row.getWidth() / row.items.size;
				offset = velocityX >= 0? offset: -offset;
				float destX = row.getX() + offset;
				destX = row.nearestPosition(destX);
				
				row.addAction(Actions.sequence(Actions.moveTo(destX, row.getY(), 0.5f, Interpolation.exp5Out), row.snapAction));
			}
			moved = true;
		}
	}
	
	@Override
	public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		// The superclass fires tap and fling from here, so it runs first and moved already
		// reflects them when checked.
		super.touchUp(event, x, y, pointer, button);
		
		if (!moved) {
			Carousel row = menu.itemRow;
			float position = row.getX();
			position = row.nearestPosition(position);
			
			if (row.getX() != position) {
				row.snapping = true;
				row.clearActions();
				row.addAction(Actions.sequence(Actions.moveTo(position, row.getY(), 0.4f, Interpolation.fade), row.snapAction));
			}
		}
		
		moved = false;
	}
	
	@Override
	public final void touchDown(InputEvent event, float x, float y, int pointer, int button) {
		menu.itemRow.clearActions();
		moved = false;
	}
}
