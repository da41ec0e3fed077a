/*
 * Draws a guitar chord diagram as a horizontally scrolling scene2d group, made of a neck image
 * pair, pooled per-string finger labels, barre labels and fret numbers. All labels are built and
 * hidden once in the constructor. showChord then hides everything, re-shows the labels one chord
 * needs, merges same-finger notes into barre labels and slides the group so the leftmost finger
 * label sits near the view's left edge. The drag listener moves the group with the finger and sets
 * the shared panned flag, and the gesture listener reads it on touch up. On touch up, a pan or
 * fling settles the group inside its scroll range, and a plain tap plays the chord field and
 * flashes the screen's play button.
 */
package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

import java.util.ArrayList;
import java.util.Collections;

public final class FretboardPanel extends Group {
    /**
     * Labels shown by the last showChord call, in string order; the barre pass removes the note
     * that starts a barre from it.
     */
    private ArrayList<CounterButton> activeLabels;
    private ArrayList<BarreLabel> activeBarres;
    /**
     * Shared by both listeners: set during a drag once movement passes 5 pixels, read and cleared
     * in touchUp to tell a scroll from a tap.
     */
    private boolean panned;
    /**
     * Set by fling and cleared in touchUp; when set, touchUp uses the fling target instead of the
     * current x.
     */
    private boolean flung;
    private Image neckLeft;
    private Image neckRight;
    /**
     * Indexed by string, so a chord's string count must not exceed the array length (6 in phone
     * mode, 4 otherwise) or showChord indexes past the end.
     */
    private CounterButton[] onLabels;
    private CounterButton[] offLabels;
    private CounterButton[] crossLabels;
    private BarreLabel[] barreLabels;
    private Label[] fretNumbers;
    private float barreOffset;
    private float fretSpacing;

    private ChordsScreen layout;
    /**
     * With 1, labels show finger counts and barres are detected; with any other value, labels show
     * their text captions and no barres are built; only 0 also shows labels for open strings.
     */
    public int mode = 1;
    /**
     * Played on tap; showChord takes its chord as a parameter and does not assign this field.
     */
    public Chord chord;

