/*
 * Runs the chord screen: a chord diagram with its title, a scrollable list of up to 14 chosen
 * chords, add and delete buttons, and toggles for the chord book, the note mode and search.
 * ChordRepository holds the state the screen shares: displayChords is the shown list,
 * selectedChord is the chord in focus, and selectedSet is the set last loaded. Clicks on chord
 * buttons go through onChordSelected, which keeps the diagram, title, selection group and add or
 * delete button in step. Loaded sets go through refreshChordList, which rebuilds the scroller and
 * the group together. initStage builds the actors before setupUi adds them to the stage.
 */
package app.core;

import app.core.BaseScreen.Callback;
import app.core.BaseScreen.Listener;
import app.core.BaseScreen.Selection;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Vector;

/**
 * onChordSelected, onLoaded and setScreenId are overrides, and keyDown is reached through the
 * input multiplexer that onStarted installs.
 */
public final class ChordsScreen2 extends AbstractSlot implements Callback, Listener
{
	/**
	 * Selects the chord of the chord button that was clicked.
	 */
	private GroupVisitor chordClickListener = new GroupVisitor() 
	{
		@Override
		public final void visit(final Group actor)
		{
			// The cast holds because this visitor is set only on buttons made by
			// createChordButton.
			onChordSelected(((ChordButton) actor).chord);
		}
	};
	
	@Override
	public final void resume()
	{
		super.resume();
		// Every resume leaves the tracker disabled, the same as the constructor does.
		game.getTracker().setEnabled(false);
	}
	
	@Override
	public final void pause()
	{
		super.pause();
		final ChordRepository chordRepository = ChordRepository.getInstance();
		final Vector<ChordSet> chordSets = chordRepository.chordSets;
		
		// Any failure while saving chord sets is swallowed, so pausing never fails because of
		// storage.
		try
		{
			// The repository's chord sets are written on every pause, so sets edited here are
			// stored before the app loses focus.
			ChordPrefs.saveChordSets(chordSets, chordRepository.storage.getPreferences());
		}
		catch (final Exception ignored)
		{
			
		}
	}

	public ChordsScreen2(final Game game)
	{
		super(game, Selection.SLOT_4);
		
		// The same path is polled in render, fetched in initStage and unloaded in hide.
		atlasPath = "gfx/tablet/chords/chords.pack";
		game.getTracker().setEnabled(false);
		
		final ChordRepository chordRepository = ChordRepository.getInstance();
		// This runs only when no chords are shown yet, so a list built on an earlier visit stays
		// in the singleton repository across visits.
		if (chordRepository.displayChords == null || chordRepository.displayChords.size() == 0)
		{
			// Seeds the shown list with a new vector holding the alternate chords, so adding or
			// deleting here does not change alternateChords.
			chordRepository.displayChords = new Vector<Chord>(chordRepository.alternateChords); 
		}
	}

	private Image background;
	public VerticalPicker groupLabel;
	public Image playIcon;
	/**
	 * Draws the selected chord; the note toggle reads its chord and mode fields to redraw.
	 */
	private ChordPanel2 diagram;
	private Button btnAdd;
	private Button btnDel;
	private Label titleLabel;
	private ChordPanel chordScroller;
	/**
	 * Selection group over the same button objects as chordScroller; refreshChordList rebuilds
	 * both together.
	 */
	private ChordList chordList;
	private Button btnBack;
	private ImageButton btnChordsBook;
	private ImageButton btnSearch;
	private ImageButton btnNote;
	
