/*
 * Solo fretboard screen that turns touches into chord cells. initStage builds the footer,
 * background, seek bar and one FightMenuLayout per column. It picks regions and ETC1 textures by
 * guitar type and phone mode. loadAssets builds the sliding menu, and setupUi adds everything to
 * the stage. Each touch is unprojected to world coordinates and mapped to a column by columnAt and
 * a row by rowAt. A ResettableIndex per pointer remembers the last cell so a drag replays only on
 * a new cell. touchUp clears the cell's history and that pointer's tracker.
 */
package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.Vector;

/**
 * Screen with the solo fretboard, played by touching its cells
 */
public final class SoloScreen extends BaseScreen implements Display.BannerHeightListener {

    public FooterBar footer;
    private Image background;
    private DragLinkedImages seekBar;
    private SlidePanel menu;

    /**
     * Indexed by the column that columnAt returns.
     */
    private FightMenuLayout[] chordButtons;

    /**
     * The current number of touches on screen
     */
    private int touchCount = 0;

    /**
     * Keeps track of which cell is pressed by each finger
     */
    private ResettableIndex[] touches;

    private Vector<AppSet> chords;

    public SoloScreen(Game game) {
        super(game, Selection.SLOT_3);

        atlasPath = "gfx/solo/solo.pack";
        // Registered so that later banner height changes move the menu.
        Display.setBannerHeightListener(this);
    }

    @Override
    public final void resume() {
        super.resume();
    }

    @Override
    public final void start() {
        super.start();

        game.getTracker().setEnabled(true);
    }

    @Override
    protected final void initStage() {
        AssetLoader loader = AssetLoader.getInstance();

        // AssetManager.get requires the pack to be loaded already.
        atlas = loader.assets.get("gfx/solo/solo.pack", TextureAtlas.class);

        // Stays fixed for the life of the stage. It sizes chordButtons and, through
        // Platform.isPhoneMode(), matches the column range of columnAt.
        boolean phone = Platform.isPhoneMode();

        String assetPrefix;

        Settings settings = game.getSettings();
        // A null guitar type falls back to MAIN. Every other type uses the black_ assets.
        Settings.GuitarType guitarType = settings.guitarType != null
                ? settings.guitarType : Settings.GuitarType.MAIN;

        if (guitarType == Settings.GuitarType.MAIN) {
            assetPrefix = "main_";
        } else {
            assetPrefix = "black_";
        }

        TextureAtlas.AtlasRegion rightFooter = null;
        TextureAtlas.AtlasRegion rightFooterHandle = null;

        // Tablet mode passes null footer regions to FooterBar.
        if (phone) {
            rightFooter = atlas.findRegion(assetPrefix + "footer");
            rightFooterHandle = atlas.findRegion(assetPrefix + "footer2");
        }

        // The divider position differs between the phone and tablet layouts.
        int footerDividerX = (phone ? 733 : 828);

        String rightBgEtcPath;
        String rightBgHandleEtcPath;

        if (phone) {
            // Phone mode always uses the black right background, whatever the guitar type.
            rightBgEtcPath = "black_bg_right.etc1";
            rightBgHandleEtcPath= "black_bg_right2.etc1";
        } else {
            rightBgEtcPath = assetPrefix + "bg_right.etc1";
            rightBgHandleEtcPath = assetPrefix  + "bg_right2.etc1";
        }

        Texture bgRightTexture = AssetLoader.loadEtc1Texture("gfx\\solo\\" + rightBgEtcPath);
        Texture bgHandleTexture = AssetLoader.loadEtc1Texture("gfx\\solo\\" + rightBgHandleEtcPath);
        Texture bgLeftTexture = AssetLoader.loadEtc1Texture("gfx\\solo\\" + assetPrefix + "bg_left.etc1");

        // The textures are added to the loader's disposables list, not disposed by this screen.
        loader.disposables.add(bgRightTexture);
        loader.disposables.add(bgHandleTexture);
        loader.disposables.add(bgLeftTexture);

        Image bgRight = new Image(bgRightTexture);
        Image bgHandle = new Image(bgHandleTexture);

        footer = new FooterBar(game, bgRight, bgHandle, rightFooter, rightFooterHandle, footerDividerX);

        background = new Image(bgLeftTexture);
        seekBar = new DragLinkedImages(atlas.findRegion("seekbar_bg"), atlas.findRegion("seekbar_slider"), footer);

        // 6 columns on phone and 4 otherwise, matching columnAt's ranges 0 to 5 and 0 to 3. chords
        // must hold at least that many entries.
        chordButtons = new FightMenuLayout[phone ? 6 : 4];
        chords = ChordRepository.getInstance().noteDefinitions;

        for (int i = 0; i < chordButtons.length; ++i) {
            chordButtons[i] = new FightMenuLayout(this, atlas, loader.fonts.get("fonts/ubuntu_b_24_all_dist.fnt"));
            chordButtons[i].setAppSet(chords.get(i));
        }

        footer.setPosition(0.0f, 0.0f);
        seekBar.setPosition(666.0f, 308.0f);

        seekBar.handle.addAction(Actions.moveTo(0.0f, 290.0f, 0.75f, Interpolation.sineOut));
        // The footer ends at y -383. rowAt adds 383 back, so once this finishes the footer offset
        // cancels out.
        footer.addAction(Actions.moveTo(0.0f, -383.0f, 0.75f, Interpolation.sineOut));

        // One tracker per pointer id 0 to 19. handleTouch and touchUp skip higher ids.
        ResettableIndex[] indices = new ResettableIndex[20];

        for (int i = 0; i < 20; ++i) {
            indices[i] = new ResettableIndex();
        }

        touches = indices;
    }

