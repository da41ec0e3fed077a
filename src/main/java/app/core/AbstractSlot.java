/*
 * Abstract BaseScreen subclass that adds one public SlideButton field, deck.
 */
package app.core;

public abstract class AbstractSlot extends BaseScreen {
	
	public SlideButton deck;
	
	public AbstractSlot(Game game, int uid) {
		super(game, uid);
	}

}
