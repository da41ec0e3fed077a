/*
 * Lets the user edit which chords are displayed for practice, keeping three things in step:
 * ChordRepository's displayChords vector, the carousel of chord buttons and deckLayout. Tapping a
 * chord button goes through selectListener to onChordSelected, which stores the chord as
 * selectedChord and shows either the add or the delete button in their shared spot. Add and delete
 * then change displayChords, both button lists and the deck, which is extended while more than 5
 * chords are shown and at rest otherwise. onLoaded swaps in a whole set. setupUi adds the actors
 * that initStage creates, so initStage must run first.
 */
package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Displays list of the sets of chords which it is possible to select for practicing.
 *
 */
public final class SetsScreen extends AbstractSlot implements BaseScreen.Callback, BaseScreen.Listener {
    /* UI components */
    private Button deleteButton;
    private Label titleLabel;
    private Image background;
    private Image topBackground;
    private Image labelImage;
    private Button addButton;
    
    /**
     * Holds the same button instances as the carousel. Add and delete update it alongside
     * displayChords.
     */
    private ChordList deckLayout;
    
    /**
     * Given to every deck button as its callback. It casts the visited group to ChordButton, turns
     * it on, then routes its chord to onChordSelected.
     */
    private GroupVisitor selectListener = new GroupVisitor() {
        @Override
        public final void visit(final Group group) {
            final ChordButton b = (ChordButton)group;
            b.setOn( true );
            SetsScreen.this.onChordSelected( b.chord );
        }
    };
    
    /**
     * Package-visible so SetsDeckCallback can add a button to it after the deck slides.
     */
    ChordPanel carousel;
    
    public SetsScreen(final Game game) {
        super(game, Selection.SLOT_6);
        // The same path is read in initStage, passed to updateLoading in render and unloaded in
        // hide.
        atlasPath = "gfx/sets/sets.pack";
    }
    
    @Override
    public void resume() {
        super.resume();
    }
    @Override
    public void start() {
        super.start();
        game.getTracker().setEnabled( false );
    }

