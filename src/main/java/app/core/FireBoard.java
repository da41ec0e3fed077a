/*
 * Builds a vertically scrollable board of string columns where taps set each string to a fret,
 * open or muted. A drag listener moves the board between designHeight - height and 0. The gesture
 * listener either eases the board into that range after a drag or fling, or treats the release as
 * a tap. A tap maps its y to a row, updates that column's labels, state and currentSelection,
 * plays fretted notes and searches the primary chords for a match. The outcome goes to the
 * listener, and applyPreset then relabels every column.
 */
package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

import app.core.Settings.GuitarType;

import java.util.Arrays;
import java.util.Vector;

public final class FireBoard extends Group {

    /**
     * Static fields initialize in textual order, so this must stay above the sizes that read it.
     * Phone mode gives six columns and tighter spacing; otherwise there are four.
     */
    private static final boolean largeLayout = Platform.isPhoneMode();
    private static final float rowHeight = 128.0f;
    private static final float columnWidth = (largeLayout ? 84.0f : 126.0f);
    private static final float leftMargin = (largeLayout ? 44.0f : 80.0f);
    private static final float topOffset = (largeLayout ? 104.0f : 106.0f);
    private static final float middleY = (largeLayout ? 96.0f : 134.0f);

    private Image upImage, downImage;
    public Column[] columns;

    /**
     * The constructor sets 1. In that mode applyPreset activates columns and clearing a string
     * hides its label. Any other value deactivates columns and keeps the label shown.
     */
    public int layoutMode;
    /**
     * Indexed like columns: a fret row 1 to 11 for a fretted string, 0 for open or cleared, -1 for
     * muted.
     */
    private int[] currentSelection =
            new int[largeLayout ? 6 : 4];
    private int[] previousSelection =
            new int[largeLayout ? 6 : 4];
    public FireBoard(TextureAtlas uiAtlas, BitmapFont font) {

        int i;
        if (uiAtlas == null)
            throw new NullPointerException("atlas can not be null");
        if (font == null)
            throw new NullPointerException("font can not be null");


        upImage = new Image(uiAtlas.findRegion("img_fireboard_up"));
        downImage = new Image(uiAtlas.findRegion("img_fireboard_down"));
        downImage.setPosition(0.0f, 1.0f);
        upImage.setPosition(0.0f, downImage.getHeight());

        // Built locally and stored in the field just before applyPreset, which reads this.columns.
        Column[] columns = new Column[largeLayout ? 6 : 4];
        addActor(downImage);
        addActor(upImage);
        // Field initializers run before the constructor body, so both listeners already exist here
        // even though they are declared further down.
        addListener(dragListener);
        addListener(gestureListener);
        setY(Game.designHeight - getHeight());

        for (i = 0; i < columns.length; i++) {
            columns[i] = new Column(
                    new CounterButton(0, 0, uiAtlas.findRegion("label_on"), font),
                    new CounterButton(0, 0, uiAtlas.findRegion("label_cross"), font));
            // Columns go right to left. With six columns, column 0 sits at 44 + 84 * 5 = 464 and
            // is 84 - 5 = 79 wide, while column 5 sits at 44 and is 84 wide.
            columns[i].setPosition(
                    leftMargin + columnWidth * (columns.length - i - 1),
                    getY());
            columns[i].setSize(columnWidth - (columns.length - i - 1), getHeight());
            addActor(columns[i]);
        }
        for (i = 0; i < currentSelection.length; i++) {
            currentSelection[i] = 0;
            previousSelection[i] = 0;
        }
        this.columns = columns;
        layoutMode = 1;
        applyPreset(ChordRepository.getInstance().defaultChord);
    }

    /**
     * With a chord, each column takes the finger count and string sound from the chord, so the
     * chord needs at least as many entries as columns. With null, counts drop to 0 and captions
     * revert to the note named by each column's state.
     */
    private void applyPreset(Chord preset) {

        Column columns[] = this.columns;
        int i;

        if (null != preset) {

            Chord.ChordString[] strings = preset.strings;
            for (i = 0; i < columns.length; i++) {

                CounterButton label = columns[i].onLabel;
                label.count = strings[i].finger;
                label.setLabel(preset.stringSounds[i]);
                if (1 == layoutMode)
                    columns[i].activate();
                else
                    columns[i].deactivate();
            }
        } else {

            for (i = 0; i < columns.length; i++) {
                CounterButton label = columns[i].onLabel;
                label.count = 0;
                label.setLabel(ChordRepository.getInstance().
                        noteDefinitions.get(i).notes[columns[i].state]);
                if (1 == layoutMode)
                    columns[i].activate();
                else
                    columns[i].deactivate();
            }
        }
    }

    /**
     * Size comes from the two images rather than setSize, so the scroll range follows them. Images
     * 600 and 900 tall with designHeight 1280 give y limits of -220 to 0.
     */
    @Override
    public final float getHeight() {
        return downImage.getHeight() + upImage.getHeight();
    }

