/*
 * Runs the main strumming screen. initStage and loadAssets build the tiles, pattern tabs, chord
 * bar and menu panel; setupUi adds them to the stage in drawing order. Raw touches go first to the
 * stage and then to this screen. Each pointer keeps its own strum state, so a drag plays each
 * string it crosses once. Picking a chord in the bar goes through onChordSelected, which enables
 * or mutes each string tile and shows its cross mark. The menu panel's y is worked out from the
 * banner height, both at load and on every banner change.
 */
package app.core;

import app.core.Settings.GuitarType;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Main menu screen: one tile per string, strum pattern tabs, a bottom bar of chord buttons and a
 * collapsible menu panel that follows banner height changes.
 */
public final class MainMenuScreen extends BaseScreen implements BaseScreen.Callback, Display.BannerHeightListener {

    /**
     * One tile per string: index i is string i, its number is i + 1, and Y grows by rowHeight per
     * row.
     */
    private AnimatedTile[] chordViews;
    /**
     * Parallel to chordViews; mark i is visible exactly while string i is muted by the selected
     * chord.
     */
    private Image[] crossMarks;
    private ChordPanel bottomBar;
    private MenuTable menuPanel;
    private ChordPatternButton[] tabButtons;
    private Image background;
    private ChordList songList;
    /**
     * Both the row spacing of the tiles and the height of each touch band; it stays 0 until
     * initStage runs.
     */
    private int rowHeight = 0;
    /**
     * One entry per pointer 0 to 19; handleTouch and touchUp ignore higher pointers, so indexing
     * never goes past 19.
     */
    private SelectionState[] strumStates;

    public MainMenuScreen(Game game) {
        super(game, Selection.SLOT_2);
        this.atlasPath = "gfx/tablet/main/main.pack";
        ChordRepository repository = ChordRepository.getInstance();
        // When the display list is null or empty it becomes a copy of alternateChords, so
        // initStage builds its buttons from that list.
        if (repository.displayChords == null || repository.displayChords.size() == 0) {
            repository.displayChords = new Vector<Chord>(repository.alternateChords);
        }
    }

    @Override
    public void resume() {
        super.resume();
        // Registered on every resume so onBannerHeightChanged keeps moving the menu panel while
        // this screen is shown.
        Display.setBannerHeightListener(this);
    }

    @Override
    protected void start() {
        super.start();
        game.getTracker().setEnabled(true);
    }

