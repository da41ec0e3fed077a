/*
 * Builds a settings screen whose toggle buttons write straight into the shared Settings object.
 * The animation and vibration buttons flip a boolean on each tap, while the two theme buttons
 * behave as a pair: selecting one sets guitarType and forces the other off. The constructor
 * records the starting animation and vibration flags, and initStage records the starting theme. On
 * BACK or NUMPAD_1, keyDown compares the current settings with those records, sends a tracker
 * event for each changed flag and picks the next screen. setupUi relies on the toggles that
 * initStage has already built.
 */
package app.core;

import app.core.Settings.GuitarType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public final class SettingsScreen extends BaseScreen {
    private ToggleButton themeMainToggle;
    private ToggleButton themeBlackToggle;
    private ToggleButton animToggle;
    private ToggleButton vibroToggle;
    /**
     * Theme in force when initStage ran; a change by exit time sends keyDown to the preloader
     * instead of MainScreen.
     */
    private GuitarType theme;
    /**
     * Flag values captured at construction, compared against the live settings on exit to decide
     * which tracker events to send.
     */
    private boolean animOn;
    private boolean vibroOn;

    public SettingsScreen(final Game game) {
        super(game, Selection.SLOT_8);
        atlasPath = "gfx/skin/skin.pack";
        Settings settings = game.getSettings();
        animOn = settings.animationEnabled;
        vibroOn = settings.vibrationEnabled;
    }

    @Override
    public final void resume() {
        super.resume();
    }

    @Override
    public final void start() {
        super.start();
        game.getTracker().setEnabled(false);
    }

    @Override
    protected final void initStage() {
        AssetLoader loader = AssetLoader.getInstance();
        // AssetManager.get throws if the pack is not fully loaded, so this needs the loading that
        // render drives through updateLoading to have finished.
        atlas = loader.assets.get("gfx/skin/skin.pack", TextureAtlas.class);

        final boolean phone = Platform.isPhoneMode();
        final Settings settings = game.getSettings();
        final boolean isMain = settings.guitarType
                == GuitarType.MAIN;
        // The theme buttons swap rows by device: on phones main sits at y 640 and black at 0,
        // otherwise the reverse.
        final int themeMainY = phone ? 640 : 0;
        final int themeBlackY = phone ? 0 : 640;
        theme = settings.guitarType;
        animToggle = new ToggleButton(50f, 25f,
                atlas.findRegion("button_anim_on"),
                atlas.findRegion("button_anim_off"),
                settings.animationEnabled,
                new GroupVisitor() {

                    @Override
                    public final void visit(Group group) {
                        // The flag is inverted on every tap. The shake below plays only when the
                        // new value is true: three round trips between x 53 and x 47, each leg
                        // 0.05 s (0.3 s in all), then back to x 50.
                        settings.animationEnabled
                                = !settings.animationEnabled;
                        if (settings.animationEnabled) {
                            animToggle.addAction(Actions.sequence(
                                    Actions.repeat(3, Actions.sequence(
                                    Actions.moveTo(53f, 25f, 0.05f),
                                    Actions.moveTo(47f, 25f, 0.05f))),
                                    Actions.moveTo(50f, 25f)));
                        }
                    }
                });
        vibroToggle = new ToggleButton(50f, 1047f,
                atlas.findRegion("button_vibro_on"),
                atlas.findRegion("button_vibro_off"),
                settings.vibrationEnabled,
                new GroupVisitor() {

                    @Override
                    public final void visit(Group group) {
                        settings.vibrationEnabled
                                = !settings.vibrationEnabled;
                        if (settings.vibrationEnabled) {
                            // Gives a 100 ms pulse as feedback. The flag is already flipped before
                            // this, so a swallowed IllegalStateException leaves the new setting in
                            // place.
                            try {
                                Gdx.input.vibrate(100);
                            } catch (IllegalStateException e) {
                            }
                        }
                    }
                });

        // The theme images are loaded as separate ETC1 textures rather than from the atlas, and
        // each is added to the loader's disposables list.
        Texture main = AssetLoader.loadEtc1Texture("gfx\\skin\\main.etc1");
        Texture mainSelected = AssetLoader.loadEtc1Texture("gfx\\skin\\main_selected.etc1");
        Texture black = AssetLoader.loadEtc1Texture("gfx\\skin\\black.etc1");
        Texture blackSelected = AssetLoader.loadEtc1Texture("gfx\\skin\\black_selected.etc1");
        loader.disposables.add(main);
        loader.disposables.add(mainSelected);
        loader.disposables.add(black);
        loader.disposables.add(blackSelected);

        // The on image is the selected texture, and the button starts checked only when the
        // current type is MAIN.
        themeMainToggle = new ToggleButton(
                0, themeMainY,
                new Image(mainSelected), new Image(main),
                isMain,
                new GroupVisitor() {

                    @Override
                    public final void visit(final Group group) {
                        // Both buttons are set by hand instead of toggled, so tapping an already
                        // selected theme keeps it selected and exactly one theme shows as chosen.
                        themeMainToggle.checked = true;
                        themeMainToggle.onImage.setVisible(true);
                        themeMainToggle.offImage.setVisible(false);
                        settings.guitarType = GuitarType.MAIN;
                        themeBlackToggle.checked = false;
                        themeBlackToggle.onImage.setVisible(false);
                        themeBlackToggle.offImage.setVisible(true);
                    }
                });
        // Mirror of the main button: checked at start only when the type is not MAIN, and its
        // visitor selects BLACK.
        themeBlackToggle = new ToggleButton(
                0, themeBlackY,
                new Image(blackSelected), new Image(black),
                !isMain,
                new GroupVisitor() {

                    @Override
                    public final void visit(final Group group) {
                        themeBlackToggle.checked = true;
                        themeBlackToggle.onImage.setVisible(true);
                        themeBlackToggle.offImage.setVisible(false);
                        settings.guitarType = GuitarType.BLACK;
                        themeMainToggle.checked = false;
                        themeMainToggle.onImage.setVisible(false);
                        themeMainToggle.offImage.setVisible(true);
                    }
                });
    }

    @Override
    protected final void onStarted() {
        // The stage is added first. InputMultiplexer stops at the first processor that returns
        // true, so actors see input before this screen's keyDown.
        final InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(this);
        Gdx.input.setInputProcessor(multiplexer);
    }

    @Override
    protected final void setupUi() {
        stage.addActor(themeMainToggle);
        stage.addActor(themeBlackToggle);
        stage.addActor(animToggle);
        // Without a vibrator the vibration toggle is built but never added, so
        // vibrationEnabled cannot change on this screen.
        if (game.getSettings().hasVibrator) {
            stage.addActor(vibroToggle);
        }
    }

    @Override
    public final void render(float delta) {
        super.updateLoading("gfx/skin/skin.pack");
    }

    @Override
    public final void hide() {
        AssetLoader loader = AssetLoader.getInstance();
        // The guard matters because AssetManager.unload throws for an asset that is neither loaded
        // nor queued.
        if (loader.assets.isLoaded("gfx/skin/skin.pack")) {
            loader.assets.unload("gfx/skin/skin.pack");
        }
        super.hide();
    }

    @Override
    public final boolean keyDown(final int keycode) {
        switch (keycode) {
            // BACK and NUMPAD_1 share the exit path.
            case Input.Keys.BACK:
            case Input.Keys.NUMPAD_1: {
                final Settings settings = Settings.getInstance();
                final boolean anim = settings.animationEnabled;
                if (animOn != anim) {
                    // The text reads old/new. For example, animOn true and anim now false makes
                    // the values differ, so "anim_state on/off" is sent.
                    String state = anim ? "off/on" : "on/off";
                    game.getTracker().send(180, "anim_state " + state);
                }
                final boolean vibro = settings.vibrationEnabled;
                if (vibroOn != vibro) {
                    String state = vibro ? "off/on" : "on/off";
                    game.getTracker().send(180, "vibro_state " + state);
                }
                // A changed theme goes to PreloaderScreen2 with assetsReady preset to true; an
                // unchanged theme returns straight to MainScreen.
                if (theme != game.getSettings().guitarType) {
                    PreloaderScreen2 screen = new PreloaderScreen2(game);
                    screen.assetsReady = true;
                    super.transitionTo(screen);
                } else {
                    super.transitionTo(new MainScreen(game));
                }
            }
            return true;
            // NUMPAD_3 to NUMPAD_6 jump straight to other screens without comparing settings or
            // sending tracker events.
            case Input.Keys.NUMPAD_3: {
                super.transitionTo(new SetsScreen(game));
            }
            return true;
            case Input.Keys.NUMPAD_4: {
                super.transitionTo(new SoloScreen(game));
            }
            return true;
            case Input.Keys.NUMPAD_5: {
                super.transitionTo(new MoreAppsScreen2(game));
            }
            return true;
            case Input.Keys.NUMPAD_6: {
                // A new SettingsScreen re-reads the flags in its constructor, so changes made here
                // become its new baseline.
                super.transitionTo(new SettingsScreen(game));
            }
            return true;
        }
        // Unhandled keys fall through to BaseScreen.
        return super.keyDown(keycode);
    }

    @Override
    public final void transitionTo(BaseScreen screen) {
        super.transitionTo(screen);
    }
}
