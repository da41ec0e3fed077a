/*
 * Lays out ChordButton actors in a centred scene2d Table, either all in one row or one per row
 * depending on layoutMode, sizing each cell from the first button and the device type.
 */
package app.core;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.ArrayList;

public final class ButtonGridTable extends Table {

	int maxColumns;
	int layoutMode;
	/**
	 * Height of one cell from the last non-empty setButtons call, returned by getHeight; 0 until
	 * then.
	 */
	private float cachedHeight;
	private float baseHeight = 0;
	ArrayList<ChordButton> buttons = new ArrayList<ChordButton>();

	/**
	 * Создает новый грид кнопок
	 */
	public ButtonGridTable(int maxColumns, int layoutMode) {
		super(new Skin());
		this.maxColumns = maxColumns;
		this.layoutMode = layoutMode;
		this.center();
	}

	public final void setButtons(ArrayList<ChordButton> buttons) {
		if (buttons == null) throw new IllegalArgumentException("buttons cannot be null");
		int count = buttons.size();
		// An empty list is ignored, so the old buttons and layout stay.
		if (count > 0) {
			this.buttons = buttons;
			// The previous buttons' cells go, so only the new list is laid out.
			this.clearChildren();
			int buttonsInRow = MathUtils.clamp(count, 0, maxColumns);

			float w = buttons.get(0).getWidth();
			// Off tablets the first button's width is kept; on a tablet in FIRST mode it grows by
			// 4 per unused column plus 2, e.g. maxColumns 4 with 2 buttons gives w + 10; other
			// tablet modes use 100.
			float buttonWidth  = !Platform.isTabletDevice() ? w
					: (this.layoutMode == Game.Variant.FIRST && Platform.isTabletDevice()
						? (w + (4 * (maxColumns - buttonsInRow)) + 2)
						: 100);

			float h = buttons.get(0).getHeight();
			float buttonHeight = !Platform.isTabletDevice() ? h * Game.scaleFactor
					: this.layoutMode == Game.Variant.FIRST ? 100
					: (h + (4 * (maxColumns - buttonsInRow)) + 2);

			boolean singleChordMode = this.layoutMode == Game.Variant.FIRST;
			for (int i = 0; i < count; i++) {
				// Outside FIRST mode each button after the first starts a new row, giving a single
				// column.
				boolean newRow = !singleChordMode && i > 0;
				ChordButton button = buttons.get(i);
				if (newRow) this.row();
				this.add(button).width(buttonWidth).height(buttonHeight).center();
			}
			cachedHeight = buttonHeight;
		}
	}

	@Override
	public final void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	@Override
	public final float getHeight() {
		return cachedHeight;
	}
}