	@Override
	protected final void initStage()
	{
		final AssetLoader assets = AssetLoader.getInstance();
		// AssetManager.get throws when the atlas is not loaded yet, so initStage must run only
		// after loading has finished.
		atlas = assets.assets.get("gfx/tablet/chords/chords.pack", TextureAtlas.class);
		final Texture backgroundTexture = AssetLoader.loadEtc1Texture("gfx\\tablet\\chords\\bg.etc1");
		// The texture is added to the loader's disposables list rather than kept for this screen
		// to dispose.
		assets.disposables.add(backgroundTexture);
		final Image background = new Image(backgroundTexture);
		this.background = background;
		background.setFillParent(true);
		groupLabel = new VerticalPicker(game, ChordRepository.getInstance().chordNames,
				atlas.findRegion("group_label"),
				assets.fonts.get("fonts/ubuntu_32_all_dist.fnt"),
				assets.fonts.get("fonts/ubuntu_28_all_dist.fnt"));
		// Keeps the picker's top edge 16 units below the top of the design area, whatever its
		// height.
		groupLabel.setPosition(1186, Game.designHeight - groupLabel.getHeight() - 16);
		playIcon = new Image(atlas.findRegion("button_play"));
		final BitmapFont titleFont = assets.fonts.get("fonts/ubuntu_b_18_all_dist.fnt");
		final BitmapFont tuneFont = assets.fonts.get("fonts/ubuntu_32_all_dist.fnt");
		// Linear filtering on both font textures keeps the glyphs smooth when they are scaled.
		titleFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		tuneFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		diagram = new ChordPanel2(this, atlas, titleFont, tuneFont);
		btnAdd = new ImageButton(new TextureRegionDrawable(atlas.findRegion("button_add")), 
				new TextureRegionDrawable(atlas.findRegion("button_add_pressed")));
		btnDel = new ImageButton(new TextureRegionDrawable(atlas.findRegion("button_del")),
				new TextureRegionDrawable(atlas.findRegion("button_del_pressed")));
		final BitmapFont titleFont2 = assets.fonts.get("fonts/ubuntu_28_all_dist.fnt");
		titleFont2.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// A single space gives the label some text and a width before any chord is chosen, which
		// the centring below relies on.
		titleLabel = new Label(" ", new Label.LabelStyle(titleFont2, new Color(Color.BLACK)));
		titleLabel.setAlignment(Align.center);
		playIcon.setPosition(517, 400);
		// The play icon starts fully transparent and ignores touches, so it never blocks clicks on
		// actors beneath it.
		playIcon.getColor().a = 0;
		playIcon.setTouchable(Touchable.disabled);
		btnAdd.setVisible(false);
		btnDel.setVisible(false);
		// The add and delete buttons share one spot. onChordSelected shows at most one of them,
		// and both start hidden until a chord is selected.
		btnAdd.setPosition(490, 140);
		btnDel.setPosition(490, 140);
		// Centres the label on x = 585. For example, a width of 100 gives x = 535.
		titleLabel.setPosition(585 - titleLabel.getWidth() / 2, 735);
		
		btnAdd.addListener(new ClickListener() 
		{
			@Override
			public final void clicked(final InputEvent event, final float x, final float y)
			{
				final ChordRepository chordRepository = ChordRepository.getInstance();
				final Chord chord = chordRepository.selectedChord;
				boolean isChordAdded = false;
				
				// Whether the chord already counts as shown is decided by the repository's
				// contains, not by Vector.contains.
				if (!ChordRepository.contains(chord, chordRepository.displayChords))
				{
					// The shown list holds at most 14 chords. When it is full nothing is added,
					// and the add button stays visible.
					if (chordRepository.displayChords.size() < 14)
					{
						isChordAdded = true;
						
						// The chord goes into displayChords, chordList and chordScroller together,
						// so all three stay in step.
						chordRepository.displayChords.add(chord);
						chordRepository.selectedChord = chord;
						final ChordButton chordButton = createChordButton(chord);
						chordList.add(chordButton);
						chordScroller.addChord(chordButton);
					}
					else
					{
						// When the list is full, the tracker is asked for entry 300 and nothing
						// else changes.
						game.getTracker().get(300);
					}
				}
				
				// The add button is hidden only after a real add. If the chord is already shown or
				// the list is full, it stays visible.
				if (isChordAdded) 
				{
					btnAdd.setVisible(false);
				}
			}
		});
		
		btnDel.addListener(new ClickListener() 
		{
			@Override
			public final void clicked(final InputEvent event, final float x, final float y) 
			{
				final ChordRepository chordRepository = ChordRepository.getInstance();
				final Chord chord = chordRepository.selectedChord;
				// When no button matches, only the chordList step is skipped; removeChord still
				// receives null, and displayChords still drops the chord.
				final ChordButton button = chordScroller.findButton(chord);
				final ChordList chordList = ChordsScreen2.this.chordList;
				
				if (button != null)
				{
					// The detached button's listener is cleared so it can no longer select a
					// chord. It is then removed from chordList by identity, not by equals.
					button.chordList = null;
					chordList.buttons.removeValue(button, true);
				}
				chordScroller.removeChord(button);
				// Vector.remove(Object) drops only the first element equal to the chord.
				chordRepository.displayChords.remove(chord);
				// The add button is not shown here, so after a delete neither button is visible
				// until another chord is selected.
				btnDel.setVisible(false);
			}
		});
		// The scroller and list must exist before refreshChordList, which fills both fields.
		final ChordPanel chordScroller = new ChordPanel(Game.Variant.SECOND, 7, 144, 450);
		this.chordScroller = chordScroller;
		final ChordList chordList = new ChordList();
		this.chordList = chordList;
		// refreshChordList clears the group, which resets this preset to -1 before any button is
		// added.
		chordList.selectedIndex = 0;
		refreshChordList(ChordRepository.getInstance().displayChords);
		boolean phoneMode = Platform.isPhoneMode();
		Button btnBack = new ImageButton(new TextureRegionDrawable(atlas.findRegion("btn_back")), 
				new TextureRegionDrawable(atlas.findRegion("btn_back_press")));
		// Phone mode puts the back button at (100, 20); otherwise it goes to (200, 60).
		btnBack.setPosition(phoneMode ? 100 : 200, phoneMode ? 20 : 60);
		btnBack.addListener(new ClickListener() 
		{
			@Override
			public final void clicked(final InputEvent event, final float x, final float y)
			{
				transitionTo(new MainMenuScreen(game));
			}
		});
		this.btnBack = btnBack;
		// With a checked drawable this works as a toggle. Button's own click listener, added in
		// its constructor, runs before the listener below, so isChecked already holds the new
		// state when it is read.
		final ImageButton btnChordsBook = new ImageButton(new TextureRegionDrawable(atlas.findRegion("btn_chordsbook")), 
				new TextureRegionDrawable(atlas.findRegion("btn_chordsbook_press")),
				new TextureRegionDrawable(atlas.findRegion("btn_chordsbook_press")));
		this.btnChordsBook = btnChordsBook;
		// No checked drawable here, so search acts as a plain push button.
		btnSearch = new ImageButton(new TextureRegionDrawable(atlas.findRegion("btn_search")),
				new TextureRegionDrawable(atlas.findRegion("btn_search_press")));
		btnNote = new ImageButton(new TextureRegionDrawable(atlas.findRegion("btn_note")),
				new TextureRegionDrawable(atlas.findRegion("btn_note_press")),
				new TextureRegionDrawable(atlas.findRegion("btn_note_press")));
		btnNote.setPosition(400, 50);
		btnChordsBook.setPosition(528, 50);
		btnSearch.setPosition(654, 50);
		btnChordsBook.addListener(new ClickListener() 
		{
			@Override
			public final void clicked(final InputEvent event, final float x, final float y)
			{
				final ChordsScreen2 src = ChordsScreen2.this;
				
				// Checked shows the chord book (SLOT_6); unchecked returns to SLOT_4.
				src.setScreenId(!src.btnChordsBook.isChecked() ? Selection.SLOT_4 : Selection.SLOT_6);
			}
		});
		btnNote.addListener(new ClickListener() 
		{
			@Override
			public final void clicked(final InputEvent event, final float x, final float y)
			{
				final ChordsScreen2 src = ChordsScreen2.this;
				final ChordPanel2 chordPanel = src.diagram;
				
				if (src.btnNote.isChecked())
				{
					// Checked selects mode 0 and unchecked selects mode 1.
					chordPanel.mode = 0;
				}
				else 
				{
					chordPanel.mode = 1;
				}
				
				// redraw the current chord in the new mode
				if (chordPanel.chord != null)
				{
					chordPanel.showChord(chordPanel.chord);
				}
			}
		});
		btnSearch.addListener(new ClickListener() 
		{
			@Override
			public final void clicked(final InputEvent event, final float x, final float y)
			{
				final ChordsScreen2 src = ChordsScreen2.this;
				src.transitionTo(new ChordsFindScreen2(src.game));
			}
		});
	}
	
