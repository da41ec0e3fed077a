/*
 * Scene2d group holding one image, sized to it and not touchable. Its Carousel parent calls
 * updateForScroll, which shrinks, lifts and shifts the item by its distance from the viewport
 * centre. When the row rests nearest this item's slot, the item becomes selectedItem and reports
 * ITEM_FOCUSED once through the SelectableList listener.
 */
package app.core;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Comparator;

public class ListItem extends Group {
	public interface ItemListener {
		public void onEvent(int code, ListItem item);

		public final class ItemType {
			public final static int ITEM_FOCUSED = 1, ITEM_TAPPED = 2, SNAP_FINISHED = 3;
			private final static int[] ALL = {ITEM_FOCUSED, ITEM_TAPPED, SNAP_FINISHED};

			public static int[] values() {
				// Returns a copy, so callers cannot change the shared array.
				return ALL.clone();
			}
		}
	}

	/**
	 * Orders items by ascending index.
	 */
	public final static class ZOrderComparator implements Comparator<Object> {
		public final int compare(Object o1, Object o2) {
			ListItem i1 = (ListItem)o1;
			ListItem i2 = (ListItem)o2;

			int index1 = i1.index;
			int index2 = i2.index;

			if (index1 > index2)
				return 1;
			if (index1 < index2)
				return -1;

			return 0;
		}
	}

	public static float DEFAULT_SCALE = 0.78f;
	public static float SHIFT_DIVISOR = 10.0f;
	public static float DEPTH_DIVISOR = 25.0f;
	public static float CURVE_FACTOR = 20.0f;

	public String label;
	public String description;

	float baseY, baseX;
	private float offsetX;
	float originalHeight;
	public float originalWidth;
	float scale;
	Image image;
	public int index;
	boolean leftSide;
	boolean atFocus;

	/**
	 * Curve and depth values are copied from the statics at construction, while SHIFT_DIVISOR is
	 * read on every update.
	 */
	private float savedShiftDivisor, savedCurveFactor, savedDepthDivisor;

	public ListItem(Image image) {
		if (image == null)
			throw new IllegalArgumentException("image can not be null");

		float width = image.getWidth(), height = image.getHeight();
		setHeight(height);
		setWidth(width);

		addActor(image);
		this.image = image;
		originalHeight = height;
		originalWidth = width;
		scale = DEFAULT_SCALE;

		savedShiftDivisor = SHIFT_DIVISOR;
		savedCurveFactor = CURVE_FACTOR;
		savedDepthDivisor = DEPTH_DIVISOR;

		setTouchable(Touchable.disabled);
	}

	/**
	 * Empty, so the item runs no actions of its own.
	 */
	@Override
	public void act(float dt) {
	}

	// Shrinks and shifts the item depending on its distance from the centre of the visible area.
	public void updateForScroll(float totalWidth) {
		float currentScale = getWidth();
		float groupX = getParent().getX();
		float centerX = baseX + originalWidth / 2f;
		float parentCenter = totalWidth / 2f;
		float calculatedShift;

		// Example: width 800 gives centre 400; groupX -100 and item centre 400 give 500 > 400, so
		// leftSide is false with shift 100, width shrinks by 10 and deltaX is 4.
		if (groupX > parentCenter) {
			leftSide = true;
			calculatedShift = centerX + groupX - parentCenter;
		} else {
			calculatedShift = -groupX + parentCenter;
			if (calculatedShift > centerX) {
				leftSide = false;
				calculatedShift -= centerX;
			} else {
				leftSide = true;
				calculatedShift = centerX - calculatedShift;
			}
		}

		float shift = calculatedShift / SHIFT_DIVISOR;
		float deltaX = calculatedShift / savedDepthDivisor;
		float newWidth = originalWidth - shift;
		float newHeight = newWidth * originalHeight / originalWidth;

		// Width unchanged means the layout is already current, so focus and position checks are
		// skipped too.
		if (currentScale == newWidth)
			return;

		offsetX = shift;

		Carousel group = (Carousel)getParent();

		if (group != null) {
			float groupDisplacement = group.nearestPosition(group.getX());

			// True once the row is nearer this item's slot than any other; atFocus makes the event
			// fire only on entry.
			if (groupDisplacement == group.itemPositions[index]) {
				if (!atFocus) {
					atFocus = true;
					group.selectedItem = this;
					Group parent = group.getParent();

					if (parent instanceof SelectableList) {
						ItemListener listener = ((SelectableList)parent).itemListener;
						if (listener != null)
							listener.onEvent(ItemListener.ItemType.ITEM_FOCUSED, this);
					}
				}
			} else {
				atFocus = false;
			}
		} else
			atFocus = false;

		setWidth(newWidth);
		setHeight(newHeight);
		setY(baseY + shift / 2);

		// The curve term is deltaX² minus deltaX × curve; e.g. 4 and 20 give -48, so a leftSide
		// item moves 48 right of baseX.
		float dx = leftSide? baseX - (deltaX * deltaX - deltaX * savedCurveFactor): baseX + offsetX + (deltaX * deltaX - deltaX * savedCurveFactor);
		setX(dx);

		image.setWidth(newWidth);
		image.setHeight(newHeight);
	}
}
