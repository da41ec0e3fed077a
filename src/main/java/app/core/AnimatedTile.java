/*
 * Plays one tile: two overlapping copies of the same atlas image that, on play, sound the tile's
 * note, optionally vibrate, and run a flash-and-shake animation. The constructor fixes everything
 * per tile from its index: the animation scale, the vibration pattern and, depending on whether
 * the device is a tablet, the image size and pivot that animate relies on. play clears the images'
 * actions before adding new ones. fadeOut instead runs on the tile actor itself and lowers the
 * volume of the sound instance whose id play last stored. draw renders both images, and hit
 * returns null so the tile takes no touches itself.
 */
package app.core;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

final public class AnimatedTile extends Actor
{	
	public String soundName;
	public int number;
	public Image primaryImage;
	public Image secondaryImage;
	private float posX;
	private float posY;
	public boolean enabled;
	private float scale;
	private int actionCode;
	/**
	 * Id returned by the most recent play; fadeOut sets the volume of that instance. Stays 0 until
	 * play runs.
	 */
	private long soundId;
	
	private long[] pulseTimes;
	
	final private Settings settings = Settings.getInstance();
	
	private Game game;
        
    public AnimatedTile(Game game, int number, TextureAtlas.AtlasRegion image, String soundName, float x, float y)
	{		
		this.game = game;
        
        this.soundName = soundName;
        // Stored one-based, so index 0 becomes tile 1; the scale and the pulse count below both
        // use this value.
        this.number = number + 1;
    	
    	primaryImage = new Image(image); 
        secondaryImage = new Image(image);  
        
        posX = x;
        posY = y;	
                
        this.enabled = true;
        
        primaryImage.setPosition(posX, posY);
    	secondaryImage.setPosition(posX, posY);
		
		// Phone mode scales the first tiles more: tile 1 gets 4, tile 2 gets 3, tile 3 gets 2.5,
		// and every other tile gets 2. Outside phone mode every tile uses 2.
		if(Platform.isPhoneMode())
    	{
			if(this.number == 1)
			{
				this.scale = 4.0f;
			}
    		else if(this.number == 2)
    		{
    			this.scale = 3.0f;
    		}
    		else if(this.number == 3)
    		{
    			this.scale = 2.5f;
    		}
    		else if(this.number == 4 || this.number == 5 || this.number == 6)
    		{
    			this.scale = 2.0f;
    		}
    		else
    		{
    			this.scale = 2.0f;
    		}
    	}
		else this.scale = 2.0f;
		
		// set action code
		if(this.number <= 4) actionCode = 82;
		else actionCode = 81;
		
		// Vibration pulses
		final int pulseCount = this.number + 4;
		final long vibrationOnLength = game.getSettings().vibrationPulse;
		final long pauseLength = 30;
		final long[] pulseTimes = new long[pulseCount];
		pulseTimes[0] = 0;
		
		// Entry 0 is a zero start delay. Odd entries hold the on length from settings and even
		// ones the 30 pause, so tile 1 (five entries) gives 0, on, 30, on, 30, and each higher
		// tile adds one entry.
		for(int i = 1; i < pulseTimes.length; i++)
		{
			if((i & 1) != 0) pulseTimes[i] = vibrationOnLength; // check if odd number
			
			else pulseTimes[i] = pauseLength;
		}
		this.pulseTimes = pulseTimes;
    	
    	// The size and pivot set here match the branch taken in animate. The tablet layout is 1280
    	// wide with a vertically centred pivot. Otherwise it is 1136 tall with a horizontally
    	// centred pivot.
    	if(Platform.isTabletDevice())
    	{
    		secondaryImage.setWidth(1280.0f);		
    		primaryImage.setWidth(1280.0f);
    		
    		primaryImage.setOriginY(primaryImage.getHeight() * 0.5f);
            secondaryImage.setOriginY(secondaryImage.getHeight() * 0.5f);
    	}
    	else
    	{
    		secondaryImage.setHeight(1136.0f);
    		primaryImage.setHeight(1136.0f);
    		
    		primaryImage.setOriginX(primaryImage.getWidth() * 0.5f);
    	}
    }
    
    @Override
    public final void draw(Batch batch, float p)
    {
        primaryImage.draw(batch, p);
        secondaryImage.draw(batch, p);
    }
    