	/**
	 * Rebuilds the scroller and the selection group from a chord vector, so both hold the same
	 * button objects in the same order.
	 */
	private void refreshChordList(final Vector<Chord> source)
	{
		final ArrayList<ChordButton> chordButtons = new ArrayList<ChordButton>();
		
		for (int i = 0; i < source.size(); i++) 
		{
			ChordButton chordButton = null;
			
			try 
			{
				// Worked example: for chords A, B and C where building B throws, B is removed at i
				// = 1, i drops to 0 and rises back to 1, which now holds C.
				chordButton = createChordButton(source.get(i));
				chordButtons.add(chordButton);
			}
			catch(final Exception e) 
			{
				// A chord whose button cannot be built is removed from source itself, so the
				// vector the caller passed in, which may be displayChords or a chord set's own
				// list, shrinks. The index steps back so the next chord is not skipped.
				source.remove(i--);
			}
		}
		
		chordScroller.setChords(chordButtons);
		chordList.clear();
		// Going through setButtons means that any button built as selected takes the selection, as
		// ChordList.add does.
		chordList.setButtons(chordButtons.toArray(new ChordButton[chordButtons.size()]));
	}
	
	@Override
	protected final void onStarted()
	{
		// The stage comes first, so UI actors see input before this screen. keyDown here only gets
		// keys the stage leaves unhandled.
		final InputMultiplexer multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(stage);
		multiplexer.addProcessor(this);
		Gdx.input.setInputProcessor(multiplexer);
	}
	
