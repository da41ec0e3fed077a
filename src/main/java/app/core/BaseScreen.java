/*
 * Base for scene2d screens that runs a small load state machine kept in loadState. updateLoading
 * queues the loader and menu atlases, polls the game's asset manager, then calls start(), which
 * runs the initStage, loadAssets and setupUi hooks and fades the stage in. transitionTo fades the
 * stage out, records the next screen and queues its atlases, and updateLoading switches to it once
 * loading completes. pause disposes the shared disposables and stops drawing until resume builds a
 * new stage. The stage is null until resume or a subclass sets it, and render, updateLoading and
 * resize use it without a null check.
 */
package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public abstract class BaseScreen implements Screen, InputProcessor, MenuButton.SelectionListener, ActionGroup.VisibilityListener {
  /**
   * Holds one of the ScreenState constants; only LOADING makes updateLoading queue atlases, so
   * callers must set it before the first call if they want that step.
   */
  public int loadState;
  /**
   * Static and shared by every screen, in seconds; used for both the fade-out in transitionTo and
   * the fade-in in start.
   */
  public static float fadeDuration = 0.5f;
  public Stage stage;
  public TextureAtlas atlas;
  public Image image;
  /**
   * Written by the fade-out action in transitionTo and read by updateLoading once the state is
   * TRANSITIONING.
   */
  private BaseScreen nextScreen;
  public String atlasPath;
  public volatile Game game;
  public volatile int screenId;
  public interface Callback {
    void onChordSelected(Chord chord);
  }
  public interface Listener {
    void onLoaded(ChordSet chordSet);
  }
  /**
   * Slot ids 1 to 9; values() returns a clone, so a caller that changes the returned array leaves
   * VALUES unchanged.
   */
  public static final class Selection {
    public static final int SLOT_1 = 1;
    public static final int SLOT_2 = 2;
    public static final int SLOT_3 = 3;
    public static final int SLOT_4 = 4;
    public static final int SLOT_5 = 5;
    public static final int SLOT_6 = 6;
    public static final int SLOT_7 = 7;
    public static final int SLOT_8 = 8;
    public static final int SLOT_9 = 9;
    private static final int[] VALUES;

    static {
      VALUES = new int[]{SLOT_1, SLOT_2, SLOT_3, SLOT_4, SLOT_5, SLOT_6, SLOT_7, SLOT_8, SLOT_9};
    }

    public static int[] values() {
      return VALUES.clone();
    }

    protected Selection() {
    }
  }
  /**
   * State ids 1 to 5, assigned in the static block in the order a screen normally passes through
   * them.
   */
  public static final class ScreenState {
    public static final int LOADING;
    public static final int READY;
    public static final int RUNNING;
    public static final int TRANSITIONING;
    public static final int PAUSED;
    private static final int[] VALUES;

    static {
      LOADING = 1;
      READY = 2;
      RUNNING = 3;
      TRANSITIONING = 4;
      PAUSED = 5;
      VALUES = new int[]{LOADING, READY, RUNNING, TRANSITIONING, PAUSED};
    }

    protected ScreenState() {
    }
  }
  public BaseScreen(Game game, int screenId) {
    this.game = game;
    this.screenId = screenId;
    // Starting in READY skips the loader-atlas step, so the first updateLoading call only polls
    // the asset manager.
    loadState = ScreenState.READY;
  }
  @Override
  public void render(float delta) {
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    // Actors advance by the frame time from Gdx.graphics, not by the delta argument.
    stage.act(Gdx.graphics.getDeltaTime());
    stage.draw();
  }
  /**
   * The state checks are separate ifs, so one call can pass several states: a LOADING screen
   * queues both atlases, becomes READY, polls update() in the same call and, if loading finished,
   * becomes RUNNING, calls start() and is drawn in that frame.
   */
  public final void updateLoading(final String loaderAtlasPath) {
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    if (loadState == ScreenState.LOADING) {
      AssetLoader assetLoader = getAssets();
      assetLoader.assets.load(loaderAtlasPath, TextureAtlas.class);
      final String menuAtlasPath;
      if (Platform.isTabletDevice()) {
        menuAtlasPath = AssetLoader.MENU_TABLET_ATLAS_PATH;
      } else {
        menuAtlasPath = AssetLoader.MENU_ATLAS_PATH;
      }
      assetLoader.assets.load(menuAtlasPath, TextureAtlas.class);
      loadState = ScreenState.READY;
    }
    if (loadState == ScreenState.READY) {
      // update() loads a step per call and returns true only once the queue is empty, so this
      // usually takes several frames.
      if (game.getAssetManager().update()) {
        loadState = ScreenState.RUNNING;
        start();
      }
    }
    if (loadState == ScreenState.TRANSITIONING) {
      if (game.getAssetManager().update()) {
        // loadState is not changed here, so the screen stays TRANSITIONING and setScreen runs on
        // each later call that finds loading done.
        if (nextScreen != null) {
          game.setScreen(nextScreen);
        }
      }
    }
    // RUNNING and TRANSITIONING both keep drawing, so the fade-out goes on animating while the
    // next screen's atlases load.
    if (loadState != ScreenState.PAUSED) {
      stage.act();
      stage.draw();
    }
  }
  @Override
  public void resize(int width, int height) {
    // The true argument re-centres the camera on the new viewport size.
    stage.getViewport().update(width, height, true);
  }
  @Override
  public void show() {
    // ignore
  }
  @Override
  public void hide() {
    AssetLoader assetLoader = getAssets();
    final String menuAtlasPath;
    if (Platform.isTabletDevice()) {
      menuAtlasPath = AssetLoader.MENU_TABLET_ATLAS_PATH;
    } else {
      menuAtlasPath = AssetLoader.MENU_ATLAS_PATH;
    }
    // Unloads only the menu atlas, and only when it is loaded; the loader atlas from updateLoading
    // stays loaded.
    if (assetLoader.assets.isLoaded(menuAtlasPath)) {
      assetLoader.assets.unload(menuAtlasPath);
    }
  }
  @Override
  public void pause() {
    // onLeave runs before the shared disposables are disposed; clearing the list afterwards keeps
    // a second pause from disposing them again.
    onLeave();
    AssetLoader assetLoader = getAssets();
    for (Disposable disposable : assetLoader.disposables) {
      disposable.dispose();
    }
    assetLoader.disposables.clear();
    // PAUSED stops updateLoading from acting and drawing, but render draws no matter what the
    // state is.
    loadState = ScreenState.PAUSED;
  }
  @Override
  public void resume() {
    // A fresh stage at the design size; READY makes updateLoading wait for assets and call start()
    // again. The previous stage and its batch are let go first.
    if (stage != null) stage.dispose();
    stage = new Stage(new StretchViewport(Game.designWidth, Game.designHeight));
    loadState = ScreenState.READY;
  }
  @Override
  public void dispose() {
    if (null != stage) {
      stage.dispose();
      // Setting the field to null makes a second dispose a no-op and lets resume skip disposing
      // the old stage.
      stage = null;
    }
  }
  /**
   * Does nothing without a target or a stage. onLeave runs at once, but the next screen and the
   * TRANSITIONING state are set only after the fade-out ends, so loadState keeps its old value
   * during the fade.
   */
  public void transitionTo(final BaseScreen next) {
    if (next == null) {
      return;
    }
    if (stage == null) {
      return;
    }
    onLeave();
    stage.addAction(Actions.sequence(
        Actions.fadeOut(fadeDuration),
        new Action() {
          @Override
          public boolean act(final float delta) {
            nextScreen = next;
            loadState = ScreenState.TRANSITIONING;
            AssetLoader assetLoader = getAssets();
            // A next screen with no atlas path queues only the menu atlas.
            if (null != next.getAtlasPath()) {
              assetLoader.assets.load(next.getAtlasPath(), TextureAtlas.class);
            }
            assetLoader.assets.load(getMenuPackPath(), TextureAtlas.class);
            // Returning true ends this action after its first act call, so the queuing happens
            // once.
            return true;
          }
        }
    ));
  }
  /**
   * Hooks run in the order initStage, loadAssets, setupUi; the stage is then set to alpha 0 and
   * faded in, and onTransitionIn and then onStarted run only after the fade-in ends.
   */
  protected void start() {
    initStage();
    loadAssets();
    setupUi();
    stage.addAction(
        Actions.sequence(
            Actions.alpha(0f),
            Actions.fadeIn(fadeDuration),
            new Action() {
              @Override
              public boolean act(float delta) {
                onTransitionIn();
                onStarted();
                return true;
              }
            }
        )
    );
  }
  protected void initStage() {
    // Intentionally leaves the current stage unchanged.
  }
  protected void onStarted() {
    // implement in extenders that need to do some actions on the stage after everything is initialized
  }
  protected void loadAssets() {
    // implement in extenders that actually have assets to load
  }
  protected void setupUi() {
    // implement in extenders that have a ui
  }
  protected void onTransitionIn() {
    // implement in extenders that need to execute something on transitioned-in animation end
  }
  protected void onLeave() {
    // implement in extenders that need to execute something when transitioning begins
  }
  public void setScreenId(final int value) {
    screenId = value;
  }
  public String getAtlasPath() {
    return atlasPath;
  }
  /**
   * Tablet menu atlas on a tablet device, else the regular one; same choice as in
   * updateLoading and hide.
   */
  public static String getMenuPackPath() {
    if (Platform.isTabletDevice()) {
      return AssetLoader.MENU_TABLET_ATLAS_PATH;
    } else {
      return AssetLoader.MENU_ATLAS_PATH;
    }
  }
  /**
   * Every screen shares the one AssetLoader instance, including its disposables list.
   */
  public static AssetLoader getAssets() {
    return AssetLoader.getInstance();
  }
  /**
   * All input callbacks return false, so no event is handled here unless a subclass overrides
   * them.
   */
  @Override
  public boolean keyDown(int keycode) {
    return false;
  }
  @Override
  public boolean keyUp(int keycode) {
    return false;
  }
  @Override
  public boolean keyTyped(char character) {
    return false;
  }
  @Override
  public boolean touchDown(int screenX, int screenY, int pointer, int button) {
    return false;
  }
  @Override
  public boolean touchUp(int screenX, int screenY, int pointer, int button) {
    return false;
  }
  @Override
  public boolean touchDragged(int screenX, int screenY, int pointer) {
    return false;
  }
  @Override
  public boolean mouseMoved(int screenX, int screenY) {
    return false;
  }
  @Override
  public boolean scrolled(float amountX, float amountY) {
    return false;
  }
  @Override
  public final void onMenuSelect(int id) {
    // Every selection bumps menuSelections. While unrated it requests 301 at counts 7, 15 and 21;
    // at 21 it marks rated and stores 3.
    Tracker tracker = game.getTracker();
    Settings settings = Settings.getInstance();
    settings.menuSelections++;
    int menuSelections = settings.menuSelections;
    boolean isRated = settings.isRated;
    if (!isRated && (menuSelections == 7 || menuSelections == 15 || menuSelections == 21)) {
      tracker.get(301);
      if (menuSelections == 21) {
        settings.isRated = true;
        isRated = true;
        settings.menuSelections = 3;
      }
    }
    // The local menuSelections keeps the value from before any reset, so 21 can also pass the
    // multiple-of-7 check below. Once rated: 150 at multiples of 6 (6, 12, 18). On
    // fixed-orientation tablets, 302 fires at multiples of 7 and resets the count to 0; 42
    // triggers both.
    if (isRated && menuSelections % 6 == 0) {
      tracker.get(150);
    }
    if (isRated && (menuSelections % 7) == 0 && Platform.isTabletMode() && Platform.isFixedOrientation()) {
      settings.menuSelections = 0;
      tracker.get(302);
    }
    // Ids outside 0-4 still set lastMenuSelection but start no transition.
    Game.lastMenuSelection = id;
    // Tablet and non-tablet devices map the same ids 0 to 4 to different screen classes, and each
    // selection builds a new screen instance.
    if (Platform.isTabletDevice()) {
      switch(id) {
        case 0:
          transitionTo(new MainMenuScreen(game));
          break;
        case 1:
          transitionTo(new ExitScreen(game));
          break;
        case 2:
          transitionTo(new ChordsScreen2(game));
          break;
        case 3:
          transitionTo(new OptionsScreen(game));
          break;
        case 4:
          transitionTo(new MoreAppsScreen(game));
          break;
        default:
          break;
      }
    } else {
      switch(id){
        case 0:
          transitionTo(new MainScreen(game));
          break;
        case 1:
          transitionTo(new SoloScreen(game));
          break;
        case 2:
          transitionTo(new ChordsScreen(game));
          break;
        case 3:
          transitionTo(new SettingsScreen(game));
          break;
        case 4:
          transitionTo(new MoreAppsScreen2(game));
          break;
      }
    }
  }
  /**
   * Both visibility callbacks do nothing here.
   */
  @Override
  public void onShown() {
    // use override if needed
  }
  @Override
  public void onHidden() {
    // use override if needed
  }
}
