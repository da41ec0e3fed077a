/*
 * Adds an optional banner to ImageCycle, a group with a background image and a label, built only
 * when both are given. The group is rotated 90 degrees, scaled along Y by Game.scaleFactor, and
 * placed again after each base layout.
 */
package app.core;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

final public class SideBanner extends ImageCycle
{
	private Group banner;
	
	public SideBanner(Image shadow, Image[] wires, Image base, Image observer, Label label, Image leatherBackground)
	{
		super(shadow, wires, base, observer);
		
		if(label != null && leatherBackground != null)
		{
			banner = new Group();
			
			banner.addActor(leatherBackground);
			banner.addActor(label);
			
			final float topOffset = 4.0f;
			label.setPosition(13.0f, topOffset);
		
			addActor(banner);
			
			banner.setRotation(90.0f);
			banner.setScaleY(Game.scaleFactor);
		}
	}
	
	@Override
	protected final void layoutImages(final float factor) 
	{
		super.layoutImages(factor);
		
		if(banner != null)
		{
			// Follows leftImage, sitting 80% of the way up that image.
			banner.setPosition(50.0f, leftImage.getY() + leftImage.getHeight() * 0.8f);
		}
	}
}