    @Override
    public final float getWidth() {
        return Math.max(downImage.getWidth(), upImage.getWidth());
    }

    private boolean dragged;
    private boolean flung;
    private ActorGestureListener gestureListener = new ActorGestureListener() {

        private SoundManager soundManager = SoundManager.getInstance();
        private ChordRepository chordRepository = ChordRepository.getInstance();
        private float startY;

        @Override
        public final void fling(InputEvent event, float velocityX, float velocityY, int button) {

            super.fling(event, velocityX, velocityY, button);

            flung = true;
            // The settle target is the current y plus half the fling velocity. For example, y -200
            // with velocity 400 gives 0, and touchUp clamps the target before animating.
            startY = getY();
            startY += velocityY * 0.5f;
        }

        @Override
        public final void touchUp(
                InputEvent event, float localX, float localY,
                int pointer, int button) {

            Actor hit = null;
            int column, row;

            // After a plain drag the target is the current y, which the drag listener has already
            // clamped.
            if (flung || dragged) {

                if (!flung)
                    startY = getY();
                addAction(Actions.moveTo(getX(),
                        MathUtils.clamp(startY,
                                Game.designHeight - getHeight(), 0.0f),
                        0.3f, Interpolation.sineOut));
            } else {

                // Column.hit returns the column itself only for x inside its span (in board
                // coordinates) and y between middleY and its height. If no column matches, column
                // ends equal to the count.
                for (column = 0; column < columns.length; column++) {
                    Column col = columns[column];
                    hit = col.hit(localX, localY, true);

                    if (hit == col)
                        break;
                }
                if (column < columns.length) {

                    // The top topOffset band is row 0. Below it, rows count down by rowHeight
                    // bands to row 11 just above middleY. Example with four columns: localY 434
                    // gives 11 - (int)(300 / 128) = 9. A row that works out negative is ignored.
                    row = -1;
                    if (localY > getHeight() - topOffset)
                        row = 0;
                    else if (localY > middleY)
                        row = 11 - (int)((localY - middleY) / rowHeight);

                    if (row >= 0) {
                        Column col = columns[column];
                        int state = CounterButton.Kind.TWO;

                        // Row 0 toggles the cross. Showing the cross hides the fret label. Hiding
                        // the cross makes the string open, with the label hidden in layoutMode 1
                        // and shown otherwise.
                        if (0 == row) {

                            if (col.crossLabel.isVisible()) {

                                col.crossLabel.setVisible(false);
                                if (layoutMode == 1) {
                                    col.onLabel.setVisible(false);
                                    state = CounterButton.Kind.TWO;
                                } else {
                                    col.onLabel.setVisible(true);
                                    state = CounterButton.Kind.ONE;
                                }
                                col.positionOnLabel(row);
                            } else {

                                col.crossLabel.setVisible(true);
                                col.onLabel.setVisible(false);
                                state = CounterButton.Kind.THREE;
                                col.positionCrossLabel();
                            }
                        } else if (row <= 11 && row > 0) {

                            col.crossLabel.setVisible(false);
                            // Tapping the row the string is already on clears it back to row 0.
                            // Any other row moves the label there.
                            if (col.onLabel.isVisible() && col.state == row) {

                                if (layoutMode == 1) {
                                    col.onLabel.setVisible(false);
                                    state = CounterButton.Kind.TWO;
                                } else {
                                    state = CounterButton.Kind.ONE;
                                }
                                row = 0;
                                col.positionOnLabel(row);
                            } else {

                                col.onLabel.setVisible(true);
                                state = CounterButton.Kind.ONE;
                                col.positionOnLabel(row);
                            }
                        }
                        // Stored before the lookup so the note played matches the new row. A muted
                        // string also stores 0 here.
                        col.state = row;
                        String noteSound = chordRepository.soundFiles.get(
                                chordRepository.noteDefinitions.get(column).
                                        notes[columns[column].state]);

                        // ONE records the column state and plays its note, which covers fretted
                        // strings and open strings outside layoutMode 1. TWO records 0 silently,
                        // and THREE records -1.
                        if (CounterButton.Kind.ONE == state) {
                            currentSelection[column] = columns[column].state;
                            soundManager.playSound(noteSound, GuitarType.MAIN);
                        } else if (CounterButton.Kind.TWO == state)
                            currentSelection[column] = 0;
                        else if (CounterButton.Kind.THREE == state)
                            currentSelection[column] = -1;

                        // An unchanged selection skips the search and sends null to
                        // onSelectionChanged.
                        boolean equal = Arrays.equals(currentSelection, previousSelection);
                        Chord chord = null;

                        if (!equal) {

                            Vector<Chord> presets = chordRepository.primaryChords;
                            if (null != presets && null != currentSelection) {

                                int size = presets.size();
                                for (int i = 0; i < size; i++) {

                                    Chord candidate = presets.get(i);
                                    Chord.ChordString[] strings = candidate.strings;
                                    int length = currentSelection.length;
                                    if (strings.length != length)
                                        continue;

                                    boolean matches = true;
                                    for (int j = 0; j < length; j++) {
                                        int fret = strings[j].position;
                                        // For example, position 103 matches a selection of 3 or 0,
                                        // while position 3 matches only 3.
                                        if (fret >= 100) {
                                            // values from 100 up also match a string left at 0
                                            if (currentSelection[j] != 0
                                                    && currentSelection[j] + 100 != fret)
                                                matches = false;
                                        } else if (currentSelection[j] != fret)
                                            matches = false;
                                        if (!matches)
                                            break;
                                    }
                                    // Chords are tried in list order, and the first full match
                                    // wins.
                                    if (matches) {
                                        chord = candidate;
                                        break;
                                    }
                                }
                            }
                        }

                        // applyPreset(null) after an unmatched tap turns the captions back into
                        // note names.
                        if (null != chord) {

                            if (null != listener)
                                listener.onPresetChanged(chord);
                        } else if (null != listener)
                            listener.onSelectionChanged(equal ? null : currentSelection);
                        applyPreset(chord);
                    }
                }
            }
            flung = false;
            dragged = false;
        }
    };

