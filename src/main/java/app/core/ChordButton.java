/*
 * Builds a scene2d Group that shows a chord as a pair of on and off images, with an optional
 * two-part name and a one-unit shadow, and toggles between them when touched. A ChordButtonBuilder
 * collects the settings, and the constructor copies them, creates the labels when both fonts are
 * given, and lays out the children only when the chord has a name. Every change of state goes
 * through setOn, which an attached ChordList can veto. A touch then may play a random chord sound
 * and pass the button to the callback.
 */
package app.core;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.Random;

public final class ChordButton extends Group {
    /**
     * Colours are fixed per instance from the phone mode at construction; each pair gives the font
     * and shadow colour for one state.
     */
    private final boolean phone = Platform.isPhoneMode();
    private final Color offColor = phone ? Color.valueOf("876d55") : Color.valueOf("5b5b5b");
    private final Color offShadowColor = phone ? Color.valueOf("f9e8d8") : Color.valueOf("f1e7e1");
    private final Color onColor = phone ? Color.valueOf("3e2c1c") : Color.valueOf("3d250e");
    private final Color onShadowColor = phone ? Color.valueOf("dac0ae") : Color.valueOf("121212");
    public final Chord chord;
    private final int chordId;
    private Image onImage;
    private Image offImage;
    private boolean playSound;
    private GroupVisitor callback;
    private Vector2 position;
    /**
     * Within this class only setOn changes this after construction, and setOn compares against it
     * before acting.
     */
    boolean selected;
    private boolean compact;
    private float rotation;
    private float scaleX;
    private float scaleY;
    private Label mainLabel;
    private Label suffixLabel;
    private Label mainShadow;
    private Label suffixShadow;
    /**
     * When set, it is asked through canChange before every change of state; when null, every
     * change is allowed.
     */
    public ChordList chordList;


    /**
     * Holds the settings the ChordButton constructor copies; fonts left null mean the button gets
     * no labels.
     */
    public final static class ChordButtonBuilder {
        final Chord chord;
        int chordId;
        final Image onImage;
        final Image offImage;
        public boolean playSound;
        public GroupVisitor callback;
        Vector2 position;
        public boolean selected;
        public boolean compact;
        public BitmapFont primaryFont;
        public BitmapFont secondaryFont;
        public float rotation;
        public float scaleX;
        public float scaleY;

        /**
         * Sets defaults of no rotation, unit scale, position at the origin and non-compact layout,
         * then rejects a null chord; the images are stored without a check.
         */
        public ChordButtonBuilder(Chord chord, Image onImage, Image offImage) {
            this.rotation = 0f;
            this.scaleX = 1f;
            this.scaleY = 1f;
            this.position = new Vector2(0.0f, 0.0f);
            this.compact = false;
            if (chord == null) {
                throw new IllegalArgumentException("You can not pass NULL refs to ChordButton.Builder constructor!");
            }
            this.chord = chord;
            // chordId is taken from the chord itself and has no constructor argument of its own.
            this.chordId = chord.id;
            this.onImage = onImage;
            this.offImage = offImage;
        }

    }

