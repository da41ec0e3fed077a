/*
 * Settings screen that lets the user toggle animation and vibration and pick between two guitar
 * themes, writing each change straight into the shared Settings object. The constructor snapshots
 * the animation and vibration flags, and initStage snapshots the theme. goBack compares these
 * snapshots with the current settings, sends a tracker event for each changed flag, and picks the
 * next screen based on whether the theme changed. initStage builds the buttons from the skin
 * atlas, setupUi places them on the stage, and hide unloads the atlas again.
 */
package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public final class OptionsScreen extends BaseScreen {
  private Button backButton;
  private ToggleButton mainThemeButton, blackThemeButton, animButton, vibroButton;
  private Settings.GuitarType selectedTheme;
  private boolean animOn, vibroOn;

  public OptionsScreen(final Game game) {
    super(game, Selection.SLOT_8);

    // Resources
    atlasPath = "gfx/tablet/skin/skin.pack";

    final Settings settings = game.getSettings();

    // Snapshot of the flags on entry; goBack compares them with the live settings to decide which
    // tracker events to send.
    animOn  = settings.animationEnabled;
    vibroOn = settings.vibrationEnabled;
  }


  @Override
  public void resume() {
    super.resume();
  }


  @Override
  public void start() {
    super.start();
    game.getTracker().setEnabled(false);
  }


  @Override
  protected void onStarted() {
    // The stage is added first, so its buttons receive input before this screen's own keyDown
    // handler; a processor that returns true stops the event there.
    InputMultiplexer im = new InputMultiplexer();
    im.addProcessor(stage);
    im.addProcessor(this);
    Gdx.input.setInputProcessor(im);
  }


  @Override
  protected void onTransitionIn() {}


  @Override
  public void render(float delta) {
    super.updateLoading("gfx/tablet/skin/skin.pack");
  }


  @Override
  public void hide() {
    AssetLoader assets = AssetLoader.getInstance();
    // Guarding with isLoaded avoids unloading an atlas that was never loaded or was already
    // released.
    if (assets.assets.isLoaded("gfx/tablet/skin/skin.pack")) {
      assets.assets.unload("gfx/tablet/skin/skin.pack");
    }
    super.hide();
  }


  @Override
  protected void onLeave() {}


  @Override
  protected void initStage() {
    AssetLoader assets = AssetLoader.getInstance();
    atlas = assets.assets.get("gfx/tablet/skin/skin.pack", TextureAtlas.class);

    final boolean phone = Platform.isPhoneMode();
    final Settings settings = game.getSettings();

    // A null guitarType counts as MAIN, both here and in goBack.
    boolean selectMain = (settings.guitarType != null ? settings.guitarType : Settings.GuitarType.MAIN) == Settings.GuitarType.MAIN;
    // The two theme buttons swap sides by mode: on a phone MAIN sits at x 640 and BLACK at 0, and
    // on a tablet it is the reverse.
    int mainPos  = phone ? 640 : 0;
    int blackPos = phone ? 0   : 640;
    selectedTheme = settings.guitarType != null ? settings.guitarType : Settings.GuitarType.MAIN;

    animButton = new ToggleButton(25, 682, atlas.findRegion("button_anim_on"), atlas.findRegion("button_anim_off"), settings.animationEnabled,  new GroupVisitor() {
      @Override
      public void visit(Group group) {
        // The flag is flipped first, so the shake below plays only when animation has just been
        // turned on: three cycles of 0.05 s up to y 685 and down to 679, about 0.3 s in all, then
        // back to 682.
        settings.animationEnabled = !settings.animationEnabled;
        if (settings.animationEnabled) {
          animButton.addAction(
            Actions.sequence(
                Actions.repeat(3, Actions.sequence(
                        Actions.moveTo(25, 685, .05f),
                        Actions.moveTo(25, 679, .05f)
                )),
                Actions.moveTo(25, 682)
            )
          );
        }
      }
    });

    vibroButton = new ToggleButton(1047, 682, atlas.findRegion("button_vibro_on"), atlas.findRegion("button_vibro_off"), settings.vibrationEnabled,  new GroupVisitor() {
      @Override
      public void visit(Group group) {
        settings.vibrationEnabled = !settings.vibrationEnabled;
        // Vibrates for 100 ms as feedback only when vibration was just switched on; an
        // IllegalStateException from the platform is ignored.
        if (settings.vibrationEnabled) {
          try {
            Gdx.input.vibrate(100);
          } catch (IllegalStateException e) {
            // ignored
          }
        }
      }
    });

    Texture mainTex          = AssetLoader.loadEtc1Texture("gfx\\tablet\\skin\\main.etc1");
    Texture mainSelectedTex  = AssetLoader.loadEtc1Texture("gfx\\tablet\\skin\\main_selected.etc1");
    Texture blackTex         = AssetLoader.loadEtc1Texture("gfx\\tablet\\skin\\black.etc1");
    Texture blackSelectedTex = AssetLoader.loadEtc1Texture("gfx\\tablet\\skin\\black_selected.etc1");

    // The four textures are registered in the loader's disposables list rather than loaded through
    // the atlas.
    assets.disposables.add(mainTex);
    assets.disposables.add(mainSelectedTex);
    assets.disposables.add(blackTex);
    assets.disposables.add(blackSelectedTex);

    mainThemeButton = new ToggleButton(
      mainPos, 0,
      new Image(mainSelectedTex), new Image(mainTex),
      selectMain,
      new GroupVisitor() {
        @Override
        public void visit(Group group) {
          // The two theme buttons act as a pair of radio buttons: each click checks this one,
          // unchecks the other and swaps both images by hand. The listeners refer to each other's
          // fields, so both buttons must be assigned before either is clicked.
          mainThemeButton.checked = true;
          mainThemeButton.onImage.setVisible(true);
          mainThemeButton.offImage.setVisible(false);
          settings.guitarType = Settings.GuitarType.MAIN;
          blackThemeButton.checked = false;
          blackThemeButton.onImage.setVisible(false);
          blackThemeButton.offImage.setVisible(true);
        }
      }
    );

    blackThemeButton = new ToggleButton(
      blackPos, 0,
      new Image(blackSelectedTex), new Image(blackTex),
      !selectMain,
      new GroupVisitor() {
        @Override
        public void visit(Group group) {
          blackThemeButton.checked = true;
          blackThemeButton.onImage.setVisible(true);
          blackThemeButton.offImage.setVisible(false);
          settings.guitarType = Settings.GuitarType.BLACK;
          mainThemeButton.checked = false;
          mainThemeButton.onImage.setVisible(false);
          mainThemeButton.offImage.setVisible(true);
        }
      }
    );

    // Button controls
    backButton = new ImageButton(new TextureRegionDrawable(atlas.findRegion("button_back")));
    // The y position is 682 on a phone and 355 on a tablet.
    backButton.setPosition(525, Platform.isPhoneMode() ? 682 : 341 + 14);
    backButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        goBack();
      }
    });
  }


  @Override
  protected void setupUi() {
    // Adds the actors created in initStage.
    stage.addActor(mainThemeButton);
    stage.addActor(blackThemeButton);
    stage.addActor(animButton);
    stage.addActor(backButton);
    // The vibration toggle is only shown when hasVibrator is set, though its listener is always
    // built.
    if (game.getSettings().hasVibrator) stage.addActor(vibroButton);
  }


  @Override
  public boolean keyDown(int keyCode) {
    switch (keyCode) {
      case Input.Keys.BACK:
        // The hardware back key behaves like the on-screen back button.
        return goBack();
      // NUMPAD_3 to NUMPAD_6 jump straight to other screens without logging; NUMPAD_6 opens a fresh
      // OptionsScreen.
      case Input.Keys.NUMPAD_3:
        super.transitionTo(new ChordsScreen2(game));
        return true;
      case Input.Keys.NUMPAD_4:
        super.transitionTo(new MoreAppsScreen(game));
        return true;
      case Input.Keys.NUMPAD_5:
        super.transitionTo(new ExitScreen(game));
        return true;
      case Input.Keys.NUMPAD_6:
        super.transitionTo(new OptionsScreen(game));
        return true;
      default:
        return super.keyDown(keyCode);
    }
  }


  private boolean goBack() {
    Settings settings = Settings.getInstance();

    if (animOn != settings.animationEnabled) {
      // The label names the old state and then the new one, so off/on means the flag went from
      // false to true.
      String s = settings.animationEnabled ? "off/on" : "on/off";
      game.getTracker().send(180, "anim_state " + s);
    }

    if (vibroOn != settings.vibrationEnabled) {
      String s = settings.vibrationEnabled ? "off/on" : "on/off";
      game.getTracker().send(180, "vibro_state " + s);
    }

    // A changed theme goes through PreloaderScreen, with initialized set to true before the
    // transition; an unchanged theme returns straight to MainMenuScreen.
    if (selectedTheme != (settings.guitarType != null ? settings.guitarType : Settings.GuitarType.MAIN)) {
      PreloaderScreen preloaderScreen = new PreloaderScreen(game);
      preloaderScreen.initialized = true;
      super.transitionTo(preloaderScreen);
    } else {
      super.transitionTo(new MainMenuScreen(game));
    }
    // Always true, so the key press counts as handled.
    return true;
  }


  @Override
  public void transitionTo(BaseScreen screen) {
    super.transitionTo(screen);
  }
}
