/*
 * Runs the solo grid screen. initStage builds a background chosen by guitar type, one
 * FightMenuLayout per row (six in phone mode, four otherwise) fed from ChordRepository's
 * definitions, and twenty touch slots; loadAssets builds the menu, whose height tracks the banner.
 * Input goes through a multiplexer to the stage first and then to this screen, whose touch
 * handlers map each world point to a row by y and a column by x. Each pointer up to 19 keeps its
 * current cell in its own slot, so a cell is shown again only when the finger enters a new one,
 * and touchUp frees the slot.
 */
package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.Vector;

/**
 * Screen with a menu over a grid of chord columns played by touch: pressing or dragging shows and
 * plays a cell, releasing lets it go.
 */
public final class ExitScreen extends BaseScreen implements Display.BannerHeightListener {
    /**
     * One layout per grid row, indexed by the value rowForY returns.
     */
    private FightMenuLayout[] chordColumns;
    /**
     * Indexed by pointer id; pointers above 19 get no slot and are ignored by the grid.
     */
    private ResettableIndex[] touchSlots;
    /**
     * Fingers currently down, kept between 0 and 19 by clamping.
     */
    private int touchCount;
    private MenuTable menu;
    private Image background;


    public ExitScreen(Game game) {
        super(game, BaseScreen.Selection.SLOT_3);
        this.touchCount = 0;
        // Registered so the menu's y follows banner height changes.
        Display.setBannerHeightListener(this);
        this.atlasPath = "gfx/tablet/solo/solo.pack";
    }

    @Override
    public final void resume() {
        super.resume();
    }

    @Override
    public final void start() {
        super.start();
        // The tracker is enabled each time the screen starts.
        this.game.getTracker().setEnabled(true);
    }

    @Override
    protected final void initStage() {
        Game game = this.game;
        AssetLoader assets = AssetLoader.getInstance();
        // The solo atlas must already be loaded in the asset manager, since get is called here
        // without loading it.
        this.atlas = assets.assets.get("gfx/tablet/solo/solo.pack", TextureAtlas.class);
        boolean phone = Platform.isPhoneMode();
        Settings settings = game.getSettings();
        // A null guitar type is treated as MAIN; any other type uses the black background.
        String str = (settings.guitarType != null ? settings.guitarType : Settings.GuitarType.MAIN) == Settings.GuitarType.MAIN ? "gfx/tablet/solo/main_bg.etc1" : "gfx/tablet/solo/black_bg.etc1";
        Texture bgTexture = AssetLoader.loadEtc1Texture(str);
        // The texture is handed to the loader's disposables rather than kept for disposal here.
        assets.disposables.add(bgTexture);
        this.background = new Image(bgTexture);
        this.chordColumns = new FightMenuLayout[(phone ? 6 : 4)];
        // Needs at least as many definitions as rows, since get(i) is called for each index up to
        // 5 in phone mode.
        Vector<AppSet> fightDefinitions = ChordRepository.getInstance().noteDefinitions;
        for (int i = 0; i < this.chordColumns.length; i++) {
            this.chordColumns[i] = new FightMenuLayout(this, this.atlas, assets.fonts.get("fonts/ubuntu_b_18_all_dist.fnt"));
            this.chordColumns[i].setAppSet(fightDefinitions.get(i));
        }
        this.touchSlots = new ResettableIndex[20];
        for (int i2 = 0; i2 < 20; i2++) {
            this.touchSlots[i2] = new ResettableIndex();
        }
    }