    @Override
    protected void initStage() {
        final boolean isPhone = Platform.isPhoneMode();
        // Phone mode has 6 tiles 73 apart starting at y 280, other modes 4 tiles 105 apart from
        // 266; the third phone tile sits at 280 + 2 * 73 = 426.
        final int chordCount = (isPhone ? 6 : 4);
        final Settings settings = game.getSettings();
        // A null guitar type counts as MAIN here and again in the tile region choice.
        final boolean isMainGuitar = (settings.guitarType == null ? GuitarType.MAIN : settings.guitarType) == GuitarType.MAIN;
        atlas = AssetLoader.getInstance().assets.get("gfx/tablet/main/main.pack", TextureAtlas.class);
        Texture texture = AssetLoader.loadEtc1Texture(isMainGuitar ? "gfx/tablet/main/main_bg.etc1" : "gfx/tablet/main/black_bg.etc1");
        // The texture goes into the loader's disposables list, which takes over its disposal.
        AssetLoader.getInstance().disposables.add(texture);
        background = new Image(texture);
        background.setFillParent(true);
        chordViews = new AnimatedTile[chordCount];
        rowHeight = (isPhone ? 73 : 105);
        int offset = (isPhone ? 280 : 266);
        Chord defaultChord = game.getChordRepository().defaultChord;
        for (int i = 0; i < chordCount; i++) {
            String sound = defaultChord.stringSounds[i];
            // Phone tiles use regions chord1 to chord6, one per string; other modes share chord1
            // for the main guitar and chord2 for any other.
            chordViews[i] = new AnimatedTile(
                    game,
                    i + 1,
                    atlas.findRegion("chord" + (isPhone ? i + 1 : (settings.guitarType == null ? GuitarType.MAIN : settings.guitarType) == GuitarType.MAIN ? 1 : 2)),
                    sound, 0, offset + rowHeight * i
            );
        }
        strumStates = new SelectionState[20];
        for (int i = 0; i < 20; i++) {
            strumStates[i] = new SelectionState();
        }
        FightListLoader loader = FightListLoader.getInstance();
        // The first three tabs sit 148 apart at x 57, 205 and 353 and carry the fights boy1 to
        // boy3; the fourth, muting tab uses defaultRound and false. The black image variants apply
        // only on a phone with a non-main guitar.
        tabButtons = new ChordPatternButton[] {
                new ChordPatternButton(
                        57,
                        13,
                        new Image(atlas.findRegion(isPhone && !isMainGuitar ? "med1_black_selected" : "med1_selected")),
                        new Image(atlas.findRegion(isPhone && !isMainGuitar ? "med1_black" : "med1")),
                        loader.fights.get("boy1"), true
                ),
                new ChordPatternButton(
                        205,
                        13,
                        new Image(atlas.findRegion(isPhone && !isMainGuitar ? "med2_black_selected" : "med2_selected")),
                        new Image(atlas.findRegion(isPhone && !isMainGuitar ? "med2_black" : "med2")),
                        loader.fights.get("boy2"), true
                ),
                new ChordPatternButton(
                        353,
                        13,
                        new Image(atlas.findRegion(isPhone && !isMainGuitar ? "med3_black_selected" : "med3_selected")),
                        new Image(atlas.findRegion(isPhone && !isMainGuitar ? "med3_black" : "med3")),
                        loader.fights.get("boy3"), true
                ),
                new ChordPatternButton(
                        501,
                        isPhone ? 38 : 76,
                        new Image(atlas.findRegion(isPhone && !isMainGuitar ? "muting_black_selected" : "muting_selected")),
                        new Image(atlas.findRegion(isPhone && !isMainGuitar ? "muting_black" : "muting")),
                        loader.defaultRound, false
                )
        };
        // All four tabs share the same tile array, not copies.
        for (int i = 0; i < 4; i++) {
            tabButtons[i].patterns = chordViews;
        }
        GroupVisitor visitor = new GroupVisitor() {
            @Override
            public void visit(Group group) {
                if (songList.buttons.size > 0) {
                    onChordSelected(((ChordButton) group).chord);
                } else {
                    onChordSelected(ChordRepository.getInstance().defaultChord);
                }
            }
        };
        Vector<Chord> chords = ChordRepository.getInstance().displayChords;
        ArrayList<ChordButton> buttons = new ArrayList<ChordButton>();
        BitmapFont primaryFont = AssetLoader.getInstance().fonts.get("fonts/ubuntu_b_24_all_dist.fnt");
        BitmapFont secondaryFont = AssetLoader.getInstance().fonts.get("fonts/ubuntu_b_18_all_dist.fnt");
        for (int i = 0; i < chords.size(); i++) {
            ChordButton.ChordButtonBuilder b = new ChordButton.ChordButtonBuilder(chords.get(i), new Image(atlas.findRegion("accord_button_pressed")), new Image(atlas.findRegion("accord_button")));
            b.selected = false;
            b.primaryFont = primaryFont;
            b.secondaryFont = secondaryFont;
            b.playSound = true;
            b.compact = true;
            b.callback = visitor;
            buttons.add(new ChordButton(b));
        }
        bottomBar = new ChordPanel(Game.Variant.FIRST, 7, 986, 14);
        bottomBar.setChords(buttons);
        songList = new ChordList(buttons.toArray(new ChordButton[buttons.size()]));
        // The first chord starts out as the selected entry.
        songList.selectedIndex = 0;
        crossMarks = new Image[chordCount];
        for (int i = 0; i < crossMarks.length; i++) {
            crossMarks[i] = new Image(atlas.findRegion("label_cross"));
            // Marks sit at x 1187, 10 below their tile's y plus 0.5 per index; the third phone
            // mark is at 426 - 10 + 1 = 417.
            crossMarks[i].setPosition(1187, chordViews[i].getY() - 10 + (0.5f * i));
            crossMarks[i].setVisible(false);
        }
    }

