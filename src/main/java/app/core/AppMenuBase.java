/*
 * Holds the state shared by a menu of short-lived item views: a table of sound titles, the note
 * set those titles came from, a history of indices and the views currently shown. setAppSet must
 * run before showItem, because showItem reads both the titles and appSet.notes. showItem picks an
 * index, plays that title's sound, asks the subclass for a view through createItem and starts its
 * fade or timed removal. Subclasses supply setPhoneMode and createItem; setPhoneMode is called
 * from this constructor, so an override runs before the subclass's own field initializers.
 */
package app.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;

import java.util.Collections;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.Vector;

public abstract class AppMenuBase {
    public BaseScreen screen;
    protected AppSet appSet;
    protected TextureAtlas atlas;
    protected SoundManager audio;
    protected Settings settings;
    public int slotX;
    public int slotY;
    public int slotWidth;
    public int slotHeight;
    protected String[] titles;
    protected Vector<ItemView> activeItems;
    protected Vector<Integer> history;
    protected BackgroundLabel.BackgroundLabelStyle labelStyle;
    public String currentPackageId;
    public String currentTitle;

    public AppMenuBase(final BaseScreen screen, final TextureAtlas atlas, final BitmapFont bitmapFont) {
        this.screen = screen;
        this.atlas = atlas;
        this.audio = SoundManager.getInstance();
        this.settings = Settings.getInstance();
        // Fixed at 20 entries; setAppSet fills every one from appSet.notes, so a note array
        // shorter than 20 makes setAppSet throw ArrayIndexOutOfBoundsException.
        this.titles = new String[20];
        this.activeItems = new Vector<ItemView>();
        this.history = new Vector<Integer>();
        this.labelStyle = new BackgroundLabel.BackgroundLabelStyle(bitmapFont, Color.WHITE, Color.CLEAR);
        this.setPhoneMode(Platform.isPhoneMode());
    }

    public final void showItem(final int n, final int n2, final boolean keepHistory) {
        int index = n2;
        // Index zero with history kept means "reuse the highest stored index": history [3, 7, 5]
        // gives 7, an empty history gives 0. Only the title, package id and sound use this
        // substitute; createItem below still receives n2.
        if (n2 == 0 && keepHistory) {
            index = this.lastHistoryIndex();
        }
        this.currentTitle = this.titles[index];
        this.currentPackageId = this.appSet.notes[index];
        // Falls back to the MAIN guitar type when the settings hold none.
        this.audio.playSound(this.currentTitle, settings.guitarType != null ? settings.guitarType : Settings.GuitarType.MAIN);
        // currentPackageId must already be set here, because the ItemView constructor reads it for
        // its label.
        final ItemView item = this.createItem(n2, n);
        item.playAnimation(this.settings.animationEnabled);
        if (this.activeItems != null) {
            this.activeItems.add(item);
        }
        // Without history the lists are cleared after the new item was added, so activeItems ends
        // up empty either way.
        if (!keepHistory) {
            this.history.removeAllElements();
            this.activeItems.removeAllElements();
        }
    }

    /**
     * Region name is the first character of s, with "_l" added when n is 0: "Am" with n 0 gives
     * "A_l", otherwise "A". An empty s throws StringIndexOutOfBoundsException.
     */
    public final TextureAtlas.AtlasRegion findIconRegion(final int n, final String s) {
        final String letter = s.substring(0, 1);
        String regionName;
        if (n == 0) {
            regionName = letter + "_l";
        }
        else {
            regionName = letter;
        }
        return this.atlas.findRegion(regionName);
    }

    private int lastHistoryIndex() {
        try {
            // Collections.max throws NoSuchElementException on an empty collection, which is
            // turned into index 0.
            return Collections.max(this.history);
        }
        catch (NoSuchElementException ex) {
            return 0;
        }
    }

    public final void setAppSet(final AppSet appSet) {
        this.appSet = appSet;
        final HashMap<String, String> soundFiles = ChordRepository.getInstance().soundFiles;
        for (int i = 0; i < this.titles.length; ++i) {
            // A note with no entry in the sound file map leaves a null title.
            this.titles[i] = soundFiles.get(this.appSet.notes[i]);
        }
    }

    public final void addHistory(final int n) {
        this.history.add(n);
    }

    public final void removeHistory(final int n) {
        // The Object cast selects remove(Object) over remove(int index); each call drops one
        // occurrence, so the loop removes every copy of n.
        while (this.history.remove((Object) n)) {
        }
    }

    public abstract void setPhoneMode(final boolean phone);

    protected abstract ItemView createItem(final int count, final int iconNumber);

    /**
     * Untouchable image whose label text is taken from the menu's currentPackageId at construction
     * time, so that field must be set first.
     */
    public abstract class ItemView extends Image implements Pool.Poolable
    {
        public BackgroundLabel label;
        public int slot;
        protected final Action hideAction;

        public ItemView() {
            // Returning true ends the action after its first act, so onHidden runs once, at the
            // point the sequence reaches it.
            this.hideAction = new Action() {
                @Override
                public final boolean act(final float delta) {
                    ItemView.this.onHidden();
                    return true;
                }
            };
            this.label = new BackgroundLabel(AppMenuBase.this.currentPackageId, AppMenuBase.this.labelStyle);
            this.setTouchable(Touchable.disabled);
        }

        public void playAnimation(final boolean animate) {
            // Clears earlier animations so a replayed item does not run two sequences at once.
            this.stopAnimations();
            if (animate) {
                // Animated: fade in over 0.15 s and out over 0.45 s, then onHidden; the actor
                // stays on the stage at alpha 0. The label fades with the same timing but gets no
                // hide step.
                this.addAction(Actions.sequence(Actions.alpha(1.0f, 0.15f), Actions.alpha(0.0f, 0.45f), this.hideAction));
                this.label.addAction(Actions.sequence(Actions.alpha(1.0f, 0.15f), Actions.alpha(0.0f, 0.45f)));
                return;
            }
            // Not animated: shown at full alpha for 0.6 s, matching the animated length, then
            // removed from its parent before onHidden runs.
            this.addAction(Actions.sequence(Actions.alpha(1.0f), Actions.delay(0.6f), Actions.removeActor(), this.hideAction));
            this.label.addAction(Actions.sequence(Actions.alpha(1.0f), Actions.delay(0.6f), Actions.removeActor()));
        }

        @Override
        public void reset() {
        }

        public void setLabelText(final String text) {
            this.label.setText(text);
        }

        protected abstract void stopAnimations();

        protected void onHidden() {
        }

        public void setSlot(final int slot) {
            this.slot = slot;
        }
    }
}