	/**
	 * Builds one compact, unselected button that plays no sound and reports clicks through
	 * chordClickListener; the fonts are fetched from the shared loader on every call.
	 */
	private ChordButton createChordButton(final Chord chord)
	{
		final BitmapFont titleFont = AssetLoader.getInstance().fonts.get("fonts/ubuntu_b_24_all_dist.fnt");
		final BitmapFont tuneFont = AssetLoader.getInstance().fonts.get("fonts/ubuntu_b_18_all_dist.fnt");
		// Each button gets its own Image actors, because a scene2d actor can have only one parent.
		final ChordButton.ChordButtonBuilder builder = new ChordButton.ChordButtonBuilder(chord, new Image(atlas.findRegion("accord_button_pressed")),
				new Image(atlas.findRegion("accord_button")));
		builder.selected = false;
		builder.compact = true;
		builder.primaryFont = titleFont;
		builder.secondaryFont = tuneFont;
		builder.playSound = false;
		builder.callback = chordClickListener;
		return new ChordButton(builder);
	}
	
	@Override
	protected final void setupUi()
	{
		// Actors draw in the order they are added. The background goes first so everything else is
		// drawn over it, and btnBack is added last so it draws on top.
		stage.addActor(background);
		stage.addActor(diagram);
		stage.addActor(playIcon);
		stage.addActor(btnAdd);
		stage.addActor(btnDel);
		stage.addActor(btnSearch);
		stage.addActor(btnChordsBook);
		stage.addActor(btnNote);
		stage.addActor(groupLabel);
		stage.addActor(titleLabel);
		stage.addActor(chordScroller);
		stage.addActor(btnBack);
	}
	
	@Override
	protected final void onTransitionIn()
	{
		final Tracker tracker = game.getTracker();
		tracker.register(this);
		// Registration comes before these three calls, each of which passes this screen and the
		// value false.
		tracker.call(310, this, Boolean.valueOf(false));
		tracker.call(311, this, Boolean.valueOf(false));
		tracker.call(312, this, Boolean.valueOf(false));
	}
	
	@Override
	protected final void onLeave()
	{
		final Tracker tracker = game.getTracker();
		// The tracker is connected before entries 316 to 318 are requested.
		tracker.connect();
		tracker.get(316);
		tracker.get(317);
		tracker.get(318);
	}
	
	@Override
	public final void render(final float delta)
	{
		// This override only calls updateLoading with the atlas path, so no drawing happens in
		// this class itself.
		super.updateLoading("gfx/tablet/chords/chords.pack");
	}
	
