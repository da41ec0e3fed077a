package app.core;

import com.badlogic.gdx.Input;

/**
 * Represents screen with chords list and chord description.
 */
public final class ChordsFindScreen extends ChordFindScreen {

    /**
     * Constructor.
     *
     * @param game Game instance.
     */
    public ChordsFindScreen(Game game) {
        super(game);
    }

    /**
     * Resumes game.
     */
    @Override
    public final void resume() {
        super.resume();
    }

    /**
     * Initializes the background, text and widgets.
     */
    @Override
    protected final void initStage() {

        // *********************************************************************************************************
        // Background.
        // *********************************************************************************************************

        background = AssetLoader.loadEtc1Texture("gfx\\chords_find\\bg.etc1");

        // The widgets positioned below are read after the base setup, so this call has to come
        // first. The background is assigned before it runs.
        super.initStage();

        // *********************************************************************************************************
        // UI components.
        // *********************************************************************************************************

        fireBoard.setX(Platform.isPhoneMode() ? -30 : -75);

        // Back button.
        backButton.setPosition(590, Game.designHeight * 0.5f + 10);

        // Note ON|OFF toggle.
        noteToggleButton.setPosition(590, Game.designHeight * 0.5f - noteToggleButton.getHeight() - 10);

        // Add chord button.
        addChordButton.setPosition(590, 50);

        // Play button.
        playButton.setPosition(590, backButton.getY() + backButton.getHeight() + 20);

        // Centers the panel horizontally under the chords view, 20 units from the bottom. A view
        // at x -75 and width 500 with a panel 200 wide gives x 75.
        notFoundPanel.setPosition(fireBoard.getX() + (fireBoard.getWidth() - notFoundPanel.getWidth()) * 0.5f, 20);
    }

    /**
     * Unloads textures used on this screen.
     */
    @Override
    public final void hide() {
        AssetLoader assets = AssetLoader.getInstance();
        // AssetManager throws when asked to unload an asset that isn't loaded, so this checks
        // first.
        if (assets.assets.isLoaded("gfx/tablet/chords_find/chords_find.pack")) {
            assets.assets.unload("gfx/tablet/chords_find/chords_find.pack");
        }
        // The base hide runs after this screen's own pack is released.
        super.hide();
    }

    /**
     * Keyboard event handler: if <b>Back</b>
     * or one of the handled numpad keys is pressed, an appropriate screen is loaded.
     */
    @Override
    public final boolean keyDown(int keyCode) {
        // NUMPAD_1 and NUMPAD_3 to NUMPAD_6 switch screens. Any other key, including NUMPAD_2, goes
        // to the base handler.
        switch (keyCode) {

            // <b>Back button</b>.
            case Input.Keys.BACK:
                transitionTo(new ChordsScreen(game));
                return true;

            // Numpad keys.
            case Input.Keys.NUMPAD_1:
                transitionTo(new MainScreen(game));
                return true;
            case Input.Keys.NUMPAD_3:
                transitionTo(new SetsScreen(game));
                return true;
            case Input.Keys.NUMPAD_4:
                transitionTo(new SoloScreen(game));
                return true;
            case Input.Keys.NUMPAD_5:
                transitionTo(new MoreAppsScreen2(game));
                return true;
            case Input.Keys.NUMPAD_6:
                transitionTo(new SettingsScreen(game));
                return true;
            default:
                // Unhandled keys go to the base screen's handler.
                return super.keyDown(keyCode);
        }
    }

    /**
     * @return {@link AbstractSlot Chords screen}.
     */
    @Override
    protected final AbstractSlot getNextScreen() {
        // The screen that follows this one is the chords screen.
        return new ChordsScreen(game);
    }
}