    @Override
    protected void loadAssets() {
        TextureAtlas menuAtlas = AssetLoader.getInstance().assets.get("gfx/tablet/menu/menu.pack", TextureAtlas.class);
        BitmapFont primaryFont = AssetLoader.getInstance().fonts.get("fonts/ubuntu_b_18_all_dist.fnt");
        // With more apps enabled the array has four slots and slot 3 holds More Apps; otherwise
        // only the three fixed buttons exist.
        boolean moreAppsEnabled = Platform.isLandscape() || Platform.isPortrait();
        ChordLabelButton[] mainMenuButtons = new ChordLabelButton[moreAppsEnabled ? 4 : 3];
        if (moreAppsEnabled) {
            Image counterImage = null;
            Label counterLabel = null;
            // The badge counts store ids for which tracker code 400 returns false. It is built
            // only when that count is above 0 and More Apps was never clicked; otherwise null
            // label and image are passed.
            if (!Settings.getInstance().wasMoreAppClicked) {
                final String[] appIds = MoreAppsScreen2.storePackageIds;
                int counterValue = 0;
                for (String id : appIds) {
                    if (!(Boolean)game.getTracker().send(400, id)) {
                        counterValue++;
                    }
                }
                if (counterValue > 0) {
                    BitmapFont secondaryFont = AssetLoader.getInstance().fonts.get("fonts/ubuntu_b_24_all_dist.fnt");
                    Label.LabelStyle style = new Label.LabelStyle(secondaryFont, Color.WHITE);
                    counterLabel = new Label(String.valueOf(counterValue), style);
                    counterImage = new Image(menuAtlas.findRegion("counter"));
                }
            }
            // Region index 1 is the icon, indices 2 to 5 are the extra images.
            mainMenuButtons[3] = new DecoratedChordButton(
                    new Image(menuAtlas.findRegion("icon_more", 1)),
                    new Image[] {
                            new Image(menuAtlas.findRegion("icon_more", 2)),
                            new Image(menuAtlas.findRegion("icon_more", 3)),
                            new Image(menuAtlas.findRegion("icon_more", 4)),
                            new Image(menuAtlas.findRegion("icon_more", 5))
                    },
                    new Image(menuAtlas.findRegion("bg")),
                    "More Apps",
                    primaryFont,
                    counterLabel, counterImage
            );
        }
        // The buttons carry ids 3, 2 and 1 in slots 2, 1 and 0, so slot index plus 1 equals the
        // id.
        mainMenuButtons[2] = new ChordLabelButton(
                3,
                new Image(menuAtlas.findRegion("icon_settings")),
                new Image(menuAtlas.findRegion("bg")),
                "Choose a Guitar",
                primaryFont
        );
        mainMenuButtons[1] = new ChordLabelButton(
                2,
                new Image(menuAtlas.findRegion("icon_chords_library")),
                new Image(menuAtlas.findRegion("bg")),
                "Chords Library",
                primaryFont
        );
        mainMenuButtons[0] = new ChordLabelButton(
                1,
                new Image(menuAtlas.findRegion("icon_solo_mode")),
                new Image(menuAtlas.findRegion("bg")),
                "Solo Mode",
                primaryFont
        );
        menuPanel = new MenuTable(new TextureRegionDrawable(menuAtlas.findRegion("bg")), new Image(menuAtlas.findRegion("button")), mainMenuButtons);
        final int bannerHeight = Display.getBannerHeight();
        int h = Gdx.graphics.getHeight();
        // Same formula as onBannerHeightChanged: design height minus the scaled-back banner height
        // minus 110.
        float menuY = Game.designHeight - Display.scaleInverse(bannerHeight, h) - 110f;
        // If scaleInverse returned 50 with a design height of 800, the panel would sit at 800 - 50
        // - 110 = 640.
        menuPanel.setY(menuY);
        menuPanel.callback = this;
        menuPanel.listener = this;
    }

