/*
 * Screen on which the user picks frets on a FireBoard, sees either a chord name or the not-found
 * prompt, plays the chord, and can save an unknown fingering as a new chord. initStage builds the
 * actors, mostly from the texture atlas, and setupUi adds them to the stage, so initStage must run
 * first. The FireBoard reports back through onSelectionChanged, which stores the fret array and
 * enables the add button, and onPresetChanged, which shows a matched chord's name. Saving goes
 * through the tracker, sent code 320 with a ValueHolder carrying prompt strings and a text-input
 * listener that writes the chord to the repository.
 */
package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.HashMap;
import java.util.Vector;

/**
 * Экран поиска аккордов.
 */
public abstract class ChordFindScreen extends BaseScreen implements FireBoard.Listener {

	public FireBoard fireBoard;
	public TextOverlay notFoundPanel;
	public Texture background;

	public ImageButton backButton;
	private Image backgroundImage;
	public ImageButton noteToggleButton;
	public ImageButton addChordButton;
	/**
	 * Fret array from the last non-null selection; the save listener builds the new chord from it,
	 * and the add button is enabled only once it is set.
	 */
	private int[] chordIndices;
	/**
	 * Chord the play button sounds; set by both FireBoard callbacks and left unchanged by a null
	 * selection.
	 */
	private Chord selectedChord;
	public ImageButton playButton;

	public ChordFindScreen(Game game) {
		super(game, Selection.SLOT_5);
		atlasPath = "gfx/tablet/chords_find/chords_find.pack";

	}

	@Override
	public void resume() {
		super.resume();
		game.getTracker().setEnabled(false);
	}

	@Override
	protected final void onStarted() {
		InputMultiplexer multiplexer = new InputMultiplexer();
		// The stage is added first, so widgets see input before this screen; InputMultiplexer
		// stops at the first processor that handles an event.
		multiplexer.addProcessor(stage);
		multiplexer.addProcessor(this);
		Gdx.input.setInputProcessor(multiplexer);
	}