    /**
     * Builds every actor the screen uses and fills both button lists from repo.displayChords. It
     * then snaps the deck to extended or rest with no animation.
     */
    @Override
    protected void initStage() {
        final ChordRepository repo = ChordRepository.getInstance();
        
        final AssetLoader assets = AssetLoader.getInstance();
        atlas = assets.assets.get( "gfx/sets/sets.pack", TextureAtlas.class );
        
        final boolean tablet = Platform.isTabletMode();
        final Settings settings = game.getSettings();
        // A missing guitar type counts as MAIN. The prefix always picks the deck region, but only
        // tablets put it in the background file name. For example, a tablet with another guitar
        // type loads gfx\\sets\\black_bg.etc1, while a phone loads gfx\\sets\\bg.etc1.
        final Settings.GuitarType guitar = settings.guitarType != null ? settings.guitarType : Settings.GuitarType.MAIN;
        final String prefix = Settings.GuitarType.MAIN == guitar ? "main_" : "black_";
        final String folder = tablet ? prefix : "";
        
        final Texture topTexture = AssetLoader.loadEtc1Texture("gfx\\sets\\bg_top.etc1");
        topBackground = new Image(topTexture);
        final Texture backgroundTexture = AssetLoader.loadEtc1Texture("gfx\\sets\\" + folder + "bg.etc1");
        background = new Image(backgroundTexture);
        // The top strip's y equals the background height, so it sits directly above the
        // background.
        topBackground.setPosition(0, background.getHeight());
        
        // These textures are loaded outside the asset manager, so they go on the loader's
        // disposables list.
        assets.disposables.add(topTexture);
        assets.disposables.add(backgroundTexture);
        
        labelImage = new Image(atlas.findRegion("label"));
        final int y = tablet ? 30 : 20;
        labelImage.setPosition(45, y);
        
        deleteButton = new ImageButton(new TextureRegionDrawable(atlas.findRegion("button_del")),new TextureRegionDrawable(atlas.findRegion("button_del_pressed")));
        addButton = new ImageButton(new TextureRegionDrawable(atlas.findRegion("button_add")),new TextureRegionDrawable(atlas.findRegion("button_add_pressed")));
        // Both buttons start hidden until a chord is picked.
        addButton.setVisible( false );
        deleteButton.setVisible( false );
        
        // Add and delete share one spot. onChordSelected keeps at most one of them visible.
        addButton.setPosition(268, 440);
        deleteButton.setPosition(268, 440);
        
        addButton.addListener(new ClickListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                
                // Runs after the base touchUp and acts on repo.selectedChord.
                boolean added = false;
                final ChordRepository repo = ChordRepository.getInstance();
                final Chord ch = repo.selectedChord;
                // A chord is added only if it is not already shown and the deck holds fewer than
                // 10. Adding the sixth or later chord slides the deck out first. The carousel
                // gets the button only when the slide arrives, through SetsDeckCallback.
                if( !ChordRepository.contains( ch, repo.displayChords ) ) {
                    if( repo.displayChords.size() < 10 ) {
                        repo.displayChords.add( ch );
                        repo.selectedChord = ch;
                        
                        final ChordButton newButton = createDeckButton( ch );
                        
                        // The button joins deckLayout at once, even when the carousel only gets it
                        // after the slide.
                        SetsScreen.this.deckLayout.add(newButton);
                        // With 5 chords shown, adding one makes 6, so the deck extends over 0.15
                        // and SetsDeckCallback adds the button on arrival. With 4 chords, the
                        // count becomes 5 and the button goes straight into the carousel.
                        if( repo.displayChords.size() > 5 ) {
                            SetsScreen.this.deck.extend(0.15f);
                            SetsScreen.this.deck.listener = new SetsDeckCallback(SetsScreen.this, newButton);
                        } else {
                            SetsScreen.this.carousel.addChord( newButton );
                        }
                        added = true;
                    } else {
                        // At 10 chords nothing is added and the tracker is queried. The add button
                        // stays visible.
                        SetsScreen.this.game.getTracker().get( 300 );
                    }
                }
                // The add button is hidden only after a real add. It stays visible when the chord
                // was already shown or the limit was reached.
                if( added ) {
                    SetsScreen.this.addButton.setVisible( false );
                }
            }
        });
        
        deleteButton.addListener(new ClickListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                final ChordRepository repo = ChordRepository.getInstance();
                final Chord ch = repo.selectedChord;
                
                // findButton is matched on the selected chord. When it finds nothing, deckLayout
                // is left unchanged.
                final ChordButton b = SetsScreen.this.carousel.findButton( ch );
                if( b != null ) {
                    b.chordList = null;
                    // Passing true makes removeValue compare by identity, so only this exact
                    // button instance leaves deckLayout.
                    SetsScreen.this.deckLayout.buttons.removeValue( b, true );
                }
                SetsScreen.this.carousel.removeChord( b );
                
                // Vector.remove(Object) drops the first entry equal to ch.
                repo.displayChords.remove(ch);
                // The deck slides back once 5 or fewer chords remain.
                if( repo.displayChords.size() <= 5 ) {
                    SetsScreen.this.deck.retract( 0.15f );
                }
                
                SetsScreen.this.deleteButton.setVisible( false );
            }
        });
        
        final Label.LabelStyle lstyle = new Label.LabelStyle();
        lstyle.font = assets.fonts.get("fonts/ubuntu_b_32_all_dist.fnt");
        
        titleLabel = new Label("", lstyle);
        // The title stays empty when no set is selected.
        if(repo.selectedSet != null) {
            titleLabel.setText(repo.selectedSet.name);
        }
        
        // x is half the design width minus half the label's current width. setAlignment then
        // centres the text within that width.
        titleLabel.setPosition(Game.designWidth * 0.5f - titleLabel.getWidth() * 0.5f, tablet ? 62 : 52);
        titleLabel.setAlignment(Align.center);
    
        // The deck region uses the guitar prefix on every device.
        deck = new SlideButton(atlas.findRegion(prefix + "deck"));
        
        carousel = new ChordPanel(Game.Variant.FIRST, 5, 360, 0);
        
        carousel.reversed = false;
        
        deckLayout = new ChordList();
        deckLayout.selectedIndex = 0;
        // rebuildDeck may shrink repo.displayChords itself by dropping chords whose button fails
        // to build.
        rebuildDeck( repo.displayChords );
        
        // startY is the top edge of the label image, and the rows start 10 above it. For example,
        // a phone label at y 20 with height 40 gives startY 60 and rows at 70.
        final float startY = labelImage.getY() + labelImage.getHeight();
        setRowsPosition( startY + 10 );
        
        // Extended uses the full carousel height and rest uses half. For example, a carousel 200
        // high moves the deck 100 between the two.
        deck.extendedY = carousel.getHeight() + startY + 85 - deck.getHeight() + 5;
        deck.restY = carousel.getHeight() * 0.5f + startY + 85 - deck.getHeight() + 5;
        
        // A duration of 0 snaps the deck to the position that matches the chord count. For
        // example, 6 chords start it extended.
        if( repo.displayChords.size() > 5 ) {
            deck.extend( 0.0f );
        } else {
            deck.retract( 0.0f );
        }
    }

    /**
     * InputMultiplexer gives the stage first chance at each event. Events the stage does not
     * handle reach this screen's keyDown.
     */
    @Override
    protected void onStarted() {
        final InputMultiplexer m = new InputMultiplexer();
        m.addProcessor( stage );
        m.addProcessor( this );
        Gdx.input.setInputProcessor( m );
    }
    
    /**
     * Builds one button per chord. A chord whose button throws is removed from the vector passed
     * in, and in both callers that vector is repo.displayChords.
     */
    private void rebuildDeck(final Vector<Chord> chords) {
        final ArrayList<ChordButton> buttons = new ArrayList<ChordButton>();
        for(int i = 0; i < chords.size(); i++ ) {
            try {
                buttons.add( createDeckButton( chords.get(i) ) );
            } catch ( final Exception e ) {
                // The index steps back so the chord that moves into this place is not skipped.
                chords.remove( i-- );
            }
        }
        // The carousel and deckLayout receive the same button instances, and the rows are placed
        // at the height initStage uses.
        carousel.setChords( buttons );
        final float startY = labelImage.getY() + labelImage.getHeight();
        setRowsPosition( startY + 10);
        deckLayout.clear();
        deckLayout.setButtons( buttons.toArray(new ChordButton[buttons.size()]) );
    }

    /** Moves the carousel rows to the given height and lays them out again. */
    private void setRowsPosition(final float rowsY) {
        // firstRow may be null. origin is still set, so layoutRows uses the new height.
        if( carousel.firstRow != null ) {
            carousel.firstRow.setY( rowsY );
        }
        carousel.origin.y = rowsY;
        carousel.layoutRows();
    }
    
    /**
     * Each call makes fresh pressed and unpressed images, so no two buttons share actors. The
     * fonts come from the loader's fonts map.
     */
    private ChordButton createDeckButton(final Chord ch) {
        final BitmapFont font32 = AssetLoader.getInstance().fonts.get("fonts/ubuntu_b_32_all_dist.fnt");
        final BitmapFont font24 = AssetLoader.getInstance().fonts.get("fonts/ubuntu_b_24_all_dist.fnt");
        final Image checked = new Image(atlas.findRegion("accord_button_pressed"));
        final Image unchecked = new Image(atlas.findRegion("accord_button"));
        
        final ChordButton.ChordButtonBuilder builder = new ChordButton.ChordButtonBuilder(ch, checked, unchecked);
        // Buttons start unselected, full-size and silent, and they report taps to selectListener.
        // Their height is scaled by Game.scaleFactor.
        builder.selected = false;
        builder.compact = false;
        builder.primaryFont = font32;
        builder.secondaryFont = font24;
        builder.playSound = false;
        builder.callback = selectListener;
        builder.scaleY = Game.scaleFactor;
        
        return new ChordButton(builder);
    }
    
    /**
     * Stage draws actors in the order they are added, so the backgrounds are drawn first and the
     * carousel last, on top.
     */
    @Override
    protected void setupUi() {
        stage.addActor(background);
        stage.addActor(topBackground);
        stage.addActor(deck);
        stage.addActor(labelImage);
        stage.addActor(addButton);
        stage.addActor(deleteButton);
        stage.addActor(titleLabel);
        stage.addActor(carousel);
    }
    
    /**
     * Attaches this screen to the tracker on entry. onLeave detaches it again.
     */
    @Override
    protected void onTransitionIn() {
        final Tracker tracker = game.getTracker();
        tracker.attach( this );
        tracker.register( this );
        tracker.call( 310, this, Boolean.TRUE);
        tracker.call( 311, this, Boolean.TRUE);
        tracker.call( 312, this, Boolean.TRUE);
    }
    @Override
    protected void onLeave() {
        final Tracker tracker = game.getTracker();
        tracker.connect();
        tracker.detach( this );
        tracker.get( 316 );
        tracker.get( 317 );
        tracker.get( 318 );
    }
    /**
     * @see com.badlogic.gdx.Screen#render(float)
     */
    @Override
    public void render(float delta) {
        // All per-frame work is delegated to updateLoading with this screen's atlas path.
        super.updateLoading( "gfx/sets/sets.pack" );
    }
    @Override
    public void hide() {
        final AssetLoader assets = AssetLoader.getInstance();
        // The isLoaded check keeps unload from being called for an atlas the manager does not
        // hold.
        if( assets.assets.isLoaded( "gfx/sets/sets.pack" ) ) {
            assets.assets.unload( "gfx/sets/sets.pack" );
        }
        super.hide();
    }
    
    @Override
    public void onChordSelected(final Chord selected) {
        if(selected != null) {
            final ChordRepository repo = ChordRepository.getInstance();
            repo.selectedChord = selected;
            if( !ChordRepository.contains( selected, repo.displayChords ) ) {
                deleteButton.setVisible( false );
                addButton.setVisible( true );
            } else {
                addButton.setVisible( false );
                deleteButton.setVisible( true );
            }
        }
    }
    
    @Override
    public void onLoaded(ChordSet set) {
        if(set != null) {
            // The old rows are removed and chordButtons is cleared before rebuildDeck creates the
            // new buttons.
            if( carousel.firstRow != null ) {
                carousel.removeActor( carousel.firstRow );
            }
            if( carousel.secondRow != null ) {
                carousel.removeActor( carousel.secondRow );
            }
            carousel.chordButtons = null;
            final Vector<Chord> setChords = set.chords;
            final ChordRepository repo = ChordRepository.getInstance();
            repo.selectedSet = set;
            
            repo.displayChords = set.chords;
            
            titleLabel.setText( set.name );
            // The deck moves only when its state disagrees with the chord count.
            if( setChords.size() > 5 && !deck.extended ) {
                deck.extend( 0 );
            } else if( setChords.size() <= 5 && deck.extended ) {
                deck.retract( 0 );
            }
            rebuildDeck( setChords );
        }
    }
    /**
     * BACK goes to ChordsScreen and the numpad keys open other screens. NUMPAD_3 opens a fresh
     * SetsScreen, and any other key goes to the base handler.
     */
    @Override
    public boolean keyDown(int keycode) {
        switch (keycode) {
            case Keys.BACK: {
                transitionTo(new ChordsScreen(game));
                return true;
            }
            case Keys.NUMPAD_1: {
                transitionTo(new MainScreen(game));    
                return true;
            }
            case Keys.NUMPAD_3: {
                transitionTo(new SetsScreen(game));
                return true;
            }
            case Keys.NUMPAD_4: {
                transitionTo(new SoloScreen(game));
                return true;
            }
            case Keys.NUMPAD_5: {
                transitionTo( new MoreAppsScreen( game ) );
                return true;
            }
            case Keys.NUMPAD_6: {
                transitionTo( new SettingsScreen( game ) );
                return true;
            }
            default: return super.keyDown( keycode );
        }
    }
    
}
