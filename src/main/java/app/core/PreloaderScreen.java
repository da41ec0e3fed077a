/*
 * Shows a loading screen while the game's assets load. show() loads the preloader atlas right
 * away, decodes an ETC1 background, and adds a background image and a spinner actor to the stage.
 * On first use it also opens the store and loads fights, chords and the sound directory. render()
 * runs two states: in READY it polls the asset manager, eases a progress value that picks the
 * spinner frame, and plays the intro sound once; when that poll completes it queues the main
 * atlas, the menu atlas and the fonts, and removes the spinner. In TRANSITIONING it polls again
 * and switches to MainMenuScreen once loading is done, and hide() unloads the preloader atlas.
 */
package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ETC1;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public final class PreloaderScreen extends BaseScreen {
  private float progress;
  boolean initialized;
  private AnimationActor spinner;

  public PreloaderScreen(Game game) {
    super(game, Selection.SLOT_1);
  }

  @Override
  public final void start() {
    // Skips loading and goes straight to the main menu.
    this.game.setScreen(new MainMenuScreen(this.game));
  }

  @Override
  public final void show() {
    // Opening the store depends only on the initialized flag; the same flag guards the one-time
    // data loading further down.
    if (!this.initialized) {
      game.openStore();
    }
    AssetLoader assets = AssetLoader.getInstance();
    ChordRepository chordRepository = game.getChordRepository();

    assets.assets.load("gfx/tablet/preloader/preloader.pack", TextureAtlas.class);
    // Blocks until everything queued is loaded, so the get on the next line finds the atlas.
    game.getAssetManager().finishLoading();
    atlas = assets.assets.get("gfx/tablet/preloader/preloader.pack", TextureAtlas.class);

    // The background is stored as ETC1 and decoded into a texture here.
    FileHandle handle = Gdx.files.internal("gfx/tablet/preloader/preloader.etc1");
    ETC1.ETC1Data etc1Data = new ETC1.ETC1Data(handle);
    Pixmap pixmap = ETC1.decodeImage(etc1Data, Pixmap.Format.RGB888);
    Texture texture = new Texture(pixmap);
    // The pixmap and the ETC1 data are only needed to build the texture, so they are released at
    // once; the texture is kept in the loader's disposables.
    pixmap.dispose();
    etc1Data.dispose();
    assets.disposables.add(texture);
    this.image = new Image(texture);
    this.image.setFillParent(true);

    // The 0.05 s frame duration matters because render() passes progress as the animation time,
    // not elapsed seconds.
    Animation spinningAnimation = new Animation(0.05f, atlas.findRegions("frame"));
    spinningAnimation.setPlayMode(Animation.PlayMode.NORMAL);

    // The spinner sits at x 385, and at y 70 in phone mode (20 * 3 + 10) or 35 otherwise.
    this.spinner =
        new AnimationActor(
            spinningAnimation, 385, Platform.isPhoneMode() ? 20 * 3 + 10 : 35);
    this.stage.addActor(this.image);
    this.stage.addActor(this.spinner);
    if (!this.initialized) {
      FightListLoader.getInstance().loadFights();
      chordRepository.load();
      chordRepository.displayChords = chordRepository.getAvailableChords();
      game.getSoundManager().setSoundDirectory("sfx/general/");
    }
    Settings settings = Settings.getInstance();
    Settings.GuitarType guitarType = settings.guitarType;
    // A missing guitar type is treated as MAIN, which picks the main music.
    if (guitarType == null) {
      guitarType = Settings.GuitarType.MAIN;
    }

    SoundManager soundManager = game.getSoundManager();
    soundManager.setMusicMode(
        Settings.GuitarType.MAIN == guitarType
            ? soundManager.mainMusic
            : soundManager.otherMusic);
  }

  @Override
  public final void render(float delta) {
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    Game game = this.game;
    Stage stage = this.stage;
    // The state is copied to a local, so setting it to TRANSITIONING lets the block below poll
    // again in the same frame.
    int screenState = this.loadState;
    AssetManager assetManager = game.getAssetManager();
    AssetLoader assets = AssetLoader.getInstance();
    if (screenState == BaseScreen.ScreenState.READY) {
      if (assetManager.update()) {
        screenState = BaseScreen.ScreenState.TRANSITIONING;

        assets.assets.load("gfx/tablet/main/main.pack", TextureAtlas.class);
        assets.assets.load(getMenuPackPath(), TextureAtlas.class);
        assets.loadFont("fonts/ubuntu_18_all_dist.fnt");
        assets.loadFont("fonts/ubuntu_b_18_all_dist.fnt");
        assets.loadFont("fonts/ubuntu_24_all_dist.fnt");
        assets.loadFont("fonts/ubuntu_b_24_all_dist.fnt");
        assets.loadFont("fonts/ubuntu_28_all_dist.fnt");
        assets.loadFont("fonts/ubuntu_32_all_dist.fnt");
        assets.loadFont("fonts/ubuntu_b_32_all_dist.fnt");
        assets.loadFont("fonts/ubuntu_50_df.fnt");
        this.spinner.remove();
      } else {
        // Each frame moves progress 5% of the way toward the manager's 0..1 progress; for example,
        // from 0 toward 0.6 it becomes 0.03.
        this.progress = Interpolation.linear.apply(this.progress, assetManager.getProgress(), 0.05f);
        AnimationActor animationActor = this.spinner;
        float progress = this.progress;
        // Progress is used as the animation time: 0.5 / 0.05 selects frame 10, and NORMAL mode
        // holds on the last frame past the end.
        if (progress >= 0.0f && progress <= 100.0f) {
          animationActor.currentFrame = animationActor.animation.getKeyFrame(progress);
        }

        // The intro sound plays once, later on phones than on tablets.
        if (this.progress > 0.3) {
          if (Platform.isPhoneMode()) {
            if (this.progress > 0.5) {
              SoundManager soundManager = game.getSoundManager();
              if (!soundManager.introPlayed) {
                Sound introSound =
                    soundManager.loadSound(soundManager.soundDirectory + "intro.ogg");
                if (introSound != null) {
                  introSound.play();
                }
                // The flag is set even when the sound fails to load, so the attempt is not
                // repeated each frame.
                soundManager.introPlayed = true;
              }
            }
          } else {
            SoundManager soundManager = game.getSoundManager();
            if (!soundManager.introPlayed) {
              Sound introSound = soundManager.loadSound(soundManager.soundDirectory + "intro.ogg");
              if (introSound != null) {
                introSound.play();
              }
              soundManager.introPlayed = true;
            }
          }
        }
      }
    }

    if (screenState == BaseScreen.ScreenState.TRANSITIONING) {
      if (assetManager.update()) {
        game.setScreen(new MainMenuScreen(game));
      }
    }

    if (stage != null) {
      stage.act();
      stage.draw();
    }
  }

  @Override
  public final void hide() {
    AssetLoader assets = AssetLoader.getInstance();

    // Checked first so the unload is only called for an atlas that is loaded.
    if (assets.assets.isLoaded("gfx/tablet/preloader/preloader.pack")) {
      assets.assets.unload("gfx/tablet/preloader/preloader.pack");
    }
    super.hide();
  }
}