    @Override
    protected void onStarted() {
        // The stage is added first, so its actors see each event before this screen; the
        // multiplexer stops at the first processor that returns true.
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(this);
        Gdx.input.setInputProcessor(multiplexer);
        if (Platform.isDesktopMode()) {
            final Settings settings = Settings.getInstance();
            final Tracker tracker = game.getTracker();
            // On even start counts, while sets_need_promo is unset or true, promo code 98 runs
            // once: sets_was_promo is saved and sets_need_promo is cleared, so later even starts
            // skip it.
            if (settings.appStarts % 2 == 0 && settings.preferences.getBoolean("sets_need_promo", true)) {
                tracker.get(98);
                settings.preferences.putBoolean("sets_was_promo", true);
                settings.preferences.flush();
                settings.preferences.putBoolean("sets_need_promo", false);
                settings.preferences.flush();
            }
            // After the promo was shown, each start asks code 99 whether the app is installed; the
            // first true answer sends the install event once and clears sets_track_promo.
            if (settings.preferences.getBoolean("sets_was_promo", false) && settings.preferences.getBoolean("sets_track_promo", true)) {
                final boolean installed = (Boolean)tracker.get(99);
                if (installed) {
                    settings.preferences.putBoolean("sets_track_promo", false);
                    settings.preferences.flush();
                    tracker.send(180, "PUZZLE_promo_install");
                }
            }
        }
    }

    @Override
    protected void setupUi() {
        // Actors draw in the order they are added: background, then each tile with its two images,
        // cross marks, tabs, the chord bar, and the menu panel on top.
        stage.addActor(background);
        for (int i = 0; i < chordViews.length; i++) {
            AnimatedTile tile = chordViews[i];
            if (stage != null) {
                stage.addActor(tile);
                stage.addActor(tile.secondaryImage);
                stage.addActor(tile.primaryImage);
            }
        }
        for (int i = 0; i < crossMarks.length; i++) {
            stage.addActor(crossMarks[i]);
        }
        for (int i = 0; i < tabButtons.length; i++) {
            stage.addActor(tabButtons[i]);
        }
        stage.addActor(bottomBar);
        stage.addActor(menuPanel);
    }

    @Override
    protected void onTransitionIn() {
    }

    @Override
    protected void onLeave() {
    }

    @Override
    public void render(float delta) {
        super.updateLoading("gfx/tablet/main/main.pack");
    }

    @Override
    public void hide() {
        AssetLoader assets = AssetLoader.getInstance();
        // The main atlas is unloaded only when the manager holds it, then the base hide runs.
        if (assets.assets.isLoaded("gfx/tablet/main/main.pack")) {
            assets.assets.unload("gfx/tablet/main/main.pack");
        }
        super.hide();
    }