    private InputListener dragListener = new InputListener() {
        // How far the finger has moved since it went down.
        private int dragDistance;

        @Override
        public final boolean touchDown(
                InputEvent event, float localX, float localY,
                int pointer, int button) {
            dragDistance = 0;
            return true;
        }

        @Override
        public final void touchDragged(
                InputEvent event, float localX, float localY, int pointer) {

            // The delta is subtracted because screen y grows downward while stage y grows upward.
            // The signed sum lets a move that returns near its start stay a tap.
            int deltaY = Gdx.input.getDeltaY(pointer);

            float y = MathUtils.clamp(getY() - deltaY,
                    Game.designHeight - getHeight(), 0.0f);
            // Moves of 5 pixels or less in all still move the board but leave the release counted
            // as a tap.
            dragDistance += deltaY;
            if (Math.abs(dragDistance) > 5)
                dragged = true;
            setPosition(getX(), y);
        }
    };

    public Listener listener;

    public interface Listener {

        public void onPresetChanged(Chord chord);
        public void onSelectionChanged(int[] selection);
    }

    public final class Column extends Group {
        int state = 0;
        CounterButton onLabel, crossLabel;

        /**
         * These positions are replaced when the board calls setPosition, whose override places
         * both labels again.
         */
        public Column(CounterButton label, CounterButton cross) {

            label.setPosition(leftMargin +
                    (getWidth() - label.getWidth()) * 0.5f,
                    FireBoard.this.getHeight() - (rowHeight - label.getHeight()) * 0.5f
                            - FireBoard.this.getY());
            cross.setPosition((getWidth() - cross.getWidth()) * 0.5f,
                    FireBoard.this.getHeight() - (rowHeight - cross.getHeight()) * 0.5f
                            - FireBoard.this.getY());
            label.setVisible(false);
            cross.setVisible(false);
            addActor(label);
            addActor(cross);
            onLabel = label;
            crossLabel = cross;
        }

        @Override
        public final Actor hit(float x, float y, boolean touchable) {

            if (x >= getX() && x < getX() + getWidth()
                    && y > middleY && y < getHeight())
                return this;
            return null;
        }

        /**
         * Hides the label of an open string before placing it at its row.
         */
        public final void activate() {
            onLabel.refreshCount();
            if (state == 0 && onLabel.isVisible())
                onLabel.setVisible(false);
            positionOnLabel(state);
        }

        /**
         * An open string keeps its label visible unless the cross shows.
         */
        public final void deactivate() {
            onLabel.setCaption(onLabel.label);
            if (state == 0 && !crossLabel.isVisible())
                onLabel.setVisible(true);
            positionOnLabel(state);
        }

        /**
         * Each row sits one rowHeight above the next, less 0.75 per row. For example, row 1 gives
         * 10 * 128 + (128 - h) / 2 - y + middleY + 0.75 - 10. Subtracting the column's y offsets
         * its position within the board.
         */
        final void positionOnLabel(int row) {
            onLabel.setPosition(
                    (getWidth() - onLabel.getWidth()) * 0.5f,
                    (11 - row) * rowHeight + (rowHeight -
                    onLabel.getHeight()) * 0.5f - getY() + middleY + 0.75f * row - 10.0f);
        }

        final void positionCrossLabel() {
            crossLabel.setPosition(
                    (getWidth() - crossLabel.getWidth()) * 0.5f,
                    getHeight() - crossLabel.getHeight() - getY() - 10.0f);
        }

        /**
         * Any move puts the fret label back at row 0 until activate or deactivate places it again.
         */
        @Override
        public final void setPosition(float x, float y) {

            super.setPosition(x, y);
            positionOnLabel(0);
            positionCrossLabel();
        }
    }
}