    @Override
    protected final void loadAssets() {
        TextureAtlas mainAtlas = AssetLoader.getInstance().assets.get("gfx/tablet/menu/menu.pack", TextureAtlas.class);
        BitmapFont font = AssetLoader.getInstance().fonts.get("fonts/ubuntu_b_18_all_dist.fnt");
        // Portrait also counts as tablet here, which adds the fourth, More Apps, button.
        boolean isTablet = Platform.isTabletMode() || Platform.isPortrait();
        ChordLabelButton[] buttons = new ChordLabelButton[(isTablet ? 4 : 3)];
        if (isTablet) {
            Label counterLabel = null;
            Image counter = null;
            // The counter badge appears only before More Apps was clicked, and only when at least
            // one store id gets false back from tracker code 400; otherwise a null label and image
            // go to the button.
            if (!Settings.getInstance().wasMoreAppClicked) {
                int notPurchasedCount = 0;
                String[] strArr = MoreAppsScreen2.storePackageIds;
                int length = strArr.length;
                for (int i = 0; i < length; i++) {
                    if (!((Boolean) this.game.getTracker().send(400, strArr[i])).booleanValue()) {
                        notPurchasedCount++;
                    }
                }
                if (notPurchasedCount > 0) {
                    BitmapFont counterFont = AssetLoader.getInstance().fonts.get("fonts/ubuntu_b_24_all_dist.fnt");
                    Label.LabelStyle counterStyle = new Label.LabelStyle(counterFont, Color.WHITE);
                    counterLabel = new Label(String.valueOf(notPurchasedCount), counterStyle);
                    counter = new Image(mainAtlas.findRegion("counter"));
                }
            }
            buttons[3] = new DecoratedChordButton(new Image(mainAtlas.findRegion("icon_more", 1)), new Image[]{new Image(mainAtlas.findRegion("icon_more", 2)), new Image(mainAtlas.findRegion("icon_more", 3)), new Image(mainAtlas.findRegion("icon_more", 4)), new Image(mainAtlas.findRegion("icon_more", 5))}, new Image(mainAtlas.findRegion("bg")), "More Apps", font, counterLabel, counter);
        }
        buttons[2] = new ChordLabelButton(3, new Image(mainAtlas.findRegion("icon_settings")), new Image(mainAtlas.findRegion("bg")), "Choose a Guitar", font);
        buttons[1] = new ChordLabelButton(2, new Image(mainAtlas.findRegion("icon_chords_library")), new Image(mainAtlas.findRegion("bg")), "Chords Library", font);
        buttons[0] = new ChordLabelButton(0, new Image(mainAtlas.findRegion("icon_chords_mode")), new Image(mainAtlas.findRegion("bg")), "Chords Mode", font);
        this.menu = new MenuTable(new TextureRegionDrawable(mainAtlas.findRegion("bg")), new Image(mainAtlas.findRegion("button")), buttons);
        // Places the menu 110 units below the top of the scaled screen height;
        // onBannerHeightChanged repeats this formula.
        this.menu.setY(Game.designHeight - Display.scaleInverse(Display.getBannerHeight(), Gdx.graphics.getHeight()) - 110.0f);
        // The screen serves as both the menu's listener and its callback.
        this.menu.listener = this;
        this.menu.callback = this;
    }

    @Override
    protected final void onStarted() {
        // The stage comes first so the menu and other actors get each event before the grid
        // handlers; the multiplexer stops at the first processor that returns true.
        InputMultiplexer mux = new InputMultiplexer();
        mux.addProcessor(this.stage);
        mux.addProcessor(this);
        Gdx.input.setInputProcessor(mux);
    }

    @Override
    protected final void setupUi() {
        this.stage.addActor(this.background);
        this.stage.addActor(this.menu);
    }

    @Override
    public final void hide() {
        AssetLoader assets = AssetLoader.getInstance();
        // The check keeps unload from running when the atlas is not loaded, for example when the
        // screen hides before loading finished.
        if (assets.assets.isLoaded("gfx/tablet/solo/solo.pack")) {
            assets.assets.unload("gfx/tablet/solo/solo.pack");
        }
        super.hide();
    }

    @Override
    public final void render(float delta) {
        super.updateLoading("gfx/tablet/solo/solo.pack");
    }

    @Override
    public final boolean keyDown(int keycode) {
        switch (keycode) {
            // Both BACK and NUMPAD_1 leave for the main menu.
            case Input.Keys.BACK:
            case Input.Keys.NUMPAD_1:
                transitionTo(new MainMenuScreen(this.game));
                return true;
            // MENU toggles the menu if loadAssets has built it, and the key is consumed either
            // way.
            case Input.Keys.MENU:
                if (this.menu != null) {
                    this.menu.toggle();
                }
                return true;
            default:
                return super.keyDown(keycode);
        }
    }

