/*
 * Runs the main play screen, where each string of a chord is a tile that sounds when touched. The
 * constructor registers for banner height changes and fills the shared display chord list if it is
 * empty. initStage builds the string tiles, the per-pointer slots, the backgrounds, the chord
 * buttons, the deck and the crosses. loadAssets then reads this.atlas and this.chords, so it needs
 * initStage to have run first; it builds the strumming-pattern menu and the side drawer. setupUi
 * adds all of these to the stage. A touch or drag is mapped to a tile through handleTouch, and
 * choosing a chord switches each tile's sound or marks its string as muted.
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

public final class MainScreen extends AbstractSlot implements BaseScreen.Callback, Display.BannerHeightListener {
    private Image topBackground;
    private Image bottomBackground;

    private ChordPanel list;
    private Image[] crosses;

    private ChordList carousel;
    private SlidePanel2 menu;
    private SlidePanel drawer;

    /**
     * One entry per touch pointer, 0 to 19, recording which tile that pointer last played so that
     * a drag does not replay it.
     */
    private SelectionState[] slots;

    private AnimatedTile[] chords;
    /**
     * Stays zero until initStage sets it; handleTouch uses half of it as the hit radius around
     * each tile.
     */
    private int chordSpacing = 0;

    public MainScreen(final Game game) {
        super(game, BaseScreen.Selection.SLOT_2);

        atlasPath = "gfx/main/main.pack";
        // Registered here and cleared in hide(), so banner height changes reach this screen only
        // between the two.
        Display.setBannerHeightListener(this);

        final ChordRepository repository = ChordRepository.getInstance();

        // A null or empty list is replaced by a new Vector holding the alternate chords, so the
        // chord panel built in initStage has buttons to show.
        if(repository.displayChords == null || repository.displayChords.size() == 0)
            repository.displayChords = new Vector<>(repository.alternateChords);
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    protected void start() {
        super.start();

        game.getTracker().setEnabled(true);
    }

    @Override
    protected void initStage() {
        final AssetLoader assets = AssetLoader.getInstance();

        final boolean phone = Platform.isPhoneMode();
        // The tile count decides how many crosses are made and how many string sounds are read
        // from the default chord.
        final int button_count = phone ? 6 : 4;

        final Settings settings = game.getSettings();
        // an unset guitar type counts as the main one
        final GuitarType type = settings.guitarType != null ? settings.guitarType : GuitarType.MAIN;
        final boolean is_main = type == GuitarType.MAIN;
        final Chord defaultChord = game.getChordRepository().defaultChord;

        final TextureAtlas atlas = assets.assets.get("gfx/main/main.pack", TextureAtlas.class);

        this.atlas = atlas;

        AnimatedTile[] chords = new AnimatedTile[button_count];

        // Phone tiles sit 105 apart starting at x 624, other layouts sit 158 apart starting at
        // 613.
        chordSpacing = phone ? 105 : 158;
        final int x_offset = phone ? 624 : 613;

        // Tiles run right to left at x = x_offset - spacing*i - i, so six tiles at spacing 105 sit
        // at 624, 518, and so on down to 94. button_count must not exceed
        // defaultChord.stringSounds. When phone is false, a MAIN guitar uses "chord5" for every tile.
        for (int i = 0; i < button_count; i++)
            chords[i] = new AnimatedTile(
                game,
                i + 1,
                atlas.findRegion("chord" + (phone ? (i + 1)
                        : ((game.getSettings().guitarType != null ? game.getSettings().guitarType : GuitarType.MAIN) == GuitarType.MAIN ? 5 : i + 1))),
                defaultChord.stringSounds[i],
                x_offset - (chordSpacing * i) - i,
                0);

        // Twenty slots match the pointer limit of 19 that both touchUp and handleTouch check
        // before indexing.
        SelectionState[] slots = new SelectionState[20];

        for (int i = 0; i < 20; i++) {
            slots[i] = new SelectionState();
        }

        // load controls
        final String stateSuffix = is_main ? "main_" : "black_";
        final String asset_prefix = "gfx/main/" + stateSuffix;

        // load deck button
        final SlideButton deck = new SlideButton(atlas.findRegion(stateSuffix + "deck"));

        deck.setX(phone ? 5 : 0);
        deck.setSize(deck.getWidth(), 390);

        // load background
        final Texture tex1 = AssetLoader.loadEtc1Texture(asset_prefix + "bg1.etc1");
        final Texture tex2 = AssetLoader.loadEtc1Texture(asset_prefix + "bg2.etc1");

        // Both textures are added to the loader's disposables list instead of being kept in fields
        // for disposal here.
        assets.disposables.add(tex1);
        assets.disposables.add(tex2);

        topBackground     = new Image(tex1);
        bottomBackground  = new Image(tex2);

        bottomBackground.setPosition(0, 0);
        // The bottom image sits at the origin and the top one at y 836 on phones or 1020
        // otherwise.
        topBackground.setPosition(0, phone ? 836 : 1020);

        // chord chooser processor
        final Vector<Chord> chord_group = ChordRepository.getInstance().displayChords;
        // carousel is read only when a button fires, so the assignment further down has happened
        // before any visit. With an empty carousel the default chord is selected instead of
        // casting the group.
        final GroupVisitor chords_visitor = new GroupVisitor() {
            @Override
            public void visit(Group group) {
                final Chord chord;

                if (carousel.buttons.size > 0)
                    chord = ((ChordButton) group).chord;
                else
                    chord = ChordRepository.getInstance().defaultChord;

                MainScreen.this.onChordSelected(chord);
            }
        };

        final int chord_group_size = chord_group.size();

        final ArrayList<ChordButton> buttons = new ArrayList<ChordButton>();

        final BitmapFont font_large_red = AssetLoader.getInstance().fonts.get("fonts/ubuntu_b_32_all_dist.fnt");
        final BitmapFont font_small_white = AssetLoader.getInstance().fonts.get("fonts/ubuntu_b_24_all_dist.fnt");

        for(int i = 0; i < chord_group_size; i++) {
            // For a Vector of Chord, this test fails only for null entries, so nulls are skipped
            // and buttons can end up shorter than chord_group_size.
            if(chord_group.get(i) instanceof Chord) {
                final Chord chord = chord_group.get(i);
                final Image icon_pressed = new Image(atlas.findRegion("accord_button_pressed"));
                final Image icon_idle = new Image(atlas.findRegion("accord_button"));

                final ChordButton.ChordButtonBuilder builder = new ChordButton.ChordButtonBuilder(chord, icon_pressed, icon_idle);

                builder.selected = false;
                builder.primaryFont = font_large_red;
                builder.secondaryFont = font_small_white;
                builder.playSound = true;
                builder.scaleY = Game.scaleFactor;
                builder.callback = chords_visitor;

                final ChordButton button = new ChordButton(builder);

                buttons.add(button);
            }
        }

        this.chords = chords;
        this.slots  = slots;

        this.deck = deck;
        this.list = new ChordPanel(Game.Variant.FIRST, 5, 360, 1152);

        this.list.reversed = true;
        this.list.setChords(buttons);

        final ChordButton[] button_array = buttons.toArray(new ChordButton[buttons.size()]);

        this.carousel = new ChordList(button_array);
        this.carousel.selectedIndex = 0;

        final float rest_pos_offset = phone ? 74 : 86;

        // The resting deck shows half the panel and the extended deck the whole panel. For
        // example, with a panel height of 200 on a phone, restY is designHeight minus 174 and
        // extendedY is designHeight minus 274.
        deck.restY     = Game.designHeight - this.list.getHeight() * 0.5f - rest_pos_offset;
        deck.extendedY = Game.designHeight - this.list.getHeight()        - rest_pos_offset;

        // More than five display chords, nulls included in the count, leave the deck extended;
        // otherwise it starts retracted.
        if (chord_group_size > 5)
            deck.extend(0);
        else
            deck.retract(0);

        this.deck = deck;

        // One cross per tile; onChordSelected indexes both arrays with the same i.
        final Image[] crosses = new Image[button_count];

        for (int i = 0; i < crosses.length; i++) {
            crosses[i] = new Image(atlas.findRegion("label_cross"));

            // The +i undoes the -i in the tile x, so each cross sits 3 units right of its tile's
            // centre line, minus half its own width. For phone tile 2, the tile x is 624 - 210 - 2
            // = 412 and the cross x is 412 - w/2 + 5. The y reads the deck position after extend
            // or retract.
            crosses[i].setPosition(chords[i].getX() - (crosses[i].getWidth() * 0.5f) + 3 + i, deck.getY() - 5);
            crosses[i].setVisible(false);
        }

        this.crosses = crosses;
    }

    @Override
    protected void loadAssets() {
        final TextureAtlas atlas = this.atlas;

        final Settings settings = game.getSettings();
        final GuitarType type = settings.guitarType != null ? settings.guitarType : GuitarType.MAIN;
        final boolean is_main = type == GuitarType.MAIN;
        final boolean phone = Platform.isPhoneMode();

        FightListLoader loader = FightListLoader.getInstance();

        // On phones the regions follow the guitar type; other layouts always use the main regions.
        // The first three buttons take the boy1 to boy3 fights, and the last takes the loader's
        // default round with its flag false.
        final ChordPatternButton[] patterns = {
                new ChordPatternButton(
                        0, 0,
                        new Image(atlas.findRegion(phone     ?
                                (is_main ? "med1_selected":"med1_black_selected") :
                                 "med1_selected")),
                        new Image(atlas.findRegion(phone     ?
                                (is_main ? "med1" : "med1_black") :
                                 "med1")),
                        loader.fights.get("boy1"),
                        true),

                new ChordPatternButton(
                        0, 0,
                        new Image(atlas.findRegion(phone     ?
                                (is_main ? "med2_selected"    : "med2_black_selected") :
                                "med2_selected")),
                        new Image(atlas.findRegion(phone     ?
                                (is_main ? "med2"             : "med2_black") :
                                "med2")),
                        loader.fights.get("boy2"),
                        true),

                new ChordPatternButton(
                        0, 0,
                        new Image(atlas.findRegion(phone     ?
                                (is_main ? "med3_selected"    : "med3_black_selected") :
                                "med3_selected")),
                        new Image(atlas.findRegion(phone     ?
                                (is_main ? "med3" : "med3_black") :
                                 "med3")),
                        loader.fights.get("boy3"),
                        true),

                new ChordPatternButton(
                        0, 0,
                        new Image(atlas.findRegion(phone     ?
                                (is_main ? "muting_selected"  : "muting_black_selected") :
                                "muting_selected")),
                        new Image(atlas.findRegion(phone     ?
                                (is_main ? "muting"           : "muting_black") :
                                "muting")),
                        loader.defaultRound,
                        false)
        };

        // Every pattern button shares the screen's tile array, so a pattern acts on the same tiles
        // a touch plays.
        for (int i = 0; i < 4; i++)
            patterns[i].patterns = this.chords;

        // Both panels start at the height for the current banner height, and onBannerHeightChanged
        // moves them when it changes.
        final float initialY = Display.scaleInverse(Display.getBannerHeight(), Gdx.graphics.getHeight());

        this.menu = new SlidePanel2(
                new TextureRegionDrawable(atlas.findRegion("menu_pattern_bg")),
                new Image(atlas.findRegion("menu_pattern_show")),
                new Image(atlas.findRegion("menu_pattern_hide")),
                patterns);

        menu.setY(initialY);

        final AssetLoader assets    = AssetLoader.getInstance();
        final TextureAtlas menuAtlas = assets.assets.get("gfx/menu/menu.pack", TextureAtlas.class);

        // The more-apps item exists only in landscape or portrait; the other three items are
        // indexed from the end, so they fill the last three slots whichever array length is used.
        final boolean moreAppsEnabled = Platform.isLandscape() || Platform.isPortrait();

        final StepperWidget[] items = new StepperWidget[moreAppsEnabled ? 4 : 3];

        if (moreAppsEnabled) {
            Image counterImage = null;
            Label counterLabel = null;

            if (!Settings.getInstance().wasMoreAppClicked) {
                final Tracker api = game.getTracker();
                final String[] apps      = MoreAppsScreen2.storePackageIds;

                int counterValue         = 0;

                // The counter grows for each store id whose tracker result unboxes to false. The
                // label and image stay null when more-apps was already clicked or the count is
                // zero, and SideBanner then receives nulls.
                for (final String id : apps) if (!(Boolean) api.send(400, id)) counterValue++;
                if (counterValue > 0) {
                    final BitmapFont font = AssetLoader.getInstance().fonts.get("fonts/ubuntu_b_24_all_dist.fnt");

                    final Label.LabelStyle style = new Label.LabelStyle(font, Color.WHITE);

                    counterLabel = new Label(String.valueOf(counterValue), style);
                    counterImage = new Image(menuAtlas.findRegion("counter"));
                }
            }

            items[0] = new SideBanner(
                    new Image(menuAtlas.findRegion("icon_more", 1)),
                    new Image[]{
                            new Image(menuAtlas.findRegion("icon_more", 2)),
                            new Image(menuAtlas.findRegion("icon_more", 4)),
                            new Image(menuAtlas.findRegion("icon_more", 5))
                    },
                    new Image(menuAtlas.findRegion("bg")),
                    new Image(menuAtlas.findRegion("text_more_apps")),
                    counterLabel,
                    counterImage);
        }

        items[items.length - 3] = new StepperWidget(
                3,
                new Image(menuAtlas.findRegion("icon_settings")),
                new Image(menuAtlas.findRegion("bg")),
                new Image(menuAtlas.findRegion("text_choose_guitar")));

        items[items.length - 2] = new StepperWidget(
                2,
                new Image(menuAtlas.findRegion("icon_chords_library")),
                new Image(menuAtlas.findRegion("bg")),
                new Image(menuAtlas.findRegion("text_chords_library")));

        items[items.length - 1] = new StepperWidget(
                1,
                new Image(menuAtlas.findRegion("icon_solo_mode")),
                new Image(menuAtlas.findRegion("bg")),
                new Image(menuAtlas.findRegion("text_solo_mode")));

        this.drawer = new SlidePanel(
                new TextureRegionDrawable(menuAtlas.findRegion("bg")),
                new Image(menuAtlas.findRegion("button")),
                items);
        drawer.setY(initialY);
        drawer.setX(610);

        // The screen receives both the drawer's selection events and its onShown and onHidden
        // calls.
        drawer.selectionListener = this;
        drawer.listener = this;
    }

    @Override
    protected void onStarted() {
        final InputMultiplexer multiplexer = new InputMultiplexer();

        // The stage is added first, so actors get each event first, and the screen's own key and
        // touch handlers run only when the stage leaves it unhandled.
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(this);

        Gdx.input.setInputProcessor(multiplexer);

        if (Platform.isDesktopMode()) {
            /* check if it's time to show promo offer */

            final Settings settings = Settings.getInstance();
            final Tracker tracker = game.getTracker();

            // On desktop, an even start count with the need flag still true opens the promo once;
            // clearing the flag stops it from reopening on later even starts.
            if (settings.appStarts % 2 == 0 && settings.preferences.getBoolean("sets_need_promo", true)) {
                tracker.get(98);

                settings.preferences.putBoolean("sets_was_promo", true);
                settings.preferences.flush();

                settings.preferences.putBoolean("sets_need_promo", false);
                settings.preferences.flush();
            }

            /* check if promo was finished */

            if (settings.preferences.getBoolean("sets_was_promo", false) && settings.preferences.getBoolean("sets_track_promo", true)) {
                if ((Boolean)tracker.get(99)) {
                    settings.preferences.putBoolean("sets_track_promo", false);
                    settings.preferences.flush();

                    tracker.send(180, "PUZZLE_promo_install");
                }
            }
        }
    }

    @Override
    protected void setupUi() {
        // Actors are drawn in the order added: backgrounds, then each tile with its two images,
        // crosses above the tiles, then deck and list, with menu and drawer on top.
        stage.addActor(bottomBackground);
        stage.addActor(topBackground);

        for (int i = 0; i < chords.length; i++) {
            final AnimatedTile actor = chords[i];

            if (stage != null) {
                stage.addActor(actor);

                stage.addActor(actor.secondaryImage);
                stage.addActor(actor.primaryImage);
            }
        }

        for (int i = 0; i < crosses.length; i++)
            stage.addActor(crosses[i]);

        stage.addActor(deck);
        stage.addActor(list);

        stage.addActor(menu);
        stage.addActor(drawer);
    }

    @Override
    protected void onLeave() { }

    @Override
    protected void onTransitionIn() { }

    @Override
    public void render(float delta) {
        // Rendering here only advances loading of the main atlas.
        super.updateLoading("gfx/main/main.pack");
    }

    @Override
    public void hide() {
        final AssetLoader assets = AssetLoader.getInstance();

        // The atlas is unloaded only if it is loaded, and the listener is cleared so banner
        // changes stop reaching this screen after it hides.
        if (assets.assets.isLoaded("gfx/main/main.pack"))
            assets.assets.unload("gfx/main/main.pack");

        Display.setBannerHeightListener(null);

        super.hide();
    }

    @Override
    public void onChordSelected(Chord chord) {
        // Reads chord.strings and chord.stringSounds at every tile index, so both need at least
        // chords.length entries. A position of -1 disables the tile and shows its cross. Any other
        // position gives the tile that string's sound and enables it only when the name is not
        // empty.
        for (int i = 0; i < chords.length; i++) {
            if (chord.strings[i].position != -1) {
                final AnimatedTile chord_instance = chords[i];

                chord_instance.soundName = chord.stringSounds[i];
                chord_instance.enabled = !FileUtils.isEmpty(chord_instance.soundName);

                crosses[i].setVisible(false);
            } else {
                chords[i].enabled = false;

                crosses[i].setVisible(true);
            }
        }
    }

    @Override
    public boolean keyDown(final int keycode) {
        // Handled keys are consumed by returning true; any other key falls through to the parent
        // handler.
        switch (keycode) {
            case Input.Keys.BACK:
                game.getTracker().get(303);
                return true;
            case Input.Keys.MENU:
            case Input.Keys.NUMPAD_7:
                // MENU and NUMPAD_7 both toggle the drawer, which is null until loadAssets has
                // run.
                if (drawer != null) drawer.toggle();

                return true;

            case Input.Keys.NUMPAD_8: /* show menu */
                menu.show();

                return true;
            case Input.Keys.NUMPAD_9: /* hide menu */
                menu.hide();

                return true;

            case Input.Keys.NUMPAD_2:
                transitionTo(new SoloScreen(game));

                return true;
            case Input.Keys.NUMPAD_3:
                transitionTo(new ChordsScreen(game));

                return true;
            case Input.Keys.NUMPAD_4:
                transitionTo(new SettingsScreen(game));

                return true;
            case Input.Keys.NUMPAD_5:
                transitionTo(new MoreAppsScreen2(game));

                return true;
            case Input.Keys.NUMPAD_6:
                transitionTo(new SetsScreen(game));
                return true;
        }

        return super.keyDown(keycode);
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        return handleTouch(x, y, pointer);
    }

    @Override
    public boolean touchDragged(int x, int y, int p) {
        return handleTouch(x, y, p);
    }

    @Override
    public boolean touchUp(final int x, final int y, final int pointer, final int button) {
        // Clearing the pointer's slot on release lets the same tile sound again on the next press.
        // Pointers above 19 have no slot, and false leaves the event unhandled.
        if (pointer <= 19) slots[pointer].reset();
        return false;
    }

    /**
     * Every touch or drag shows the drawer, even one later ignored for its pointer number or
     * position.
     */
    private boolean handleTouch(int x, int y, int p) {
        if (drawer != null) drawer.show();

        if (p > 19)
            return false;

        final Vector2 p_start = Display.unprojectToWorld(game.getCamera(), x, y);

        // Hit testing uses the world x shifted 30 units left, while y is left unshifted.
        final float p_x = p_start.x - 30;
        final float p_y = p_start.y;

        final SelectionState state = slots[p];

        float position_offset = chordSpacing * 0.5f;
        // chords[0] is the rightmost tile, so the band runs from the last tile minus half a
        // spacing up to the first tile plus half a spacing. On a phone the half spacing is 52.5,
        // tile 0 is at 624 and tile 5 at 94, so the shifted x must lie strictly between 41.5 and
        // 676.5.
        boolean insideTouchRegion = p_x < chords[0].getX() + position_offset;
        insideTouchRegion &= p_x > chords[chords.length - 1].getX() - position_offset;

        // Leaving the band clears the slot, so sliding back in plays the tile again.
        if (!insideTouchRegion)
            state.reset();

        else if (p_y > Game.designHeight - deck.getY()) {
            final AnimatedTile chord = findChordAt(p_x, position_offset);

            if(chord != null) {
                // A drag still on the tile this pointer just played returns false without
                // replaying it.
                if (state.active && state.index == chord.number)
                    return false;

                chord.play();

                state.active = true;
                state.index = chord.number;

                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first tile, scanning from the rightmost, whose x lies within offset of the given
     * x. Because tiles are spacing+1 apart, 1-unit gaps remain between windows. On a phone, tile 0
     * covers 571.5 to 676.5 and tile 1 covers 465.5 to 570.5, so an x of 571 returns null.
     */
    private AnimatedTile findChordAt(final float x, final float offset) {
        AnimatedTile chord;

        for (int i = 0; i < chords.length; i++) {
            if (x >= (chord = chords[i]).getX() - offset && x <= chord.getX() + offset)
                return chords[i];
        }

        return null;
    }

    @Override
    public void onBannerHeightChanged(int bannerHeight) {
        // Negative heights are ignored. Menu and drawer are null until loadAssets assigns them.
        if (bannerHeight >= 0) {
            // Converts the banner height the same way loadAssets does for the starting position.
            float y = Display.scaleInverse(bannerHeight, Gdx.graphics.getHeight());
            if (menu != null)
                menu.setY(y);
            if (drawer != null)
                drawer.setY(y);
        }
    }

    @Override
    public void onShown() { if (drawer != null) drawer.activate(); }

    @Override
    public void onHidden() { if (drawer != null) drawer.deactivate(); }
}
