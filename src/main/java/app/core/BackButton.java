/*
 * A scene2d button built from two stacked images: the inactive one shows at rest and the active
 * one while pressed. A touch that lands while enabled swaps them, and on release it swaps back and
 * calls listener.onTap only when the release point still hits the group.
 */
package app.core;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class BackButton extends Group {
	
	public static interface Marker {
		
	}
	
	
	public static interface OnTapListener {
		public void onTap();
	}
	
	public OnTapListener listener;
	
	
	private Image activeImage;
	private Image inactiveImage;
	private boolean pressed;
	private Marker callback;
	private boolean enabled;
	
	
	/**
	 * Both images are required; active is added first and hidden, so inactive is drawn on top at
	 * rest. The group is placed at x = table_margin, y = 20.
	 */
	public BackButton(float table_margin, final Image inactive, final Image active) {
		if (null == inactive || null == active) throw new IllegalArgumentException("images cannot be null");
		
		addActor(active);
		active.setVisible(false);
		addActor(inactive);
		
		setPosition(table_margin, 20f);
		
		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (enabled) setPressed(true);
				// Returning true even when disabled claims the touch, which is what lets this
				// listener receive the matching touchUp.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (enabled) {
					setPressed(false);
					// x and y are local to the group, so dragging off it before releasing cancels
					// the tap.
					if (hit(x, y, isTouchable()) != null && null != listener) {
						listener.onTap();
					}
				}
			}
		});
		
		
		this.activeImage = active;
		this.inactiveImage = inactive;
		pressed = false;
		callback = null;
		listener = null;
		enabled = true;
	}
	
	public final void setPressed(final boolean press) {
		// Repeated calls with the same state return early and leave visibility untouched.
		if (pressed == press) return;
		
		activeImage.setVisible(press);
		inactiveImage.setVisible(!press);
		pressed = press;
	}
	
	@Override
	public float getHeight() {
		// Reporting the larger of the two images keeps the size stable whichever image is showing.
		return Math.max(activeImage.getHeight(), inactiveImage.getHeight());
	}
	

	@Override
	public float getWidth() {
		return Math.max(activeImage.getWidth(), inactiveImage.getWidth());
	}
	
	
}
