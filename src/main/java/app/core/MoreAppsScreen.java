/*
 * Shows a circular, swipeable list of other apps with icon, title, description and store link,
 * plus a store button, a video link for the guitar entry, two social buttons and a back button.
 * The static arrays and the icon names in initStage run in parallel: index i in each describes the
 * same app, and phone mode swaps the fifth entry in all of them together. initStage builds the
 * actors and stores them in fields, which setupUi adds to the stage, so initStage has to run
 * first. The constructor counts showings, pause saves the counters, and hide releases the atlas
 * and background texture.
 */
package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public final class MoreAppsScreen extends BaseScreen 
{
	/**
	 * instrumentCount is this array's length, and the loop in initStage reads the other arrays by
	 * the same index, so each of them needs at least as many entries.
	 */
	public final static String[] instrumentNames = new String[] 
    {
    	"Real Piano",
    	"Real Drums",
    	"Guitar Tuner",
    	"Metronome",
    	Platform.isPhoneMode() ?  "Real Ukulele" : "Real Guitar",
    	"Real Xylophone",
    	"Toy Guitar",
    };
    
    // Package names: for Google and Amazon
    public final static String[] storePackages = new String[]
    {
    	"com.example.realpianofree",
    	"com.example.realdrum2free",
    	"com.example.guitar.tuner",
    	"com.example.metronomefree",
    	Platform.isPhoneMode() ? "com.example.ukulelefree" : "com.example.guitar",
    	"com.example.xylophonefree",
    	"com.example.toyguitar",
    };
    
    // Package names: for Free
    public final static String[] freePackages = new String[]
    {
    	"com.example.realpianofree",
    	"com.example.realdrumfree",
    	"com.example.guitar.tuner",
    	"com.example.metronomefree",
    	Platform.isPhoneMode() ?  "com.example.ukulelefree" : "com.example.guitar",
    	"com.example.xylophonefree",
    	"com.example.toyguitar"  
    };
    
    /**
     * Line breaks are kept as written because the description label has wrapping turned off.
     */
    public final static String[] descriptions = new String[]
    {
    	"Fill yourself with good emotions\n" 
    	+ "when playing with Real Piano.",
    	
    	"Wanna make some noise ?\n" 
    	+ "Do it with Real Drums.",
    	
		"Make sure your instrument\n"
		+ "is always tuned with \n"
		+ "Guitar Tuner.",
		
    	"Make your rhythm tick like a clock with \n"
    	+ "Real Metronome",
    	
    	Platform.isPhoneMode() ? "Plunge into the warmth\n" 
    	+ "of the Hawaiian motifs with \n"
    	+ "Real Ukulele." 
    	
    	: "Strum, pluck, and strike the strings \n"
    	+ "with one of the most Realistic Guitar.",
    	
    	"Feel the rhythm of drums entangled\n"
    	+ "in a melody of keyboard instruments\n" 
    	+ "with Real Xylophone.",
    	
    	"Baby music toys :\n"
    	+ "Guitar with songs for kids.",
    };

	//------------------------------------------------------------------------------------------------------------------
	
	final static private int instrumentCount = instrumentNames.length;
	
	/**
	 * Loaded from a file rather than from the atlas, so hide disposes it on its own.
	 */
	private Texture backgroundTexture;
	private GradientBackground topShade, bottomShade;
	private Image background, youtubeLink;
	private SelectableList appList;
	private Button facebookButton, twitterButton;
	private CircleSelector circleSelector;
	private BackButton backButton;
	private BackgroundLabel titleLabel, descriptionLabel;
	private Image storeIcon;
	
	// Persisted counters
	static private int shownCount = 0;
	/**
	 * Goes up on each list tap or store-button press; pause writes it to preferences.
	 */
	private int clickedApps = 0;
	
	public MoreAppsScreen(Game game)
	{
		super(game, Selection.SLOT_7);
		
		atlasPath = "gfx/tablet/more/more_apps.pack";
		Settings settings = Settings.getInstance();
		settings.wasMore = true;
    	
		// A negative count restores both counters from preferences, but only when the safe-exit
		// flag is stored as false; a missing flag defaults to true and skips the restore.
		// Otherwise each construction adds one showing, including the one made by NUMPAD_5.
		if(shownCount < 0) 
		{
			if(!settings.preferences.getBoolean("app_safe_exit", true)) // app was closed by system
			{
				shownCount = settings.preferences.getInteger("more_shows_count", 0); // read static data 
				clickedApps = settings.preferences.getInteger("more_clicked_apps", 1);
			}
		} 
		else 
		{
			shownCount++;
		}
    }
	
	@Override
	public void resume() 
	{
		super.resume();
	}
	
	@Override
	public void start()
	{
		super.start();
		
		// The ad banner is switched off while this screen is shown.
		game.getTracker().setEnabled(false);
	}
	
	@Override
	public void pause()
	{
		super.pause();
		
		Settings settings = Settings.getInstance();
		
		// Writes both counters and flushes them before saving the other settings, so that the
		// constructor can read them back later.
		settings.preferences.putInteger("more_clicked_apps", clickedApps);
		settings.preferences.flush();
		
		settings.preferences.putInteger("more_shows_count", shownCount);
		settings.preferences.flush();
		
		settings.save();
	}
	
	@Override
	protected void initStage()
	{
		// Get assets
    	final AssetLoader assets = AssetLoader.getInstance();
		// The asset manager must already hold this atlas, because get throws when the asset is not
		// loaded.
		atlas = assets.assets.get("gfx/tablet/more/more_apps.pack", TextureAtlas.class);
		        
		backgroundTexture = new Texture(Gdx.files.internal("gfx/tablet/more/bg_more_apps.png"));
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    	background = new Image(backgroundTexture);
        background.setFillParent(true);
        
		 final Tracker tracker = game.getTracker();
		
		 // The same isPortrait test picks the link scheme further down, while the package list is
		 // picked by isLandscape.
		 final Image storeIcon = new Image(atlas.findRegion(Platform.isPortrait() ? "button_google" : "button_amazon"));
		 final Image youtubeLink = new Image(atlas.findRegion("button_youtube"));
		 
		 final BitmapFont titleFont = game.getAssets().fonts.get("fonts/ubuntu_50_df.fnt");
	     final BitmapFont descriptionFont = game.getAssets().fonts.get("fonts/ubuntu_b_32_all_dist.fnt");
		        
	     // Color.valueOf returns a new instance, so changing its alpha touches no shared constant.
	     final Color textBackgroundColor = Color.valueOf("ffcc66");
	     textBackgroundColor.a = 0.5f;
	     
	     final BackgroundLabel titleLabel = new BackgroundLabel("", new BackgroundLabel.BackgroundLabelStyle(titleFont, Color.valueOf("381500"), textBackgroundColor));
	     titleLabel.setY(440.0f);
	     titleLabel.setAlignment(Align.center);
	     
	     final Color descriptionBackgroundColor = Color.valueOf("fefddc");
	     descriptionBackgroundColor.a = 0.5f;
	     
	     final BackgroundLabel descriptionLabel = new BackgroundLabel("", new BackgroundLabel.BackgroundLabelStyle(descriptionFont, Color.BLACK, descriptionBackgroundColor));
	     descriptionLabel.setY(250.0f);
	     descriptionLabel.setWrap(false);
	     descriptionLabel.setAlignment(Align.center, Align.center);
	     
	     // Init list items and selectable list
	     final CircleSelector circleSelector = new CircleSelector(instrumentCount, atlas.findRegion("circle_select"), atlas.findRegion("circle"));
	     // Centres the dot row horizontally in design units and selects the first dot.
	     circleSelector.setPosition((Game.designWidth - circleSelector.getWidth()) * 0.5f, 140.0f); // Middle align
	     circleSelector.setSelectedIndex(0);
	        
	     final SelectableList appList = new SelectableList(instrumentCount);
	     appList.setWidth(Game.designWidth); // set viewport
	     appList.itemRow.circular = true;
	        
	     appList.itemListener = new ListItem.ItemListener()
	     {
	    	 @Override
	         public void onEvent(int type, ListItem item)
	         {	 
	    		 switch(ItemType.values()[type - 1]) // type codes start at 1
	    		 {
	    		 	// Keeps the dot indicator in step with the focused item's index.
	    		 	case ItemType.ITEM_FOCUSED:
	    		 		circleSelector.setSelectedIndex(item.index);
	    		 		break;
	    		
	    		 	case ItemType.SNAP_FINISHED:
	    		 		if(item != null) // snap to item
	    		 		{
	    		 			titleLabel.setText(item.label);
	    		 			titleLabel.setX(Game.designWidth * 0.5f);
	    		 			descriptionLabel.setText(item.description);
	    		 			descriptionLabel.setX(Game.designWidth * 0.5f);
    		 			 
	    		 			// Only the guitar entry shows the video link. The store button then
	    		 			// sits 10 units left of x 640 and the link starts 10 units right of
	    		 			// it. Every other entry centres the store button across a width of
	    		 			// 1280.
	    		 			final boolean isRealGuitar = item.label.equalsIgnoreCase("Real Guitar");
	    		 			youtubeLink.setVisible(isRealGuitar);
	    		 			
	    		 			if(isRealGuitar) // offset store button
	    		 			{
	    		 				storeIcon.setX(640.0f - storeIcon.getWidth() - 10.0f);
	    		 				youtubeLink.setX(650.0f);
	    		 			}
	    		 			else
	    		 			{
	    		 				storeIcon.setX((1280.0f - storeIcon.getWidth()) * 0.5f);
	    		 			}
	    		 		}
	    		 		break;
	    		 	
	    		 	case ItemType.ITEM_TAPPED:
	    		 		final Settings settings = Settings.getInstance();
	    		 		settings.wasMoreAppClicked = true;
	    		 		
	    		 		// Flags the click in settings, sends the store link through the tracker
	    		 		// and increments the counter that pause saves. The cast works because the
	    		 		// loop below adds only AppItem instances.
	    		 		tracker.send(401, ((AppItem) item).storeLink);
	    		 		tracker.call(100, "moreapps_click", ((AppItem) item).storeLink);
	    		 		clickedApps++;
	    		 		break;
	    		 	
	    		 	default:
	    		 		break;
	    		 }
	    	 }
	     };
	     
	     final Settings settings = Settings.getInstance();
	     
	     final String[] iconNames = new String[]
	     {
	    	 "piano",
	         "drums",
	    	 "tuner", 
	    	 "metronome",
	    	 Platform.isPhoneMode() ? "ukulele" : "guitar",
	         "xylophone", 
	         "toy_guitar",
	     };
	        
	     final String[] labels = instrumentNames;
	     final String[] descriptions = MoreAppsScreen.descriptions;
	     
	     final String[] packages;
	        
	     // Landscape uses the free list and any other orientation the store list; the two lists
	     // differ only in the drum entry.
	     if(Platform.isLandscape())
	     {
	    	 packages = freePackages;
	     }
	     else
	     {
	    	 packages = storePackages;
	     }
	        
	     // Put in front of each package name to form the item's store link.
	     final String uri = Platform.isPortrait() ? "market://details?id=" : "amzn://apps/android?p=";
	        
	     AppItem appItem;
	     
	     int onCount = 0;
	     int positionIndex;
	     
	     for(int i = 0; i < instrumentCount; i++)
	     {
	    	 final boolean isInstalled = AppItem.readFlag(tracker, packages[i]);
	         
	    	 appItem = new AppItem(
	    		new Image(atlas.findRegion(iconNames[i])),
	    		new AppItem.CenteredImage(atlas.findRegion("check_icon")),
	    		new AppItem.CornerBadge(atlas.findRegion("free_icon"))
	    	 );
	        	
	    	 appItem.label = labels[i];
	    	 appItem.description = descriptions[i];
	    	 appItem.storeLink = uri + packages[i];
	    	 appItem.setOn(isInstalled);
	        
	    	 // Lists items: set absolute positions
	    	 if(isInstalled)
	    	 {
	    		 // Installed apps fill slots from the end and the rest fill from the front in
	    		 // their original order. With seven apps installed at 1 and 4, apps 0, 2, 3, 5 and
	    		 // 6 take slots 0 to 4, app 1 takes slot 6 and app 4 takes slot 5.
	    		 positionIndex = instrumentCount - ++onCount;
	    		
	    		 // Install events go out only on the first build for a new user, because isNewUser
	    		 // is cleared right after the loop.
	    		 if(settings.isNewUser)
	    		 {
	    			 tracker.call(100, "moreapps_installed", appItem.storeLink);
	    		 }
	    	 } 
	    	 else
	    	 {
	    		 positionIndex = i - onCount;
	    	 }
	        
	    	 appList.addItem(appItem, positionIndex);
	     }
	        
	     appList.setPosition(0.0f, 480.0f);
	     settings.isNewUser = false;
	     
	     // position free offer
	     storeIcon.setPosition((Game.designWidth - storeIcon.getWidth()) * 0.5f, 17.0f); 
	     
	     // Acts on the item selected now, as a list tap does. Returning false when nothing is
	     // selected lets the touch pass on to other listeners.
	     storeIcon.addListener(new InputListener()
	     {	 
	    	 @Override
	    	 public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
	    	 {	 
	    		 final AppItem app = (AppItem) appList.itemRow.selectedItem;
	    		 
	    		 if(app != null) 
	    		 {
	    			 final Settings settings = Settings.getInstance();
	    			 settings.wasMoreAppClicked = true;
					
	    			 tracker.send(401, app.storeLink);
					
	    			 tracker.call(100, "moreapps_click", app.storeLink);
					
	    			 clickedApps++;
	    			 
	    			 return true;
	    		 }
	    		
	    		 return false;
	    	 }
	     });
	     
	     // Opens the playlist only while an item is selected; each snap sets whether the link is
	     // visible.
	     youtubeLink.addListener(new InputListener()
	     {	 
	    	 @Override
	         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
	    	 {	 
	    		 final AppItem app = (AppItem) appList.itemRow.selectedItem;
	    		 
	    		 if(app != null) 
	    		 {
	    			 Gdx.net.openURI("http://www.youtube.com/playlist?list=PLAYLIST_ID");
	    			 return true;
	    		 }
	    		
	    		 return false;
	    	 }
	     });
	     
	     // Hidden until a snap lands on the guitar entry; the social buttons line up with its y of
	     // 17.
	     youtubeLink.setPosition(458.0f, 17.0f);
	     youtubeLink.setVisible(false);
    	
    	 // Init facebook and twitter
    	 final TextureRegionDrawable facebookUp = new TextureRegionDrawable(atlas.findRegion("facebook"));
    	 final TextureRegionDrawable twitterUp = new TextureRegionDrawable(atlas.findRegion("twitter"));
    	 final Button facebookButton = new Button(facebookUp, facebookUp);
    	 final Button twitterButton = new Button(twitterUp, twitterUp);
    	
    	 facebookButton.addListener(new ClickListener()
    	 {
    		 @Override
    		 public void clicked(InputEvent event, float x, float y)
    		 {
    			 // Each social button only passes a fixed code to the tracker.
    			 game.getTracker().get(-100);
    		 }
    	 });
    	 
    	 twitterButton.addListener(new ClickListener()
    	 {
    		 @Override
    		 public void clicked(InputEvent event, float x, float y)
    		 {
    			 game.getTracker().get(-101);
    		 }
    	 });
    	 
    	 final float offset = 30.0f;
    	 final float space = 10.0f;
    	 // Right-aligns the second button 30 units inside the viewport's world width and puts the
    	 // first 10 units to its left, both level with the video link.
    	 twitterButton.setPosition(stage.getViewport().getWorldWidth() - offset - twitterButton.getWidth(), youtubeLink.getY());
    	 facebookButton.setPosition(twitterButton.getX() - space - facebookButton.getWidth(), youtubeLink.getY());
    	 
    	 // Add back button
	        
	     final BackButton backButton = new BackButton(
	     19.0f, 
	     new Image(atlas.findRegion("button_back")), 
	     new Image(atlas.findRegion("button_back_select")) 
	     );
	     backButton.listener = new BackButton.OnTapListener()
	     {
	    	 @Override
	    	 public void onTap()
	    	 {	    	 
	    		 transitionTo(new MainMenuScreen(game));
	    	 }
	     };
	        
	     // Add top and bottom shades
	     float width = Gdx.graphics.getWidth();
	     float height = Gdx.graphics.getHeight();
	     
	     // Shades are sized from the real screen in pixels, not from design units. On a 1280x720
	     // screen each is 512 wide and 374.4 tall and starts at y 345.6, so it reaches the top
	     // edge; the right one starts at x 768.
	     float shadowWidth = 0.4f * width;
	     float shadowHeight = 0.52f * height;
	     final Color on = new Color(0.0f, 0.0f, 0.0f, 0.95f);
	     final Color off = new Color(Color.CLEAR);
		        
	     final GradientBackground topShade = new GradientBackground();
	     // The left shade is 95% black on its left edge and fades to clear on its right; the right
	     // shade is the mirror image.
	     topShade.bottomLeftColor = on;
	     topShade.topLeftColor = on;
	     topShade.bottomRightColor = off;
	     topShade.topRightColor = off;
	     topShade.setWidth(shadowWidth);
	     topShade.setHeight(shadowHeight);
	     topShade.setPosition(0.0f, height - shadowHeight);
		        
	     final GradientBackground bottomShade = new GradientBackground();
	     bottomShade.bottomLeftColor = off;
	     bottomShade.topLeftColor = off;
	     bottomShade.bottomRightColor = on;
	     bottomShade.topRightColor = on;
	     bottomShade.setWidth(shadowWidth);
	     bottomShade.setHeight(shadowHeight);
	     bottomShade.setPosition(width - shadowWidth, height - shadowHeight);
	     
	     // Set fields
		 this.appList = appList;
	     // The locals are final so the anonymous listeners can capture them; copying them here
	     // gives setupUi the same instances.
	     this.topShade = topShade;
		 this.bottomShade = bottomShade;
		 this.titleLabel = titleLabel;
		 this.descriptionLabel = descriptionLabel;
		 this.storeIcon = storeIcon;
		 this.youtubeLink = youtubeLink;
		 this.circleSelector = circleSelector;
		 this.backButton = backButton;
		 this.facebookButton = facebookButton;
		 this.twitterButton = twitterButton;
	}
	
	@Override
	protected void onStarted()
	{
		// The stage gets events first; keys it does not handle fall through to this screen's
		// keyDown.
		final InputMultiplexer multiplexer = new InputMultiplexer();
	    multiplexer.addProcessor(stage);
	    multiplexer.addProcessor(this); // will process back key
	    Gdx.input.setInputProcessor(multiplexer);
	}
	
	@Override
	protected void setupUi() 
	{
	    // Adding order is drawing order, so the shades cover the list and the labels, buttons,
	    // dots and back button sit above them.
	    stage.addActor(background);
	    stage.addActor(appList);
	    stage.addActor(topShade);
	    stage.addActor(bottomShade);
	    stage.addActor(titleLabel);
	    stage.addActor(descriptionLabel);
	    stage.addActor(storeIcon);
	    stage.addActor(youtubeLink);
	    stage.addActor(facebookButton);
	    stage.addActor(twitterButton);
	    stage.addActor(circleSelector);
	    stage.addActor(backButton);
	}
	
	@Override
    public void render(float dt)
    {
        // Each frame only passes the atlas path to the base loading update.
        super.updateLoading("gfx/tablet/more/more_apps.pack");
    }
	
	@Override
	public void hide()
	{
		final AssetLoader assets = AssetLoader.getInstance();
		// The isLoaded check keeps unload from running on an atlas the manager does not hold. The
		// texture from initStage is disposed by hand because the asset manager does not own it.
		if(assets.assets.isLoaded("gfx/tablet/more/more_apps.pack")) assets.assets.unload("gfx/tablet/more/more_apps.pack");
		
		if(backgroundTexture != null)
		{
			backgroundTexture.dispose();
    	}
    	super.hide();
	}	
	
	@Override
	public String getAtlasPath()
	{
		return "gfx/tablet/more/more_apps.pack";
	}
	
	@Override
	public boolean keyDown(int keyCode) 
	{
		// NUMPAD_1 and BACK go back to the main menu. NUMPAD_3, 4 and 5 open the chords screen,
		// the exit screen and a new instance of this screen, which counts as one more showing. Any
		// other key goes to the base screen.
		switch(keyCode)
		{
			case Keys.NUMPAD_1:
				transitionTo(new MainMenuScreen(game));
            	return true;

            case Keys.NUMPAD_3:
            	transitionTo(new ChordsScreen2(game));
            	return true;
            	
            case Keys.NUMPAD_4:
            	transitionTo(new ExitScreen(game));
            	return true;
            	
            case Keys.NUMPAD_5:
            	transitionTo(new MoreAppsScreen(game));
            	return true;
             	
    		case Keys.BACK:
    			transitionTo(new MainMenuScreen(game));
    			return true;
         
            default:
            	return super.keyDown(keyCode);
		}
	}
}