    @Override
    protected final void loadAssets() {
        TextureAtlas menuAtlas = AssetLoader.getInstance().assets.get("gfx/menu/menu.pack", TextureAtlas.class);

        // The menu starts just above the top of the screen, scaled for the current banner height.
        final float menuOffscreenY = Display.scaleInverse(Display.getBannerHeight(), Gdx.graphics.getHeight());

        final boolean supportsMoreApps = Platform.isLandscape() || Platform.isPortrait();
        // With 4 buttons, more-apps takes slot 0. The other three are always filled from the end,
        // so with 3 buttons settings lands in slot 0.
        final int buttonCount = supportsMoreApps ? 4 : 3;

        StepperWidget[] buttons = new StepperWidget[buttonCount];

        if (supportsMoreApps) {
            Image counterImage = null;
            Label counterLabel = null;

            // The counter is built only until more-apps has been clicked. It counts store ids for
            // which the tracker's send(400, id) reports false.
            if (!Settings.getInstance().wasMoreAppClicked) {
                int counterValue = 0;

                for (String appPackage : MoreAppsScreen2.storePackageIds) {
                    if (!(Boolean) game.getTracker().send(400, appPackage)) {
                        ++counterValue;
                    }
                }

                // With a count of 0 the label and image stay null when passed to SideBanner.
                if (counterValue > 0) {
                    BitmapFont font = AssetLoader.getInstance().fonts.get("fonts/ubuntu_b_24_all_dist.fnt");

                    Label.LabelStyle style = new Label.LabelStyle(font, Color.WHITE);

                    counterLabel = new Label(String.valueOf(counterValue), style);
                    counterImage = new Image(menuAtlas.findRegion("counter"));
                }
            }

            SideBanner moreApps = new SideBanner((new Image(menuAtlas.findRegion("icon_more", 1))),
                    new Image[] { new Image(menuAtlas.findRegion("icon_more", 2)),
                            new Image(menuAtlas.findRegion("icon_more", 4)), new Image(menuAtlas.findRegion("icon_more", 5)) },
                    new Image(menuAtlas.findRegion("bg")),
                    new Image(menuAtlas.findRegion("text_more_apps")),
                    counterLabel, counterImage);

            buttons[0] = moreApps;
        }

        StepperWidget settings = new StepperWidget(3,
                new Image(menuAtlas.findRegion("icon_settings")),
                new Image(menuAtlas.findRegion("bg")),
                new Image(menuAtlas.findRegion("text_choose_guitar")));

        buttons[buttonCount - 3] = settings;

        StepperWidget chordLibrary = new StepperWidget(2,
                new Image(menuAtlas.findRegion("icon_chords_library")),
                new Image(menuAtlas.findRegion("bg")),
                new Image(menuAtlas.findRegion("text_chords_library")));

        buttons[buttonCount - 2] = chordLibrary;

        StepperWidget exit = new StepperWidget(0,
                new Image(menuAtlas.findRegion("icon_chords_mode")),
                new Image(menuAtlas.findRegion("bg")),
                new Image(menuAtlas.findRegion("text_chords_mode")));

        buttons[buttonCount - 1] = exit;

        TextureRegionDrawable panelDrawable = new TextureRegionDrawable(menuAtlas.findRegion("bg"));
        Image panelButton = new Image(menuAtlas.findRegion("button"));

        menu = new SlidePanel(panelDrawable, panelButton, buttons);
        menu.setY(menuOffscreenY);
        menu.setX(610.0f);

        // The screen takes both the selection and slide callbacks.
        menu.selectionListener = this;
        menu.listener = this;
    }