    public FretboardPanel(ChordsScreen layout, TextureAtlas atlas, BitmapFont font, BitmapFont fretNumbersFont) {

        this.layout = layout;

        boolean isPhoneMdpi = Platform.isPhoneMode();

        setPosition(120, 657);

        neckLeft = new Image(atlas.findRegion("neck1"));
        neckRight = new Image(atlas.findRegion("neck2"));
        neckLeft.setPosition(0, 0);
        neckRight.setPosition(596, 0);
        addActor(neckLeft);
        addActor(neckRight);

        // One on, off and cross label per string, plus one barre label per string count from 2
        // upward and one spare.
        int capacity = isPhoneMdpi ? 6 : 4;
        onLabels = new CounterButton[capacity];
        offLabels = new CounterButton[capacity];
        crossLabels = new CounterButton[capacity];
        barreLabels = new BarreLabel[capacity];
        activeLabels = new ArrayList<CounterButton>();
        activeBarres = new ArrayList<BarreLabel>();

        // In phone mode barreY is -22, otherwise +60; the same value is the base y for phone-mode
        // barres in showChord.
        barreOffset = isPhoneMdpi ? 22.0f : -60.0f;

        fretSpacing = isPhoneMdpi ? 5.3f : 3.1f;

        float barreY = -barreOffset;

        // Vertical distance between adjacent string rows; also used to lift barres that skip the
        // lowest rows.
        float fretHeight = neckLeft.getHeight() / fretSpacing;

        // Fill labels array
        for (int i = 0; i < onLabels.length; i++) {

            CounterButton onButton = new CounterButton(
                    120,
                    -18 + (i * fretHeight),
                    atlas.findRegion("label_on"), font);

            CounterButton offButton = new CounterButton(
                    120,
                    -18 + (i * fretHeight),
                    atlas.findRegion("label_off"), font);

            CounterButton crossButton = new CounterButton(
                    120,
                    (i * fretHeight) - 8 + 5,
                    atlas.findRegion("label_cross"), font);

            onButton.setVisible(false);
            // Whatever rotation the text group had, it ends at 90 degrees, matching the fret
            // number groups.
            if (!onButton.rotated) {
                onButton.rotated = true;
            }
            onButton.textGroup.setRotation(0);
            onButton.textGroup.setRotation(90);

            offButton.setVisible(false);
            if (!offButton.rotated) {
                offButton.rotated = true;
            }
            offButton.textGroup.setRotation(0);
            offButton.textGroup.setRotation(90);

            crossButton.setVisible(false);

            addActor(onButton);
            addActor(offButton);
            addActor(crossButton);

            // Stored in reverse, so slot 0 holds the highest label: with 4 strings, the label
            // built at i = 0 (y = -18) lands in slot 3 and string 0 is drawn at the top.
            int l = onLabels.length;
            onLabels[l - i - 1] = onButton;
            offLabels[l - i - 1] = offButton;
            crossLabels[l - i - 1] = crossButton;
        }

        if (isPhoneMdpi) {
            barreLabels[0] = new BarreLabel(90, barreY,
                    atlas.findRegion("label_barre2"), font);
            barreLabels[1] = new BarreLabel(145, barreY,
                    atlas.findRegion("label_barre3"), font);
            barreLabels[2] = new BarreLabel(200, barreY,
                    atlas.findRegion("label_barre4"), font);
            barreLabels[3] = new BarreLabel(255, barreY,
                    atlas.findRegion("label_barre5"), font);
            barreLabels[4] = new BarreLabel(310, barreY,
                    atlas.findRegion("label_barre6"), font);

            // Second copy of the two-string barre, used when two separate two-string barres must
            // be shown at once (pos45 in showChord).
            barreLabels[5] = new BarreLabel(90, barreY,
                    atlas.findRegion("label_barre2"), font);
        } else {
            barreLabels[0] = new BarreLabel(90, barreY,
                    atlas.findRegion("label_barre2"), font);
            barreLabels[1] = new BarreLabel(145, barreY,
                    atlas.findRegion("label_barre3"), font);
            barreLabels[2] = new BarreLabel(200, barreY,
                    atlas.findRegion("label_barre4"), font);

            // The last non-phone slot is likewise a spare two-string barre.
            barreLabels[3] = new BarreLabel(255, barreY,
                    atlas.findRegion("label_barre2"), font);
        }

        for (int i = 0; i < barreLabels.length; i++) {
            barreLabels[i].setVisible(false);
            CounterButton label = barreLabels[i];

            if (!label.rotated) {
                label.rotated = true;
            }
            label.textGroup.setRotation(0);
            label.textGroup.setRotation(90);
            addActor(barreLabels[i]);
        }

        fretNumbers = new Label[18];
        Color color = new Color(0.7254902f, 0.68235296f, 0.61960787f, 1);
        Label.LabelStyle style = new Label.LabelStyle(fretNumbersFont, color);
        // Eighteen numbers, one per fret; index i shows fret i + 1 and is made visible in
        // showChord when a string uses that fret.
        for (int i = 0; i < fretNumbers.length; i++) {
            Group group = new Group();
            String num = (i + 1) + "";
            Label label = new Label(num, style);
            label.setVisible(false);

            float x = 0;
            float y = -50;
            int n = i + 1;
            // Phone mode uses a table of hand-placed positions; elsewhere spacing is even, e.g.
            // fret 3 gets x = 2 * 85 + 70 = 240.
            if (Platform.isPhoneMode()) {
                x = n == 1 ? 70 :
                        n == 2 ? 150 :
                                n == 3 ? 230 :
                                        n == 4 ? 305 :
                                                n == 5 ? 375 :
                                                        n == 6 ? 445 :
                                                                n == 7 ? 515 :
                                                                        n == 8 ? 585 :
                                                                                n == 9 ? 650 :
                                                                                        n == 10 ? 715 :
                                                                                                n == 11 ? 780 :
                                                                                                        n == 12 ? 835 :
                                                                                                                n == 13 ? 890 :
                                                                                                                        n == 14 ? 945 :
                                                                                                                                n == 15 ? 995 :
                                                                                                                                        n == 16 ? 1048 :
                                                                                                                                                n == 17 ? 1098 :
                                                                                                                                                        n == 18 ? 1145 : 0;
            } else {
                x = i * 85 + 70;
            }

            group.setPosition(x, y);
            group.setRotation(90);
            // Number groups ignore touches so a touch over them still reaches this panel's
            // listeners.
            group.setTouchable(Touchable.disabled);
            group.addActor(label);
            fretNumbers[i] = label;
            addActor(group);
        }

        // Both listeners see the same touch; dragListener sets panned during the drag, before
        // gestureListener reads it in touchUp.
        addListener(gestureListener);
        addListener(dragListener);

        ChordRepository repository = ChordRepository.getInstance();
        chord = repository.defaultChord;
    }