	@Override
	protected void initStage() {
		AssetLoader assets = AssetLoader.getInstance();
		TextureAtlas ta = assets.assets.get(getAtlasPath(), TextureAtlas.class);
		atlas = ta;

		backgroundImage = new Image(background);
		backgroundImage.setFillParent(true);

		fireBoard = new FireBoard(ta, assets.fonts.get("fonts/ubuntu_32_all_dist.fnt"));
		fireBoard.listener = this;

		backButton = new ImageButton(new TextureRegionDrawable(ta.findRegion("btn_back2")), new TextureRegionDrawable(ta.findRegion("btn_back2_press")));
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				transitionTo(getNextScreen());
			}
		});

		noteToggleButton = new ImageButton(new TextureRegionDrawable(ta.findRegion("btn_note")), new TextureRegionDrawable(ta.findRegion("btn_note_press")), new TextureRegionDrawable(ta.findRegion("btn_note_press")));
		noteToggleButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Checked turns every FireBoard column off and sets layoutMode 0; unchecked turns
				// them back on with layoutMode 1.
				if (noteToggleButton.isChecked()) {
					for (int i = 0; i < fireBoard.columns.length; i++) {
						fireBoard.columns[i].deactivate();
					}
					fireBoard.layoutMode = 0;
				} else {
					for (int i = 0; i < fireBoard.columns.length; i++) {
						fireBoard.columns[i].activate();
					}
					fireBoard.layoutMode = 1;
				}
			}
		});

		ImageButton.ImageButtonStyle addChordStyle = new ImageButton.ImageButtonStyle();
		addChordStyle.imageUp = new TextureRegionDrawable(ta.findRegion("btn_add"));
		addChordStyle.imageDown = new TextureRegionDrawable(ta.findRegion("btn_add_press"));
		addChordStyle.imageDisabled = new TextureRegionDrawable(ta.findRegion("btn_add_off"));

		addChordButton = new ImageButton(addChordStyle);
		// Stays disabled until a fret selection exists.
		addChordButton.setDisabled(true);
		Input.TextInputListener enterNameListener = new Input.TextInputListener() {
			@Override
			public void input(String text) {
				if (!FileUtils.isEmpty(text)) {
					// Names are cut to 7 characters, e.g. "Cadd9sus4" becomes "Cadd9su".
					text = text.length() > 7 ?
						text.substring(0, 7) :
						text;
					ChordRepository repository = ChordRepository.getInstance();
					Chord chord = ChordRepository.getInstance().chordFromFrets(chordIndices);
					chord.name = text;
					// Every saved chord gets the root "X", so the index bookkeeping below only
					// concerns that root.
					chord.root = "X";
					// сохраняем аккорд и запоминаем индекс первого аккорда для его корня
					if (repository.chordDao.insertChord(chord)) {
						Vector<Chord> chords = repository.primaryChords;
						chords.add(chord);
						String[] roots = repository.chordDao.getDistinctRoots();
						if (roots != null) {
							HashMap<String, Integer> rootIndexes = repository.chordIndexByName;
							for (int i = 0; i < roots.length; i++) {
								// Records the new chord's position only if "X" has no entry yet,
								// so the index stays at the first saved chord: with 120 chords in
								// the list the first save stores 120, and later saves leave it.
								if (roots[i].equals(chord.root) && !rootIndexes.containsKey(chord.root)) {
									rootIndexes.put(chord.root, chords.indexOf(chord));
								}
							}
							// The root list is replaced by the DAO's distinct roots only when that
							// query returns non-null.
							repository.chordNames = roots;
						}
					}
					// Runs whether or not the insert succeeded, so the panel shows the typed name
					// and the button is disabled either way.
					notFoundPanel.updateText(chord.name);
					addChordButton.setDisabled(true);
				}
			}

			@Override
			public void canceled() {
				// Cancelling re-enables the button so the same frets can be saved again.
				addChordButton.setDisabled(false);
			}
		};

		// Built once in initStage and reused on every click, so the title and empty text are fixed
		// at stage creation.
		final ValueHolder values = new ValueHolder();
		values.values.put("listener", enterNameListener);
		String title = game.i18nStrings.bundle.get("enter_chord_name");
		values.values.put("title", title);
		values.values.put("text", "");
		values.values.put("hint", "Only English letters");

		addChordButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getTracker().send(320, values);
			}
		});
		playButton = new ImageButton(new TextureRegionDrawable(ta.findRegion("btn_play")), new TextureRegionDrawable(ta.findRegion("btn_play_press")));
		playButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (null != selectedChord) {
					SoundManager soundManager = SoundManager.getInstance();
					Chord chord = selectedChord;
					Settings settings = Settings.getInstance();
					// Falls back to the MAIN guitar type when none is set.
					soundManager.playChord(chord, settings.guitarType != null ? settings.guitarType : Settings.GuitarType.MAIN);
				}
			}
		});
		notFoundPanel = new TextOverlay(
			new Label("", new Label.LabelStyle(assets.fonts.get("fonts/ubuntu_32_all_dist.fnt"), new Color(Color.WHITE))),
			new Image(ta.findRegion("plashka")));
		notFoundPanel.text = "Not found, Add new chord ?";
		notFoundPanel.updateText(notFoundPanel.text);
	}

	@Override
	protected final void setupUi() {
		if (backgroundImage != null) stage.addActor(backgroundImage);
		// Actors added later draw over earlier ones; only backgroundImage is null-checked.
		stage.addActor(fireBoard);
		stage.addActor(addChordButton);
		stage.addActor(noteToggleButton);
		stage.addActor(backButton);
		stage.addActor(playButton);
		stage.addActor(notFoundPanel);
	}

	@Override
	public void render(float delta) {
		super.updateLoading("gfx/tablet/chords_find/chords_find.pack");
	}

	@Override
	public final void onPresetChanged(Chord chord) {
		notFoundPanel.updateText(chord.name);
		addChordButton.setDisabled(true);
		selectedChord = chord;
	}

	@Override
	public final void onSelectionChanged(int[] finger) {
		// Any selection change first restores the not-found prompt; a null array only disables the
		// add button.
		notFoundPanel.updateText(this.notFoundPanel.text);
		if (finger != null) {
			this.chordIndices = finger;
			addChordButton.setDisabled(false);
			selectedChord = ChordRepository.getInstance().chordFromFrets(finger);
		} else {
			addChordButton.setDisabled(true);
		}
	}

	protected abstract AbstractSlot getNextScreen();
}