    @Override
    protected final void onStarted() {
        InputMultiplexer multiplexer = new InputMultiplexer();

        // The stage goes first. InputMultiplexer stops at the first processor that returns true,
        // so touches an actor handles never reach the fretboard handlers below.
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(this);

        Gdx.input.setInputProcessor(multiplexer);
    }

    @Override
    protected final void setupUi() {
        // Actors are drawn in the order added: the footer is behind the background and the menu is
        // on top.
        stage.addActor(footer);
        stage.addActor(background);
        stage.addActor(seekBar);
        stage.addActor(menu);
    }

    @Override
    public final void hide() {
        AssetLoader loader = AssetLoader.getInstance();

        // Unloaded only if present, so hiding twice or before loading does not fail.
        if (loader.assets.isLoaded("gfx/solo/solo.pack")) {
            loader.assets.unload("gfx/solo/solo.pack");
        }

        super.hide();
    }

    @Override
    public final void render(float delta) {
        super.updateLoading("gfx/solo/solo.pack");
    }

    @Override
    public final boolean keyDown(int keyCode) {
        switch (keyCode) {
            case Keys.BACK:
                transitionTo(new MainScreen(game));
                return true;

            case Keys.MENU:
                // MENU is consumed even when the menu does not exist yet.
                if (menu != null) {
                    menu.toggle();
                }
                return true;

            // NUMPAD_1 behaves like BACK, and NUMPAD_4 opens a fresh instance of this screen.
            case Keys.NUMPAD_1:
                transitionTo(new MainScreen(game));
                return true;

            case Keys.NUMPAD_3:
                transitionTo(new SetsScreen(game));
                return true;

            case Keys.NUMPAD_4:
                transitionTo(new SoloScreen(game));
                return true;

            case Keys.NUMPAD_5:
                transitionTo(new MoreAppsScreen2(game));
                return true;

            case Keys.NUMPAD_6:
                transitionTo(new SettingsScreen(game));
                return true;

            default:
                return super.keyDown(keyCode);
        }
    }

    @Override
    public final boolean touchDown(int x, int y, int pointerId, int button) {
        // Clamped to 0 to 19 so stray down or up events can neither push the count negative nor
        // past the tracker count.
        touchCount = MathUtils.clamp(touchCount + 1, 0, 19);
        return handleTouch(x, y, pointerId);
    }

    @Override
    public final boolean touchDragged(int x, int y, int pointerId) {
        return handleTouch(x, y, pointerId);
    }

    @Override
    public final boolean touchUp(int x, int y, int pointerId, int button) {
        touchCount = MathUtils.clamp(touchCount - 1, 0, 19);

        Vector2 position = Display.unprojectToWorld(game.getCamera(), x, y);

        // Find the cell under the released position
        x = columnAt(position.x);
        y = rowAt(position.y);

        // Release the chord; a release right of the chord area (x 630 on) holds no cell
        if (position.x < 630.0f) chordButtons[x].removeHistory(y);

        // Forget the pointer id
        if (pointerId <= 19) {
            // What reset clears is defined by ResettableIndex. Trackers keep their cell until
            // then.
            touches[pointerId].reset();
        }

        return true;
    }

