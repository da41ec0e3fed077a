/*
 * Builds a button from an atlas image with a text label on top, placed in a child group the size
 * of the image, so width and height always report the image size. The caption comes from count
 * through refreshCount or is set directly. setLabel turns a sound file name into a display name
 * stored in label.
 */
package app.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class CounterButton extends Group {

    public static final class Kind {
        public static final int ONE = 1;
        public static final int TWO = 2;
        public static final int THREE = 3;
    }

    private int index;
    private int level;
    private Image image;
    private Label labelActor;
    public int count;
    public String label;
    Group textGroup;
    boolean rotated;
    public CounterButton(
            float x,
            float y,
            TextureAtlas.AtlasRegion region,
            BitmapFont textFont
    ) {
        Image image = new Image(region);
        Label text = new Label(
                "",
                new Label.LabelStyle(textFont, new Color(Color.WHITE))
        );
        Group textGroup = new Group();
        textGroup.addActor(text);
        float w = image.getWidth();
        float h = image.getHeight();
        textGroup.setSize(w, h);
        addActor(image);
        addActor(textGroup);
        setPosition(x, y);
        if (rotated) {
            textGroup.setRotation(90f);
        }
        this.image = image;
        labelActor = text;
        this.textGroup = textGroup;
    }

    /**
     * A count of 0 or below shows no caption; a count of 3 shows "3".
     */
    public final void refreshCount() {
        if (count > 0) {
            setCaption(count + "");
        }else {
            setCaption("");
        }
    }

    public final void setCaption(String textCaption) {
        labelActor.setText(textCaption);
        // Centering the origin makes a rotation of textGroup turn the text around the middle of
        // the image.
        textGroup.setOrigin(textGroup.getWidth() * 0.5f, textGroup.getHeight() * 0.5f);
        // x centers the text by its preferred width, so an image 100 wide with text 30 wide gives
        // x = 35; y puts the label's origin at half the image height.
        labelActor.setPosition(
                getWidth() * 0.5f - labelActor.getPrefWidth() * 0.5f,
                getHeight() * 0.5f
        );
    }

    @Override
    public float getWidth() {
        return image.getWidth();
    }

    @Override
    public float getHeight() {
        return image.getHeight();
    }

    public int getIndex() {
        return index;
    }

    /**
     * When FileUtils.isEmpty reports the name empty, label keeps its previous value.
     */
    public final void setLabel(String soundName) {
        if (FileUtils.isEmpty(soundName)) {
            return;
        }
        // Everything from the first ".ogg" on is dropped, so "strum.ogg" becomes "strum".
        if (soundName.contains(".ogg")) {
            soundName = soundName.substring(0, soundName.indexOf(".ogg"));
        }
        // Only the first character is upper-cased: "strum" gives "Strum" and a one-character name
        // such as "a" gives "A".
        label = (soundName.length() > 1 ? soundName.substring(0, 1).toUpperCase() + soundName.substring(1, soundName.length()) : soundName.toUpperCase());
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int value) {
        this.level = value;
    }
}