    @Override
    public boolean remove()
    {
    	primaryImage.remove();
    	secondaryImage.remove();
    	
    	return super.remove();
    }
    
    /**
     * Returning null means stage hit-testing never picks this tile.
     */
    @Override
	final public Actor hit(float x, float y, boolean touchable)
    {
        return null;
    }
    
    /**
	 * Plays the tile's sound, vibration pulses and animation if the tile is enabled.
	 */
    public final void play()
    {
        if(enabled)
        {    
        	final Settings settings = game.getSettings();	
        	
        	// Falls back to the MAIN guitar type when none is set; the returned id is kept for
        	// fadeOut.
        	soundId = game.getSoundManager().playSound(soundName, settings.guitarType != null ? settings.guitarType : Settings.GuitarType.MAIN);
        	if(settings.vibrationEnabled) game.getTracker().vibrate(pulseTimes);
        	
            // Clearing first stops an animation left over from an earlier play, so the new one
            // starts from its first step.
            primaryImage.clearActions();
            secondaryImage.clearActions();
            animate(settings.animationEnabled);
        }
    }
    
    /**
     * Clearing this actor's actions cancels an earlier fade still in progress; the new one lowers
     * the volume by 0.1 per repetition over ten repetitions.
     */
    public final void fadeOut()
    {
    	this.clearActions();
    	
    	final SoundManager sm = game.getSoundManager();
    	final Sound sound = sm.getSound(settings.guitarType != null ? settings.guitarType : Settings.GuitarType.MAIN, soundName);
        final float interval = 0.1f;
    	
    	addAction(Actions.repeat(10, new Action()
    	{
    		float volume = 1.0f;

			@Override
			public boolean act(float p) 
			{
				volume -= interval;
				
				if(sound != null)
				{
					sound.setVolume(soundId, volume);
					// Sound.pause with no id pauses every playing instance of this sound, not only
					// soundId.
					if(volume <= 0.0f) sound.pause();
				}
				
				// Returning true ends each repetition after one frame. The repeat reuses this same
				// object, so volume keeps falling across all ten runs rather than restarting at 1.
				return true;
			}
    	}));
    }

    /**
     * When animations are off the images keep whatever alpha and scale they had when play cleared
     * their actions.
     */
    private void animate(final boolean on)
	{
		if(!on) return;
    	
    	// The image briefly jumps to the tile scale and alpha 0.8, then eases back to scale 1 and
    	// alpha 0.4 over one second. Meanwhile it shakes ±1 five times along Y in the tablet
    	// layout, or along X otherwise.
    	if(Platform.isTabletDevice())
    	{
    		primaryImage.addAction(Actions.sequence(
        			Actions.parallel(Actions.alpha(0.8f), Actions.scaleTo(2.0f, scale)),
        			Actions.parallel(Actions.alpha(0.4f, 0.8f), Actions.scaleTo(1.0f, 1.0f, 1.0f), 
        					Actions.repeat(5, 
        							Actions.sequence(Actions.moveTo(0.0f, posY + 1, 0.01f), Actions.moveTo(0.0f, posY - 1, 0.01f))))
        			));
    	}
    	else
    	{
    		primaryImage.addAction(Actions.sequence(
        			Actions.parallel(Actions.alpha(0.8f), Actions.scaleTo(scale, 2.0f)),
        			Actions.parallel(Actions.alpha(0.4f, 0.8f), Actions.scaleTo(1.0f, 1.0f, 1.0f), 
        					Actions.repeat(5, 
        							Actions.sequence(Actions.moveTo(posX + 1, 0.0f, 0.01f), Actions.moveTo(posX - 1, 0.0f, 0.01f))))
        			));
    	}
    	
    	// The second copy drops to alpha 0.4 at once and fades back to full over one second, in
    	// step with the primary image's one-second ease.
    	secondaryImage.addAction(Actions.sequence(Actions.alpha(0.4f), Actions.alpha(1.0f, 1.0f)));
    }
	
	/**
	 * Both getters return the construction position, so moving the actor does not change what they
	 * report.
	 */
	@Override
	public float getY()
	{
		return posY;
	}
	
	@Override
	public float getX()
	{
		return posX;
	}
}