    /**
     * Expects a chord whose strings and stringSounds arrays have the same length, no longer than
     * the label arrays. Positions: -1 is a muted string, 0 is open, 1 to 99 a fretted note and
     * above 100 an off note at position minus 100.
     */
    public void showChord(Chord chord) {

        // Every label from the previous chord is hidden first, so only the labels set below stay
        // visible.
        for (int i = 0; i < onLabels.length; i++) {
            if (onLabels[i].isVisible()) {
                onLabels[i].setVisible(false);
            }
            if (offLabels[i].isVisible()) {
                offLabels[i].setVisible(false);
            }
            if (crossLabels[i].isVisible()) {
                crossLabels[i].setVisible(false);
            }
            if (i < barreLabels.length) {
                barreLabels[i].setVisible(false);
            }
        }

        for (int i = 0; i < fretNumbers.length; i++) {
            fretNumbers[i].setVisible(false);
        }

        // Fresh lists, so labels and barres from the previous chord are not carried over.
        activeLabels = new ArrayList<CounterButton>();
        activeBarres = new ArrayList<BarreLabel>();

        int length = chord.strings.length;
        for (int i = 0; i < length; i++) {
            int fret = chord.strings[i].position;
            int finger = chord.strings[i].finger;
            String label = chord.stringSounds[i];
            CounterButton button = null;
            if (fret == -1) {
                button = crossLabels[i];
                button.setVisible(true);
                // Muted strings are marked at x 0, left of every fret.
                button.setPosition(0, button.getY());
            } else if (fret > 0 && fret < 100) {
                button = onLabels[i];
                float fretX = getFretX(fret);
                button.count = finger;
                button.setLabel(label);
                button.setVisible(true);
                button.setPosition(fretX, button.getY());

            } else if (fret > 100) {
                button = offLabels[i];
                // Off notes drop the 100 offset for placement, e.g. 103 is drawn at fret 3.
                float fretX = getFretX(fret - 100);
                button.count = finger;
                button.setLabel(label);
                button.setVisible(true);
                button.setPosition(fretX, button.getY());
            } else if (fret == 0 && mode == 0) {
                button = onLabels[i];
                button.setLabel(label);
                button.setPosition(-button.getWidth() * 0.5f + 5, button.getY());
                button.setVisible(true);
            }

            if (button != null) {
                // Index (the raw position) and level (the string) are what the barre pass reads
                // back from each label.
                button.setIndex(fret);
                button.setLevel(i);
                if (1 == mode) {
                    button.refreshCount();
                } else {
                    button.setCaption(button.label);
                }

                activeLabels.add(button);
            }

            switch (fret) {
                case -1:
                    break;
                case 0:
                    break;
                default:
                    if(fret > 100) {
                        fret = fret - 100;
                    }
                    // Lights the fret number for the note's fret, e.g. position 105 lights
                    // fretNumbers[4], the "5" label.
                    fretNumbers[fret - 1].setVisible(true);
                    break;
            }


        }

        boolean barre = false;
        int startString = 0;
        int length1 = 0;
        int finger = 0;
        int barreFret = 0;
        // Finds barres: a fretted note and a later string held by the same finger, at the same or
        // a higher fret, become one bar spanning both strings.
        if (1 == mode && activeLabels.size() > 0) {
            for (int i = 0; i < activeLabels.size(); i++) {
                CounterButton label = activeLabels.get(i);
                int c = label.getIndex();
                int o = label.count;
                if (c > 0 && c < 100 && o > 0) {
                    // Scans from the last string back toward this label's string, so the farthest
                    // matching string sets the bar's end.
                    for (int k = length - 1; k > label.getLevel(); k--) {
                        if (!barre) {
                            if (chord.strings[k].finger == o && chord.strings[k].position < 100) {
                                if (chord.strings[k].position >= c) {
                                    // The barreFret check keeps a second bar from being built at a
                                    // fret that already has one in this pass.
                                    if (barreFret != c) {
                                        barre = true;
                                        finger = o;
                                        startString = label.getLevel();
                                        // k is always greater than the label's string, so a bar
                                        // spans at least 2 strings, e.g. strings 1 to 4 give
                                        // length 4.
                                        length1 = k - startString + 1;
                                        // The starting note's label is hidden and dropped; the bar
                                        // label replaces it.
                                        label.setVisible(false);
                                        activeLabels.remove(label);
                                        barreFret = c;
                                    }
                                }
                            }
                        }
                    }
                }

                if (barre) {
                    int end = length1 + startString - 1;

                    if (startString > 0) {
                        // Grows the bar toward string 0 while the neighbouring strings are fretted
                        // above the bar's fret.
                        for (int j = startString - 1; j >= 0; j--) {
                            if (end < length) {
                                if (chord.strings[j].position > barreFret && chord.strings[j].position != 0 && chord.strings[j].position < 100) {
                                    startString = j;
                                    length1 = end - startString + 1;
                                } else {
                                    break;
                                }
                            }
                        }
                    }

                    // Grows the bar toward the last string under the same rule, stopping at the
                    // first string that breaks it.
                    for (int j = end + 1; j < length; j++) {
                        if (end < length) {
                            if (chord.strings[j].position > barreFret && chord.strings[j].position > 0 && chord.strings[j].position < 100) {
                                end = j;
                                length1 = j - startString + 1;
                            } else {
                                break;
                            }
                        }

                    }

                    int index = -1;
                    // Slots 0 to 4 hold bars spanning 2 to 6 strings.
                    switch (length1) {
                        case 2:
                            index = 0;
                            break;
                        case 3:
                            index = 1;
                            break;
                        case 4:
                            index = 2;
                            break;
                        case 5:
                            index = 3;
                            break;
                        case 6:
                            index = 4;
                            break;
                    }

                    BarreLabel barreParentLabel = barreLabels[index];

                    int pos45 = Platform.isPhoneMode() ? 5 : 3;

                    // If the two-string bar is already showing from an earlier bar in this pass,
                    // the spare slot (5 in phone mode, 3 otherwise) is used instead.
                    if (barreParentLabel.isVisible() && length1 == 2) {
                        barreParentLabel = barreLabels[pos45];
                    }

                    barreParentLabel.count = finger;


                    float fretX = getFretX(barreFret);
                    int fretNumbers = Platform.isPhoneMode() ? 6 : 4;
                    float y = 0;
                    if (Platform.isPhoneMode()) {
                        y = -barreOffset;
                        if (length1 > 1) {
                            y += 3f;
                        }
                    } else {
                        if (length1 > 1) {
                            y = -20;
                        } else {
                            y = 0;
                        }
                    }
                    // Bars not covering every string are raised by one row height for each row
                    // left below them; e.g. outside phone mode, a 2-string bar from string 0 gets
                    // y = -20 + 2 * fretHeight.
                    if (length1 < fretNumbers) {
                        y = y + ((fretNumbers - length1 - startString) * neckLeft.getHeight() / fretSpacing);
                    }

                    barreParentLabel.setPosition(fretX, y);
                    barreParentLabel.setVisible(true);
                    barreParentLabel.fret = barreFret;

                    if (1 == mode) {
                        barreParentLabel.refreshCount();
                    } else {
                        barreParentLabel.setCaption(barreParentLabel.label);
                    }

                    activeBarres.add(barreParentLabel);

                    barre = false;
                    // activeLabels changed, so the scan restarts from the first label; the
                    // barreFret check stops the same bar being found again.
                    i = -1;
                }
            }
        }

        float widestVisibleChordX = getLeftmostVisibleX();
        // Slides the group over 0.3 s so the leftmost finger label sits at x 200, clamped to
        // -650..120; e.g. a leftmost label at 500 moves the group to -300, and one at 30 gives
        // 170, clamped to 120.
        addAction(Actions.moveTo(MathUtils.clamp(200 - widestVisibleChordX, -650, 120), 657, 0.3f));
    }