    /**
     * chord.strings and chord.stringSounds must have at least as many entries as there are tiles.
     * A played string is enabled only when its sound name is not empty, and its mark is hidden.
     */
    @Override
    public void onChordSelected(Chord chord) {
        for (int i = 0; i < chordViews.length; i++) {
            final int fret = chord.strings[i].position;
            // A fret of -1 means the string is not played in this chord
            if (fret == -1) {
                chordViews[i].enabled = false;
                crossMarks[i].setVisible(true);
            } else {
                AnimatedTile tile = chordViews[i];
                String sound = chord.stringSounds[i];
                tile.enabled = !FileUtils.isEmpty(sound);
                tile.soundName = sound;
                crossMarks[i].setVisible(false);
            }
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        // BACK and MENU are always consumed; each numpad key opens a screen.
        switch (keycode) {
            case Input.Keys.BACK: {
                // Back is handed to tracker code 303 and never reaches the base handler.
                game.getTracker().get(303);
                return true;
            }
            case Input.Keys.MENU: {
                if (menuPanel != null) {
                    menuPanel.toggle();
                }
                return true;
            }
            case Input.Keys.NUMPAD_2: {
                transitionTo(new OptionsScreen(game));
                return true;
            }
            case Input.Keys.NUMPAD_4: {
                transitionTo(new ChordsScreen2(game));
                return true;
            }
            case Input.Keys.NUMPAD_5: {
                transitionTo(new MoreAppsScreen(game));
                return true;
            }
            case Input.Keys.NUMPAD_6: {
                transitionTo(new ExitScreen(game));
                return true;
            }
            default: {
                return super.keyDown(keycode);
            }
        }
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        return handleTouch(x, y, pointer);
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        return handleTouch(x, y, pointer);
    }

    /**
     * Releasing a pointer clears its strum state, so the next touch on the same row plays again;
     * false leaves the event unclaimed.
     */
    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        if (pointer <= 19) {
            strumStates[pointer].reset();
        }
        return false;
    }

    /**
     * Any touch or drag first collapses the menu panel. The camera's y-down world y is flipped
     * with designHeight, so it matches the tile positions. On an 800-high tablet, world y 370
     * becomes 430, which lies within 371 ± 52.5, the second tile's band.
     */
    private boolean handleTouch(int x, int y, int pointer) {
        if (menuPanel != null) {
            menuPanel.collapse();
        }
        if (pointer > 19) {
            return false;
        }
        Vector2 vector = Display.unprojectToWorld(game.getCamera(), x, y);
        float yCoord = Game.designHeight - vector.y;
        SelectionState state = strumStates[pointer];
        float half = rowHeight * 0.5f;
        // Outside the span from the first tile's band to the last tile's band the pointer's state
        // is reset, so re-entering plays a string again.
        if (yCoord > chordViews[0].getY() - half && yCoord < chordViews[chordViews.length - 1].getY() + half) {
            AnimatedTile ca = findChordAt(yCoord);
            if (ca != null) {
                // The same tile as this pointer's last one plays nothing, so dragging inside one
                // row sounds once and moving into another row plays that string.
                if (state.active && state.index == ca.number) {
                    return false;
                }
                ca.play();
                state.active = true;
                state.index = ca.number;
                return true;
            }
        } else {
            state.reset();
        }
        return false;
    }

    /**
     * Bands are inclusive at both ends, so a y exactly between two rows matches the lower index,
     * whose y is smaller, first.
     */
    private AnimatedTile findChordAt(float y) {
        final float half = rowHeight * 0.5f;
        float offset;
        for (int i = 0; i < chordViews.length; i++) {
            offset = chordViews[i].getY();
            if (y >= offset - half && y <= offset + half) {
                return chordViews[i];
            }
        }
        return null;
    }

    @Override
    public void onShown() {
        if (menuPanel != null) {
            menuPanel.open();
        }
    }

    @Override
    public void onHidden() {
        if (menuPanel != null) {
            menuPanel.close();
        }
    }

    @Override
    public void onBannerHeightChanged(int bannerHeight) {
        // Negative heights are ignored and leave the panel where it is.
        if (bannerHeight >= 0) {
            int h = Gdx.graphics.getHeight();
            float scaledY = Game.designHeight - Display.scaleInverse(bannerHeight, h) - 110f;
            // menuPanel stays null until loadAssets builds it, so an early banner change only
            // works out the position.
            if (menuPanel != null) {
                menuPanel.setY(scaledY);
            }
        }
    }
}