    @Override
    public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Counted before handling, so a second finger already counts when its own touch decides
        // whether column 0 is muted.
        this.touchCount = MathUtils.clamp(this.touchCount + 1, 0, 19);
        return handleTouch(screenX, screenY, pointer);
    }

    @Override
    public final boolean touchDragged(int x, int y, int pointer) {
        return handleTouch(x, y, pointer);
    }

    @Override
    public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Clamping keeps the count at zero if more releases than presses arrive.
        this.touchCount = MathUtils.clamp(this.touchCount - 1, 0, 19);
        boolean phone = Platform.isPhoneMode();
        // On release the cell under the finger is dropped from its column's held frets; a release
        // below the grid (y 440 or less) holds no cell.
        Vector2 touch = Display.unprojectToWorld(this.game.getCamera(), screenX, screenY);
        float touchX = touch.x;
        // rowForY falls back to 0 below the grid, but the y check on the next line keeps that from
        // removing anything.
        int rowIndex = rowForY(touch.y, phone);
        if (touch.y > 440.0f) this.chordColumns[rowIndex].removeHistory(columnForX(touchX, phone));
        // Pointers above 19 never received a slot, so there is nothing to reset.
        if (pointer <= 19) {
            this.touchSlots[pointer].reset();
        }
        return true;
    }

    /**
     * Shared by touchDown and touchDragged: every touch reveals the menu, and only touches above y
     * 440 with a pointer up to 19 reach the grid.
     */
    private boolean handleTouch(int screenX, int screenY, int pointer) {
        if (this.menu != null) {
            this.menu.show();
        }
        if (pointer > 19) {
            return true;
        }
        Vector2 touch = Display.unprojectToWorld(this.game.getCamera(), screenX, screenY);
        float touchX = touch.x;
        float touchY = touch.y;
        boolean phone = Platform.isPhoneMode();
        int rowIndex = rowForY(touchY, phone);
        int colIndex = columnForX(touchX, phone);
        ResettableIndex slot = this.touchSlots[pointer];
        if (touchY > 440.0f) {
            boolean mute = false;
            // A touch at or left of the grid start (column 0) plays muted when another finger is
            // also down.
            if (colIndex == 0 && this.touchCount > 1) {
                mute = true;
            }
            // Every slot is checked, so a cell already held by a finger is recorded in its column's
            // held frets before it is shown again.
            if (isSlotActive(rowIndex, colIndex)) {
                this.chordColumns[rowIndex].addHistory(colIndex);
            }
            // The cell is shown only when this pointer's slot is inactive or holds another cell,
            // so dragging within one cell does not retrigger it, while the check above still calls
            // addHistory because the pointer's own slot matches.
            if (!slot.active || !(slot.index == rowIndex && slot.index2 == colIndex)) {
                this.chordColumns[rowIndex].showItem(rowIndex, colIndex, mute);
                slot.active = true;
                slot.index = rowIndex;
                slot.index2 = colIndex;
            }
        }
        return true;
    }

    /**
     * Matches on stored row and column alone and does not read the active flag; the first matching
     * slot ends the search.
     */
    private boolean isSlotActive(int row, int col) {
        int len = this.touchSlots.length;
        for (int i = 0; i < len; i++) {
            ResettableIndex slot = this.touchSlots[i];
            if (slot.index == row && slot.index2 == col) {
                return true;
            }
        }
        return false;
    }

    /**
     * Phone rows are 60 units tall from y 440 to 740, and tablet rows 90 units tall from 440 to
     * 710, with row 0 at the top; y 600 on a tablet passes 530 and gives row 2. Anything at or
     * below 440 returns 0.
     */
    private static int rowForY(float touchY, boolean phone) {
        if (phone) {
            if (touchY > 740.0f) {
                return 0;
            }
            if (touchY > 680.0f) {
                return 1;
            }
            if (touchY > 620.0f) {
                return 2;
            }
            if (touchY > 560.0f) {
                return 3;
            }
            if (touchY > 500.0f) {
                return 4;
            }
            if (touchY > 440.0f) {
                return 5;
            }
        } else {
            if (touchY > 710.0f) {
                return 0;
            }
            if (touchY > 620.0f) {
                return 1;
            }
            if (touchY > 530.0f) {
                return 2;
            }
            if (touchY > 440.0f) {
                return 3;
            }
        }
        return 0;
    }

    /**
     * Column 0 lies at or left of startX and column 1 right of endX; between them the grid width
     * is cut into tenths counted from the right. On a tablet, x 720 gives (720 - 276) / 888 * 10 =
     * 5, so column 11 - 5 = 6, and x 277 gives column 11.
     */
    private static int columnForX(float touchX, boolean phone) {
        int startX = phone ? 220 : 276;
        int endX = phone ? 1168 : 1165;
        float width = phone ? 948.0f : 888.0f;
        if (touchX <= ((float) startX)) {
            return 0;
        }
        if (touchX > ((float) endX)) {
            return 1;
        }
        return 11 - ((int) ((touchX - ((float) startX)) / width * 10.0f));
    }

    @Override
    public final void onBannerHeightChanged(int bannerHeight) {
        // Heights of zero or below leave the menu where it is.
        if (bannerHeight > 0) {
            float newMenuY = Game.designHeight - Display.scaleInverse(bannerHeight, Gdx.graphics.getHeight()) - 110.0f;
            if (this.menu != null) {
                this.menu.setY(newMenuY);
            }
        }
    }

    @Override
    public final void onShown() {
        // Menu visibility callbacks are passed on only once loadAssets has created the menu.
        if (this.menu != null) {
            this.menu.onShown();
        }
    }

    @Override
    public final void onHidden() {
        if (this.menu != null) {
            this.menu.onHidden();
        }
    }
}
