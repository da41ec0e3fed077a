/*
 * Shows a screen of the user's saved chords. It has a picker of chord groups, a fretboard diagram
 * of the selected chord, and a strip of up to ten chord buttons that sits on a sliding deck. The
 * constructor only seeds ChordRepository.displayChords when it is empty. initStage builds every
 * actor, setupUi adds them to the stage, and the transition hooks show or hide the diagram and
 * neck images. A tap on a chord button goes through onChordSelected, which updates the shared
 * selectedChord, the title and the add/delete buttons. The add and delete listeners then edit
 * displayChords, the strip and the list together, and the deck is extended whenever more than five
 * chords are kept.
 */
package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Vector;

public final class ChordsScreen
        extends AbstractSlot
        implements BaseScreen.Callback,
		Display.BannerHeightListener {

	private ImageButton searchButton;
	private Image backgroundImage;
	private Image backgroundImage2;
	public VerticalPicker groupLabel;
	private Image leftNeck;
	public Image playButton;
	private Label titleLabel;
	private Image rightNeck;
	private ChordList chordTrack;
	ChordPanel chordStrip;
	private FretboardPanel diagram;
	private Group labelGroup;
	private ImageButton addButton;
	private ImageButton deleteButton;
	private ImageButton songbookButton;
	private ImageButton noteButton;

	public ChordsScreen(Game pGuitarGame) {
		super(pGuitarGame, BaseScreen.Selection.SLOT_4);
		atlasPath = "gfx/chords/chords.pack";
		Display.setBannerHeightListener(this);

		ChordRepository repository = ChordRepository.getInstance();
		// Seeding happens only on null or empty, so a list the user already edited in the
		// singleton survives re-creating the screen. Copying into a new Vector keeps later adds
		// and removes from touching alternateChords.
		if (repository.displayChords == null || repository.displayChords.size() == 0) {
			repository.displayChords = new Vector<Chord>(repository.alternateChords);
		}
	}

	@Override
	public void resume() {
		super.resume();
	}

	@Override
	public void pause() {
		super.pause();
		final ChordRepository repository = ChordRepository.getInstance();
		final Vector<ChordSet> chordSets = repository.chordSets;
		try {
			// Chord sets are written to preferences on every pause, and any exception from saving
			// is caught here so pause itself does not throw.
			ChordPrefs.saveChordSets(chordSets, repository.storage.getPreferences());
		} catch (Exception pEx) {

		}
	}

	@Override
	public void start() {
		super.start();
		game.getTracker().setEnabled(true);
	}

	@Override
	protected void initStage() {
		final ChordRepository repository = ChordRepository.getInstance();

		final AssetLoader assets = AssetLoader.getInstance();
		this.atlas = assets.assets.get(atlasPath, TextureAtlas.class);

		final boolean phone = Platform.isPhoneMode();
		final Settings settings = this.game.getSettings();
		// A null guitarType counts as MAIN, which selects the main_ theme prefix used for the
		// second background on phones and for the deck region.
		final Settings.GuitarType guitarType = settings.guitarType != null ? settings.guitarType : Settings.GuitarType.MAIN;
		final boolean isMain = guitarType == Settings.GuitarType.MAIN;

		final String theme = isMain ? "main_" : "black_";
		// Only phone mode uses a themed second background. On a tablet the prefix is left out and
		// bg2.etc1 is loaded, while a phone with the non-main theme loads black_bg2.etc1.
		final String bgPrefix = phone ? theme : "";

		final Texture bgTexture1 = AssetLoader.loadEtc1Texture("gfx\\chords\\bg1.etc1");
		final Texture bgTexture2 = AssetLoader.loadEtc1Texture("gfx\\chords\\" + bgPrefix + "bg2.etc1");
		// Both textures go into the loader's disposables list; this screen does not dispose them
		// itself.
		assets.disposables.add(bgTexture1);
		assets.disposables.add(bgTexture2);

		this.groupLabel = new VerticalPicker(
				this.game,
				repository.chordNames,
				this.atlas.findRegion("group_label"),
				assets.fonts.get("fonts/ubuntu_32_all_dist.fnt"),
				assets.fonts.get("fonts/ubuntu_28_all_dist.fnt")
		);

		this.groupLabel.setRotation(90);
		// The picker is positioned after the 90-degree rotation. x is the number of group names
		// times the indicator height, so 7 names with a 60-unit indicator give 420. y is the
		// design height minus the indicator width.
		this.groupLabel.setPosition(repository.chordNames.length * this.groupLabel.indicator.getHeight(), Game.designHeight - this.groupLabel.indicator.getWidth());

		this.backgroundImage = new Image(bgTexture1);
		this.backgroundImage2 = new Image(bgTexture2);

		this.playButton = new Image(this.atlas.findRegion("button_play"));

		this.diagram = new FretboardPanel(
				this,
				this.atlas,
				assets.fonts.get("fonts/ubuntu_b_24_all_dist.fnt"),
				assets.fonts.get("fonts/ubuntu_b_24_all_dist.fnt")
		);

		ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
		style.imageUp = new TextureRegionDrawable(this.atlas.findRegion("button_add"));
		style.imageDown = new TextureRegionDrawable(this.atlas.findRegion("button_add_pressed"));
		style.imageDisabled = new TextureRegionDrawable(this.atlas.findRegion("button_add_gray"));
		this.addButton = new ImageButton(style);
		this.deleteButton = new ImageButton(
				new TextureRegionDrawable(this.atlas.findRegion("button_del")),
				new TextureRegionDrawable(this.atlas.findRegion("button_del_pressed"))
		);
		this.songbookButton = new ImageButton(
				new TextureRegionDrawable(this.atlas.findRegion("button_songbook")),
				new TextureRegionDrawable(this.atlas.findRegion("button_songbook_pressed"))
		);
		this.searchButton = new ImageButton(
				new TextureRegionDrawable(this.atlas.findRegion("btn_search")),
				new TextureRegionDrawable(this.atlas.findRegion("btn_search_press"))
		);
		this.noteButton = new ImageButton(
				new TextureRegionDrawable(this.atlas.findRegion("btn_note")),
				new TextureRegionDrawable(this.atlas.findRegion("btn_note_press")),
				new TextureRegionDrawable(this.atlas.findRegion("btn_note_press"))
		);

		// The add button starts disabled and the delete button hidden; onChordSelected enables one
		// or shows the other once a chord is picked.
		this.addButton.setDisabled(true);
		this.deleteButton.setVisible(false);
		this.addButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent pEvent, float pX, float pY) {
				// This guard is what stops a tap on the grayed button from adding the chord.
				if (addButton.isDisabled()) {
					return;
				}
				boolean added = false;
				final ChordRepository repository = ChordRepository.getInstance();
				final Game game = ChordsScreen.this.game;
				final Chord selectedChord = repository.selectedChord;
				if (!ChordRepository.contains(selectedChord, repository.displayChords)) {
					// At most ten chords are kept. An eleventh add only passes 300 to the tracker
					// and changes nothing, so the add button stays enabled.
					if (repository.displayChords.size() >= 10) {
						// the list is full
						game.getTracker().get(300);
					} else {
						repository.displayChords.add(selectedChord);
						repository.selectedChord = selectedChord;
						final ChordButton button = createChordItem(selectedChord);
						chordTrack.add(button);
						// Past five chords the deck slides up first, and the button joins the
						// strip only when the slide ends; the one-shot listener clears itself.
						// With five or fewer chords the button goes in at once.
						if (repository.displayChords.size() > 5) {
							deck.extend(0.15f);
							deck.listener = new SlideButton.Listener() {

								@Override
								public void onArrived() {
									deck.listener = null;
									chordStrip.addChord(button);
								}
							};
						} else {
							chordStrip.addChord(button);
						}
						added = true;
					}
				}
				// After a successful add the selected chord is in the list, so add stays disabled
				// until onChordSelected picks a chord that is not.
				if (added) {
					addButton.setDisabled(true);
				}
			}
		});
		this.deleteButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent pEvent, float pX, float pY) {
				final ChordRepository repository = ChordRepository.getInstance();
				final Chord chord = repository.selectedChord;
				final ChordButton button = chordStrip.findButton(chord);
				final ChordList list = chordTrack;
				// The button is detached from the list and dropped from its buttons array by
				// identity before the strip removes it.
				if (button != null) {
					button.chordList = null;
					list.buttons.removeValue(button, true);
				}
				chordStrip.removeChord(button);
				int size = repository.displayChords.size();
				// size is read before the removal, so the pre-decrement yields the new count. The
				// deck retracts only when a chord was really removed and the count falls to five
				// or fewer: 6 to 5 retracts, 8 to 7 does not.
				if (repository.displayChords.remove(chord) && --size <= 5) {
					deck.retract(0.15f);
				}
				deleteButton.setVisible(false);
			}
		});
		this.songbookButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent pEvent, float pX, float pY) {
				transitionTo(new SetsScreen(ChordsScreen.this.game));
			}
		});
		this.noteButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent pEvent, float pX, float pY) {
				// The checked note toggle selects diagram mode 0 and unchecked selects 1. The
				// current chord, if any, is redrawn so the switch shows at once.
				if (noteButton.isChecked()) {
					diagram.mode = 0;
					if (diagram.chord != null) {
						diagram.showChord(diagram.chord);
					}
				} else {
					diagram.mode = 1;
					if (diagram.chord != null) {
						diagram.showChord(diagram.chord);
					}
				}
			}
		});
		this.searchButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent pEvent, float pX, float pY) {
				transitionTo(new ChordsFindScreen(ChordsScreen.this.game));
			}
		});

		this.backgroundImage.setPosition(0, this.backgroundImage2.getHeight());
		// The play button, necks and action buttons sit at fixed design coordinates. In phone mode
		// they sit 10 units higher, or 23 for the play button.
		final int backgroundHeight = phone ? 723 : 700;
		this.playButton.setPosition(262, backgroundHeight);
		// The play button starts fully transparent and ignores touches.
		this.playButton.getColor().a = 0;
		this.playButton.setTouchable(Touchable.disabled);
		this.leftNeck = new Image(this.atlas.findRegion("neck_foot"));
		this.leftNeck.setPosition(554, 592);
		this.rightNeck = new Image(this.atlas.findRegion("neck_foot"));
		this.rightNeck.setPosition(-80, 592);
		this.addButton.setPosition(630, phone ? 600 : 590);
		this.deleteButton.setPosition(630, phone ? 600 : 590);
		this.songbookButton.setPosition(10, phone ? 600 : 590);
		this.searchButton.setPosition(630, phone ? 780 : 770);
		this.noteButton.setPosition(10, phone ? 780 : 770);

		final BitmapFont font = assets.fonts.get("fonts/ubuntu_b_24_all_dist.fnt");
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		this.titleLabel = new Label(" ", new Label.LabelStyle(font, new Color(Color.BLACK)));
		// centered
		this.titleLabel.setAlignment(Align.center);
		// The label sits at half its own width inside a group rotated by 90 degrees. The group's y
		// is lowered by that same half width from 780 on phones or 770 otherwise.
		this.titleLabel.setPosition(this.titleLabel.getWidth() / 2, 0);

		this.labelGroup = new Group();
		this.labelGroup.addActor(this.titleLabel);
		this.labelGroup.setRotation(90);

		float x = 610;
		float y = phone ? 780 : 770;
		y -= this.titleLabel.getWidth() / 2;
		this.labelGroup.setPosition(x, y);

		// The banner height is converted to design units; this offset is added to the strip's y
		// and to both deck positions.
		final float offset = Display.scaleInverse(Display.getBannerHeight(), Gdx.graphics.getHeight());

		this.chordStrip = new ChordPanel(Game.Variant.FIRST, 5, 360.0f, 0);
		this.chordStrip.reversed = false;

		this.chordTrack = new ChordList();
		this.chordTrack.selectedIndex = 0;

		// This call must come after chordStrip and chordTrack exist, because refreshChords fills
		// both of them.
		refreshChords(repository.displayChords);

		y = offset + 5.0f;
		final ButtonGridTable firstRow = this.chordStrip.firstRow;
		if (firstRow != null) {
			firstRow.setY(y);
		}
		// The first row and the strip origin both get the new y before layoutRows, the same steps
		// onBannerHeightChanged repeats.
		this.chordStrip.origin.y = y;
		this.chordStrip.layoutRows();

		this.deck = new SlideButton(this.atlas.findRegion(theme + "deck"));
		this.deck.setX(0);
		// These are the deck's two positions. Extended uses the strip's full height and rest uses
		// half of it, each plus offset plus 90 minus the deck height. For example, strip 200,
		// offset 50 and deck 300 give extendedY = 40 and restY = -60.
		this.deck.extendedY = this.chordStrip.getHeight() + offset + 90 - this.deck.getHeight();
		this.deck.restY = this.chordStrip.getHeight() * 0.5f + offset + 90 - this.deck.getHeight();

		// Passing zero sets the deck straight to the state that matches the current chord count.
		if (repository.displayChords.size() > 5) {
			this.deck.extend(0);
		} else {
			this.deck.retract(0);
		}
	}

	/**
	 * Builds one button per chord and hands the same button objects to both the strip and the
	 * list, so both follow displayChords order.
	 */
	private void refreshChords(Vector<Chord> pChords) {
		final ArrayList<ChordButton> buttons = new ArrayList<ChordButton>();
		for (int i = 0; i < pChords.size(); i++) {
			try {
				buttons.add(createChordItem(pChords.get(i)));
			} catch (Exception pEx) {
				// A chord whose button cannot be built is removed from pChords itself, not just
				// skipped; the index steps back so the chord that moves into its place is not skipped.
				pChords.remove(i--);
			}
		}
		this.chordStrip.setChords(buttons);
		this.chordTrack.clear();
		this.chordTrack.setButtons(buttons.toArray(new ChordButton[buttons.size()]));
	}

	/**
	 * Each button is built unselected, full size, silent and rotated 90 degrees, with X scale from
	 * Game.scaleFactor, and sends taps to chordClickListener.
	 */
	private ChordButton createChordItem(Chord chord) {
		final BitmapFont chordFont = AssetLoader.getInstance().fonts.get("fonts/ubuntu_b_32_all_dist.fnt");
		final BitmapFont tuneFont = AssetLoader.getInstance().fonts.get("fonts/ubuntu_b_24_all_dist.fnt");
		ChordButton.ChordButtonBuilder builder = new ChordButton.ChordButtonBuilder(
		        chord, new Image(atlas.findRegion("accord_button_pressed")), new Image(
		        atlas.findRegion("accord_button")));
		builder.selected = false;
		builder.compact = false;
		builder.primaryFont = chordFont;
		builder.secondaryFont = tuneFont;
		builder.playSound = false;
		builder.callback = this.chordClickListener;
		builder.rotation = 90;
		builder.scaleX = Game.scaleFactor;
		return new ChordButton(builder);
	}

	/**
	 * This is the shared callback for every chord button: it switches the tapped button on, then
	 * runs onChordSelected with its chord.
	 */
	private GroupVisitor chordClickListener = new GroupVisitor() {

		@Override
		public final void visit(Group pActor) {
			((ChordButton) pActor).setOn(true);
			onChordSelected(((ChordButton) pActor).chord);
		}
	};

	@Override
	protected void loadAssets() {
	}

	@Override
	protected void onStarted() {
		// The stage comes first, so its actors see input before this screen, and keyDown here only
		// gets events the stage did not consume.
		final InputMultiplexer mux = new InputMultiplexer();
		mux.addProcessor(this.stage);
		mux.addProcessor(this);
		Gdx.input.setInputProcessor(mux);
	}

	@Override
	protected void setupUi() {
		// Actors are drawn in the order they are added, so the backgrounds go first and the group
		// picker ends up on top.
		stage.addActor(this.backgroundImage2);
		stage.addActor(this.backgroundImage);
		stage.addActor(this.deck);
		stage.addActor(this.diagram);
		stage.addActor(this.playButton);
		stage.addActor(this.leftNeck);
		stage.addActor(this.rightNeck);
		stage.addActor(this.addButton);
		stage.addActor(this.deleteButton);
		stage.addActor(this.noteButton);
		stage.addActor(this.searchButton);
		stage.addActor(this.labelGroup);
		stage.addActor(this.songbookButton);
		stage.addActor(this.chordStrip);
		stage.addActor(this.groupLabel);
		// The neck images and the diagram stay hidden until onTransitionIn shows them, and onLeave
		// hides them again.
		this.leftNeck.setVisible(false);
		this.rightNeck.setVisible(false);
		this.diagram.setVisible(false);
	}

	@Override
	protected void onTransitionIn() {
		this.leftNeck.setVisible(true);
		this.rightNeck.setVisible(true);
		this.diagram.setVisible(true);
		this.game.getTracker().register(this);
	}

	@Override
	protected void onLeave() {
		this.game.getTracker().connect();
		this.leftNeck.setVisible(false);
		this.rightNeck.setVisible(false);
		this.diagram.setVisible(false);
	}

	@Override
	public void render(float delta) {
		// Each frame only drives updateLoading with the chords atlas path, the same value as
		// atlasPath.
		super.updateLoading("gfx/chords/chords.pack");
	}

	@Override
	public void hide() {
		final AssetLoader assets = AssetLoader.getInstance();
		// The atlas is unloaded only while loaded, so hide is not called on a missing asset.
		if (assets.assets.isLoaded(atlasPath)) {
			assets.assets.unload(atlasPath);
		}
		super.hide();
	}

	@Override
	public void onChordSelected(Chord pChord) {
		final ChordRepository repository = ChordRepository.getInstance();
		if (pChord != null) {
			repository.selectedChord = pChord;
			// A diagram that has no chord yet is left untouched, and only the repository and the
			// title change.
			if (this.diagram != null && this.diagram.chord != null) {
				this.diagram.chord = pChord;
				this.diagram.showChord(pChord);
			}
			// The title reads name, or name / altName when altName is not empty.
			this.titleLabel.setText(FileUtils.isEmpty(pChord.altName) ? pChord.name : pChord.name + " / " + pChord.altName);
			final boolean phone = Platform.isPhoneMode();
			// The rotated group is re-positioned because the new text changes the label width.
			float y = phone ? 780 : 770;
			y -= this.titleLabel.getWidth() / 2;
			this.labelGroup.setY(y);
			this.chordTrack.select(pChord);

			// A chord already in the list can only be deleted, and any other chord can only be
			// added.
			if (ChordRepository.contains(pChord, repository.displayChords)) {
				this.addButton.setDisabled(true);
				this.deleteButton.setVisible(true);
				return;
			}

			this.deleteButton.setVisible(false);
			this.addButton.setDisabled(false);
		}
	}

	@Override
	public boolean keyDown(int keycode) {
		// Numpad keys jump straight to other screens, and BACK and numpad 1 both lead to the main
		// screen. Every other key falls through to the base class.
		switch(keycode) {
            case Input.Keys.NUMPAD_4:
                transitionTo(new SoloScreen(game));
                return true;
            case Input.Keys.NUMPAD_7:
                transitionTo(new ChordsFindScreen(game));
                return true;
            case Input.Keys.BACK:
            case Input.Keys.NUMPAD_1:
                transitionTo(new MainScreen(game));
                return true;
            case Input.Keys.NUMPAD_3:
                transitionTo(new SetsScreen(game));
                return true;
			case Input.Keys.NUMPAD_5:
				transitionTo(new MoreAppsScreen2(game));
                return true;
            case Input.Keys.NUMPAD_6:
                transitionTo(new SettingsScreen(game));
                return true;
		}
		return super.keyDown(keycode);
	}

	@Override
	public void onBannerHeightChanged(int pBannerHeight) {
		// Heights of zero or below are ignored.
		if (pBannerHeight <= 0) {
			return;
		}

		// The listener is set in the constructor, before initStage runs, so chordStrip and deck
		// are null-checked here. The steps repeat the end of initStage with the new offset.
		if (this.chordStrip != null) {
			final float offset = Display.scaleInverse(pBannerHeight, Gdx.graphics.getHeight());

			final float y = offset + 5.0f;
			final ButtonGridTable firstRow = this.chordStrip.firstRow;
			if (firstRow != null) {
				firstRow.setY(y);
			}
			this.chordStrip.origin.y = y;
			this.chordStrip.layoutRows();

			if (this.deck != null) {
				this.deck.extendedY = this.chordStrip.getHeight() + offset + 90 - this.deck.getHeight();
				this.deck.restY = this.chordStrip.getHeight() * 0.5f + offset + 90 - this.deck.getHeight();

				final ChordRepository repository = ChordRepository.getInstance();
				if (repository.displayChords.size() > 5) {
					this.deck.extend(0);
				} else {
					this.deck.retract(0);
				}
			}
		}
	}
}
