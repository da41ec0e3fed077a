/*
 * A menu entry is a scene2d group that carries an int id and a link to the panel that holds it;
 * MenuTable sets that link when it builds its rows.
 */
package app.core;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Base of the menu buttons; a touch reports the button's id to its panel's selection listener.
 */
public class MenuButton extends Group {

    /**
     * Receives the id of the touched menu button.
     */
    public interface SelectionListener {
        void onMenuSelect(int id);
    }

    public int id;

    /**
     * The panel holding this button; set by the panel.
     */
    public CompositeTrigger panel;
}