	@Override
	public final void hide()
	{
		final AssetLoader assets = AssetLoader.getInstance();
		
		// The atlas is unloaded only if it is still loaded, and this happens before the base class
		// hides the screen.
		if (assets.assets.isLoaded("gfx/tablet/chords/chords.pack"))
		{
			assets.assets.unload("gfx/tablet/chords/chords.pack");
		}
		super.hide();
	}
	
	@Override
	public final void setScreenId(int screenId)
	{
		// Any id other than SLOT_4 or SLOT_6 is ignored, and the current screen id stays as it is.
		if (screenId == Selection.SLOT_4 || screenId == Selection.SLOT_6)
		{
			final Tracker tracker = game.getTracker();
			
			if (screenId == Selection.SLOT_4)
			{
				tracker.send(313, Boolean.valueOf(false));
				tracker.send(314, Boolean.valueOf(false));
				tracker.send(315, Boolean.valueOf(false));
				diagram.setVisible(true);
				titleLabel.setVisible(true);
			}
			else 
			{
				// In SLOT_6 the chord panel and title are hidden. SLOT_4 shows them again.
				diagram.setVisible(false);
				titleLabel.setVisible(false);
				tracker.send(313, Boolean.valueOf(true));
				tracker.send(314, Boolean.valueOf(true));
				tracker.send(315, Boolean.valueOf(true));
			}
			// The base class records the id last, after the panel and tracker updates, and only
			// for the two accepted ids.
			super.setScreenId(screenId);
		}
	}
	
	@Override
	public final void onChordSelected(final Chord chord)
	{
		// A null chord is ignored and leaves the current selection unchanged.
		if (chord != null)
		{
			final ChordRepository chordRepository = ChordRepository.getInstance();
			chordRepository.selectedChord = chord;
			// The chord panel is updated only once it has been created.
			if (diagram != null)
			{
				// The chord is passed straight to showChord and then stored in diagram.chord,
				// which the note toggle reads to redraw in the new mode.
				diagram.showChord(chord);
				diagram.chord = chord;
			}
			
			final String name = chord.name;
			// When FileUtils.isEmpty reports the alternate name empty, only the name shows;
			// otherwise a chord C with altName B# shows "C / B#".
			titleLabel.setText(FileUtils.isEmpty(chord.altName) ? name : name + " / " + chord.altName);
			// Re-centred after setText because the label's width follows the new text.
			titleLabel.setX(585 - titleLabel.getWidth() / 2);
			// select turns the group's selection off when the chord has no button, as happens for
			// a chord that is not in the shown list.
			chordList.select(chord);
			
			// Exactly one of the two buttons ends up visible: add for a chord not shown yet,
			// delete for one already in the list.
			if (!ChordRepository.contains(chord, chordRepository.displayChords))
			{
				btnDel.setVisible(false);
				btnAdd.setVisible(true);
			}
			else 
			{
				btnAdd.setVisible(false);
				btnDel.setVisible(true);
			}
		}
	}

	@Override
	public final void onLoaded(final ChordSet chordSet)
	{
		// A loaded chord set is applied only while the chord book (SLOT_6) is showing, and a null
		// set is ignored.
		if (screenId == Selection.SLOT_6 && chordSet != null)
		{
			final ChordRepository chordRepository = ChordRepository.getInstance();
			chordRepository.selectedSet = chordSet;
			// displayChords now refers to the set's own vector rather than a copy, so later adds
			// and deletes on this screen change chordSet.chords directly.
			chordRepository.displayChords = chordSet.chords;
			chordList.buttons.clear();
			// A chord that fails to build is removed from chordSet.chords itself, which is now
			// also displayChords.
			refreshChordList(chordSet.chords);
		}
	}
	
	@Override
	public final boolean keyDown(final int keycode)
	{
		switch (keycode)
		{
			// Both key codes return to the main menu and consume the event.
			case Keys.BACK:
			case Keys.NUMPAD_1: 
			{
				transitionTo(new MainMenuScreen(game));
				return true;
			}
			
			default: 
				return super.keyDown(keycode);
		}
	}
}
