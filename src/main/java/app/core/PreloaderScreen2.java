package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Startup loading screen: shows the preloader animation while the main assets load,
 * then switches to the main screen.
 */
public final class PreloaderScreen2 extends BaseScreen {
    /**
     * When true, show() and render() skip opening the store, loading fights, chords and fonts, and
     * resetting the sound directory.
     */
    boolean assetsReady; // when set, the one-time startup initialization is skipped
    private AnimationActor spinner; // progress animation
    private float progress; // smoothed loading progress of game resources.

    public PreloaderScreen2(final Game game) {
        super(game, Selection.SLOT_1);
    }

    @Override
    public void start() {
        game.setScreen( new MainScreen(game) );
    }
    /**
     * @see com.badlogic.gdx.Screen#show()
     */
    @Override
    public void show() {
        final AssetLoader loader = AssetLoader.getInstance();
        
        // The store is opened only on the first start, not when this screen is shown again.
        if(!assetsReady) {
            game.openStore();
        }

        loader.assets.load( "gfx/preloader/preloader.pack", TextureAtlas.class );
        // The atlas must be fully loaded here, because the get on the next line needs it
        // immediately.
        game.getAssetManager().finishLoading(); // wait until the preloader gfx finishes loading.
        atlas = loader.assets.get( "gfx/preloader/preloader.pack", TextureAtlas.class );
        // create assets, but add them as disposables
        final Texture background = AssetLoader.loadEtc1Texture("gfx/preloader/preloader.etc1");
        // This texture does not come from the asset manager, so it is kept in disposables to be
        // released later.
        loader.disposables.add( background );
        image = new Image( background );
        image.setFillParent(true);
        // Each frame lasts 0.05 seconds. NORMAL plays once, so times past the end hold the last
        // frame.
        final Animation wheel = new Animation(0.05f, atlas.findRegions("frame") );
        wheel.setPlayMode( Animation.PlayMode.NORMAL );
        spinner = new AnimationActor( wheel, 640, 370 );
        
        stage.addActor( image );
        stage.addActor( spinner );
        if( !assetsReady ) {
            FightListLoader.getInstance().loadFights();
            final ChordRepository repo = game.getChordRepository();
            repo.load();
            // On a first start the deck shows every available chord.
            repo.displayChords = repo.getAvailableChords();
            game.getSoundManager().setSoundDirectory( "sfx/general/" );
        }
        final SoundManager sm = game.getSoundManager();
        final Settings settings = Settings.getInstance();
        // A null guitar setting counts as MAIN. Any other type plays the black music.
        final Settings.GuitarType gt = settings.guitarType != null ? settings.guitarType : Settings.GuitarType.MAIN;
        sm.setMusicMode( Settings.GuitarType.MAIN == gt ? sm.mainMusic : sm.otherMusic );
    }
    /**
     * @see com.badlogic.gdx.Screen#render(float)
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT);
        final AssetLoader loader = AssetLoader.getInstance();
        // A local copy lets a READY frame fall through to the TRANSITIONING check below in the
        // same frame.
        int ls = loadState;
        final Stage currentStage = stage;
      if( ls == ScreenState.READY ) {
          if( game.getAssetManager().update() ) { 
              // the preloader queue is done: queue the main and menu atlases and
              // check the transition below in this same frame.
              ls = ScreenState.TRANSITIONING;
            loader.assets.load( "gfx/main/main.pack", TextureAtlas.class );
            // load used feature gfx, because its need access to asset manager 
            // in initialization phase. Rest of gfx will be load on requirements.
            String menuFilename = "gfx/menu/menu.pack";
            // On a tablet device the tablet menu atlas is queued instead of the default one.
            if( Platform.isTabletDevice() ) {
                menuFilename = "gfx/tablet/menu/menu.pack";
            }
            loader.assets.load( menuFilename, TextureAtlas.class );
            spinner.remove();
            if( !assetsReady ) {
                // Fonts are queued only on the first start.
                loader.loadFont( "fonts/ubuntu_18_all_dist.fnt" );
                loader.loadFont( "fonts/ubuntu_b_24_all_dist.fnt" );
                loader.loadFont( "fonts/ubuntu_24_all_dist.fnt" );
                loader.loadFont( "fonts/ubuntu_28_all_dist.fnt" );
                loader.loadFont( "fonts/ubuntu_30_all_dist.fnt" );
                loader.loadFont( "fonts/ubuntu_32_all_dist.fnt" );
                loader.loadFont( "fonts/ubuntu_b_32_all_dist.fnt" );
                loader.loadFont( "fonts/ubuntu_50_df.fnt" );
            }
          } else {
              // update progress bar
              progress = Interpolation.linear.apply( progress, game.getAssetManager().getProgress(), 0.05f );
              final float p = progress;
              // Progress is used as animation time. With 0.05 s frames, a progress of 0.3 shows
              // frame 6.
              if( p >= 0 && p <= 100 ) {
                  spinner.currentFrame = spinner.animation.getKeyFrame( p );
              }
              // The intro starts above 30% on phones and above 50% in tablet mode. playIntro
              // ignores repeat calls.
              if( progress > 0.3 ) {
                  if( Platform.isTabletMode() ) {
                      if( progress > 0.5 ) {
                          playIntro();
                      }
                  } else {
                      playIntro();
                  }
              }
          }
      }
      if( ls == ScreenState.TRANSITIONING ) {
          if( game.getAssetManager().update() ) {
              // so here we should have everything ready.
              game.setScreen( new MainScreen( game ) );
          }
      }
      if( currentStage != null ) {
          currentStage.act();
          currentStage.draw();
      }
    }

    /** Plays the intro sound the first time it is requested. */
    private void playIntro() {
        final SoundManager sm = game.getSoundManager();
        // The flag is set even when the sound is missing, so a failed lookup is not retried.
        if( !sm.introPlayed ) {
            final Sound intro = sm.loadSound( sm.soundDirectory + "intro.ogg" );
            if( intro != null ) {
                intro.play();
            }
            sm.introPlayed = true;
        }
    }
    /**
     * @see com.badlogic.gdx.Screen#hide()
     */
    @Override
    public void hide() {
        final AssetLoader loader = AssetLoader.getInstance();
        // The preloader atlas is unloaded only if it is loaded, since it is not needed after this
        // screen.
        if( loader.assets.isLoaded( "gfx/preloader/preloader.pack" ) ) {
            loader.assets.unload( "gfx/preloader/preloader.pack" );
        }
        super.hide();
    }
}