    /**
     * Only on labels count; with none visible it returns 0, which puts the group at x 120 after
     * clamping.
     */
    private float getLeftmostVisibleX() {
        ArrayList<Float> result = new ArrayList<Float>();
        for (int i = 0; i < onLabels.length; i++) {

            float x = onLabels[i].getX();
            if (onLabels[i].isVisible()) {
                result.add(x);
            }
        }

        return (result.size() > 0) ? Collections.min(result) : 0;
    }

    /**
     * Left edge for a label at the given fret. Phone mode reads a table and subtracts 8; fret 0 or
     * a fret beyond 18 gives -8. Other modes space frets 85 apart, e.g. fret 3 gives 2 * 85 + 17 =
     * 187.
     */
    private static float getFretX(int fret) {
        if (Platform.isPhoneMode()) {
            float fretX = 0;
            switch (fret) {
                case 0:
                    break;
                case 1:
                    fretX = 30;
                    break;
                case 2:
                    fretX = 110;
                    break;
                case 3:
                    fretX = 190;
                    break;
                case 4:
                    fretX = 265;
                    break;
                case 5:
                    fretX = 335;
                    break;
                case 6:
                    fretX = 405;
                    break;
                case 7:
                    fretX = 475;
                    break;
                case 8:
                    fretX = 545;
                    break;
                case 9:
                    fretX = 610;
                    break;
                case 10:
                    fretX = 675;
                    break;
                case 11:
                    fretX = 735;
                    break;
                case 12:
                    fretX = 795;
                    break;
                case 13:
                    fretX = 850;
                    break;
                case 14:
                    fretX = 905;
                    break;
                case 15:
                    fretX = 960;
                    break;
                case 16:
                    fretX = 1015;
                    break;
                case 17:
                    fretX = 1070;
                    break;
                case 18:
                    fretX = 1125;
                    break;
            }
            return fretX - 8;
        } else {
            return (fret - 1) * 85 + 0 + 17;
        }
    }