    @Override
    public final void onShown() {
        if (menu != null) {
            menu.activate();
        }
    }

    @Override
    public final void onHidden() {
        if (menu != null) {
            menu.deactivate();
        }
    }

    @Override
    public final void onBannerHeightChanged(int bannerHeight) {
        // Stays unused when the height is not positive.
        float newOffScreenY = 0;

        // Non-positive heights leave the menu where it is.
        if (bannerHeight > 0) {
            newOffScreenY = Display.scaleInverse(bannerHeight, Gdx.graphics.getHeight());

            if (menu != null) {
                menu.setY(newOffScreenY);
            }
        }
    }

    private boolean handleTouch(int x, int y, int pointerId) {
        if (menu != null) {
            // Any touch or drag shows the menu, even from a pointer id above 19 or outside the
            // chord area.
            menu.show();
        }

        if (pointerId > 19) {
            return true;
        }

        Vector2 position = Display.unprojectToWorld(game.getCamera(), x, y);

        float worldX = position.x;
        float worldY = position.y;

        boolean mute = false;

        ResettableIndex index = touches[pointerId];

        // Chord display area
        if (worldX < 630.0f) {
            // Get position that was touched
            int column = columnAt(worldX);
            int row = rowAt(worldY);

            // Set when the top row is touched while several fingers are on the screen
            if (row == 0 && touchCount > 1) {
                mute = true;
            }

            // Highlight the touched string
            if (isChordPressed(column, row)) {
                chordButtons[column].addHistory(row);
            }

            // A drag that stays in the same cell does not replay. For example, dragging from
            // column 2 row 3 to column 2 row 4 replays once, for row 4.
            if (!index.active || index.index != column || index.index2 != row) {
                // Play the chord, begin animations, etc
                chordButtons[column].showItem(column, row, mute);

                // Remember where the touch occurred in case the screen is dragged over the string again
                index.active = true;

                index.index = column;
                index.index2 = row;
            }
        }

        return true;
    }

    /**
     * Determines whether any tracked touch is on the specified cell
     *
     * @param x the column
     * @param y the row
     *
     * @return true if a tracked touch is on the cell
     */
    private boolean isChordPressed(int x, int y) {
        for (int i = 0; i < touches.length; ++i) {
            ResettableIndex index = touches[i];

            // The active flag is not checked, so a tracker that is not active but still holds this
            // cell also matches.
            if (index.index == x && index.index2 == y) {
                return true;
            }
        }

        return false;
    }

    /**
     * Columns count right to left. In phone mode, x below 80 gives 5, then bands 120 wide give 4
     * down to 1, and 560 and up gives 0; for example x 250 gives 3. In tablet mode, x below 150
     * gives 3, bands 180 wide give 2 and 1, and 510 and up gives 0; for example x 400 gives 1.
     */
    private static int columnAt(float x) {
        if (Platform.isPhoneMode()) {
            if (x < 80) {
                return 5;
            } else if (x < 200) {
                return 4;
            } else if (x < 320) {
                return 3;
            } else if (x < 440) {
                return 2;
            } else if (x < 560) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (x < 150) {
                return 3;
            } else if (x < 330) {
                return 2;
            } else if (x < 510) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    private int rowAt(float y) {
        int row;

        if (y < 945) {
            // With the footer at its final y of -383, undone equals y.
            float undone = (footer.getY() + y) + 383.0f;

            if (undone < (230 - 40)) {
                row = 1;
            } else {
                // The constant works out to 1447. For example, undone 500 gives round(947 / 148) =
                // 6, so row 4. Undone 190 gives round(8.49) = 8, so row 2, and undone 944 gives
                // round(3.40) = 3, so row 7.
                row = 10 - Math.round((2330 + (-883) - undone) / 148.0f);
            }
        } else {
            // Everything from 945 up maps to row 0, the row that can trigger mute.
            row = 0;
        }

        return row;
    }
}