    public ChordButton(ChordButtonBuilder builder) {
        this.chord = builder.chord;
        this.chordId = builder.chordId;
        this.onImage = builder.onImage;
        this.offImage = builder.offImage;
        this.playSound = builder.playSound;
        this.callback = builder.callback;
        this.position = builder.position;
        this.selected = builder.selected;
        this.compact = builder.compact;
        this.rotation = builder.rotation;
        this.scaleX = builder.scaleX;
        this.scaleY = builder.scaleY;
        // Labels exist only if both fonts were set; one missing font leaves all four labels null,
        // and every later label step is skipped.
        if (!(builder.primaryFont == null || builder.secondaryFont == null)) {
            // A button built selected starts with the on colours, as setOn would give them.
            Color fontColor = this.selected ? this.onColor : this.offColor;
            Color shadowColor = this.selected ? this.onShadowColor : this.offShadowColor;
            Label.LabelStyle primaryOffStyle = new Label.LabelStyle(builder.primaryFont, fontColor);
            Label.LabelStyle primaryShadowStyle = new Label.LabelStyle(builder.primaryFont, shadowColor);
            Label.LabelStyle secondaryOffStyle = new Label.LabelStyle(builder.secondaryFont, fontColor);
            Label.LabelStyle secondaryShadowStyle = new Label.LabelStyle(builder.secondaryFont, shadowColor);
            this.mainLabel = new Label("", primaryOffStyle);
            this.suffixLabel = new Label("", secondaryOffStyle);
            this.mainShadow = new Label("", primaryShadowStyle);
            this.suffixShadow = new Label("", secondaryShadowStyle);
        }
        // A chord with an empty name gets no position, listener, children, scale or rotation, so
        // the button stays an empty group.
        if (!FileUtils.isEmpty(this.chord.name)) {
            setPosition(this.position.x, this.position.y);
            addListener(new InputListener() {
                @Override
                public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Toggles before the sound and callback run; if the ChordList vetoes the
                    // change, the sound and callback still happen with the state unchanged.
                    ChordButton.this.setOn(!ChordButton.this.selected);
                    if (ChordButton.this.playSound) {
                        // Plays one of three chord sounds about half of the time
                        int index;
                        if ((index = new Random().nextInt(6) + 1) < 4) {
                            SoundManager sounds = SoundManager.getInstance();
                            // index is 1, 2 or 3 here, picking one of three files from the sound
                            // manager's directory; a null from loadSound plays nothing.
                            String fileName = String.format("chord%d.ogg", index);
                            Sound sound = sounds.loadSound(sounds.soundDirectory + fileName);
                            if (sound != null) {
                                sound.play();
                            }
                        }
                    }
                    if (ChordButton.this.callback != null) {
                        ChordButton.this.callback.visit(ChordButton.this);
                    }
                    // Returning false means this listener takes no touch focus, so it gets no
                    // touchUp or touchDragged for this press.
                    return false;
                }
            });
            // Both images are children, and exactly one is visible at a time, matching selected.
            addActor(this.onImage);
            addActor(this.offImage);
            this.onImage.setVisible(this.selected);
            this.offImage.setVisible(!this.selected);
            // The on image's width is the layout width used to centre both labels.
            float width = this.onImage.getWidth();
            if (!(this.mainLabel == null || this.suffixLabel == null)) {
                float mainX;
                float mainY;
                float suffixX;
                float suffixY;
                // Each shadow is added before its label so it draws underneath.
                addActor(this.mainShadow);
                addActor(this.mainLabel);
                // Names shorter than four characters stay whole on mainLabel, and suffixLabel
                // keeps its empty text, which selects the lower mainY below.
                if (this.chord.name.length() < 4) {
                    this.mainLabel.setText(this.chord.name);
                    this.mainShadow.setText(this.chord.name);
                } else {
                    char second;
                    addActor(this.suffixShadow);
                    addActor(this.suffixLabel);
                    // The suffix starts after the first character, or after the second when that
                    // is a digit from 1 to 9 or '#': "Cmaj7" splits into "C" and "maj7", and
                    // "C#m7" into "C#" and "m7".
                    String suffix = this.chord.name.substring(((second = this.chord.name.charAt(1)) < '1' || second > '9') && second != '#' ? 1 : 2);
                    this.mainLabel.setText(FileUtils.isEmpty(suffix) ? this.chord.name : this.chord.name.substring(0, this.chord.name.length() - suffix.length()));
                    this.suffixLabel.setText(suffix);
                    this.mainShadow.setText(FileUtils.isEmpty(suffix) ? this.chord.name : this.chord.name.substring(0, this.chord.name.length() - suffix.length()));
                    this.suffixShadow.setText(suffix);
                }
                // Compact layout uses lower y values throughout; with a suffix, the main part
                // moves up to leave room for the suffix line below it.
                if (this.compact) {
                    // Centred horizontally: with an image 120 wide and a label 40 wide, mainX is
                    // (120 - 40) * 0.5 = 40.
                    mainX = (width - this.mainLabel.getPrefWidth()) * 0.5f;
                    if (FileUtils.isEmpty(this.suffixLabel.getText())) {
                        mainY = 42.0f;
                    } else {
                        mainY = 52.0f;
                    }
                    suffixX = (width - this.suffixLabel.getPrefWidth()) * 0.5f;
                        suffixY = 30.0f;
                } else {
                    mainX = (width - this.mainLabel.getPrefWidth()) * 0.5f;
                    if (FileUtils.isEmpty(this.suffixLabel.getText())) {
                        mainY = 62.0f;
                    } else {
                        mainY = 74.0f;
                    }
                    suffixX = (width - this.suffixLabel.getPrefWidth()) * 0.5f;
                        suffixY = 46.0f;
                }
                this.mainLabel.setPosition(mainX, mainY);
                this.suffixLabel.setPosition(suffixX, suffixY);
                // Shadows sit one unit right of and one unit below their labels.
                this.mainShadow.setPosition(mainX + 1.0f, mainY - 1.0f);
                this.suffixShadow.setPosition(1.0f + suffixX, suffixY - 1.0f);
            }
            setScaleX(this.scaleX);
            setScaleY(this.scaleY);
            // getWidth and getHeight are overridden to the on image's size, so the origin is its
            // centre, and scaling and rotation turn about it.
            setOrigin(getWidth() * 0.5f, getHeight() * 0.5f);
            setRotation(this.rotation);
            // selected already holds this value, so setOn's guard leaves everything as it was set
            // above.
            setOn(this.selected);
        }
    }

    /**
     * Size follows the on image rather than the bounds of the children.
     */
    @Override
    public final float getWidth() {
        return this.onImage.getWidth();
    }

    @Override
    public final float getHeight() {
        return this.onImage.getHeight();
    }

    /**
     * Does nothing when on matches the current state or when the ChordList refuses the change;
     * otherwise it flips the images and, if labels exist, recolours them through their styles.
     */
    public final void setOn(boolean on) {
        Color shadowColor = null;
        if (this.selected != on) {
            if (this.chordList == null || this.chordList.canChange(this, on)) {
                this.selected = on;
                this.onImage.setVisible(on);
                this.offImage.setVisible(!on);
                if (!(this.mainLabel == null || this.suffixLabel == null)) {
                    Color fontColor;
                    if (on) {
                        fontColor = this.onColor;
                    } else {
                        fontColor = this.offColor;
                    }
                    if (on) {
                        shadowColor = this.onShadowColor;
                    } else {
                        shadowColor = this.offShadowColor;
                    }
                    // The four styles were built as separate objects in the constructor, so
                    // setting one colour leaves the others unchanged.
                    this.mainLabel.getStyle().fontColor = fontColor;
                    this.suffixLabel.getStyle().fontColor = fontColor;
                    this.mainShadow.getStyle().fontColor = shadowColor;
                    this.suffixShadow.getStyle().fontColor = shadowColor;
                }
            }
        }
    }
}