    /**
     * Handles the end of a touch; panned and flung decide whether it was a scroll or a tap.
     */
    private ActorGestureListener gestureListener = new ActorGestureListener() {
        private float startX;

        @Override
        public void fling(InputEvent event, float velocityX, float velocityY, int button) {
            super.fling(event, velocityX, velocityY, button);
            flung = true;
            // The target is the current x plus half the fling velocity, e.g. x = 0 with velocity
            // -800 aims at -400.
            startX = getX();
            startX += 0.5f * velocityX;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            super.touchUp(event, x, y, pointer, button);
            // A pan without a fling settles from the current x; either way the move is clamped to
            // -650..120, the same range showChord uses.
            if (flung || panned) { // Trying to avoid clicks by scroll moves
                if (!flung) {
                    startX = getX();
                }
                addAction(Actions.moveTo(MathUtils.clamp(startX, -650, 120), 657, 0.3f));
            } else {
                // Click
                if (chord != null) {
                    SoundManager soundManager = SoundManager.getInstance();
                    Settings s = Settings.getInstance();
                    // Without a guitar type in Settings, the MAIN type is used.
                    soundManager.playChord(chord, s.guitarType != null ? s.guitarType : Settings.GuitarType.MAIN);

                    Image image = layout.playButton;
                    // Pending actions on the play button are cleared so repeated taps restart the
                    // flash rather than stacking: full opacity, then a one second fade to
                    // transparent.
                    image.clearActions();
                    SequenceAction sequenceAction =
                            Actions.sequence(Actions.alpha(1),
                                    Actions.alpha(0, 1));

                    image.addAction(sequenceAction);
                }
            }

            // Cleared after every touch so the next touch starts as a tap.
            flung = false;
            panned = false;
        }
    };

    /**
     * Moves the panel with the finger and decides when a touch counts as a pan.
     */
    private InputListener dragListener = new InputListener() {
        // How far the finger has moved since it went down.
        private int dragDistance;

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            dragDistance = 0;
            // Returning true claims the touch so drag events keep arriving here.
            return true;
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            // A move of more than 5 pixels either way in all marks the gesture as a pan.
            dragDistance += Gdx.input.getDeltaX(pointer);
            // The distance is signed, so a drag out and back within 5 pixels stays a tap.
            if (Math.abs(dragDistance) > 5) {
                panned = true;
            }
            // Moves the group by this frame's horizontal delta, unclamped; touchUp clamps the
            // final position.
            addAction(Actions.moveBy(Gdx.input.getDeltaX(pointer), 0));
        }
    };
}
