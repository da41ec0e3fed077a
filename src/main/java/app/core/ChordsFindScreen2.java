package app.core;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;

public final class ChordsFindScreen2 extends ChordFindScreen {
	
	public ChordsFindScreen2(Game g) {
		super(g);
	}
	
	@Override
	public final void resume() {
		super.resume();
		// Runs after super.resume(), so the ad banner stays off on this screen whatever the base
		// resume set.
		game.getTracker().setEnabled(false);
	}
	
	@Override
	protected final void initStage() {
		background = AssetLoader.loadEtc1Texture("gfx\\tablet\\chords_find\\bg.etc1");
		
		// Positions set below are applied after the base setup, so they take effect over any
		// chosen there.
		super.initStage();
		
		fireBoard.setX(370);
		backButton.setPosition(1120, Game.designHeight * .5f + 10);
		noteToggleButton.setPosition(1120, Game.designHeight * .5f - noteToggleButton.getHeight() - 10);
		addChordButton.setPosition(1120, 50);
		// Placed relative to backButton, so backButton must be positioned first.
		playButton.setPosition(1120, backButton.getY() + backButton.getHeight() + 20);
		
		// Centres the panel under the fret board; depends on its X from the setX above.
		notFoundPanel.setPosition(fireBoard.getX() + (fireBoard.getWidth() - notFoundPanel.getWidth()) * 0.5f, 20);
	}
	
	@Override
	public final void hide() {
		AssetLoader loader = AssetLoader.getInstance();
		if (loader.assets.isLoaded("gfx/tablet/chords_find/chords_find.pack"))
			loader.assets.unload("gfx/tablet/chords_find/chords_find.pack");
		
		if (background != null)
			background.dispose();
		
		super.hide();
	}
	
	@Override
	public final boolean keyDown(int keycode) {
		// Both keys lead to ChordsScreen2, the same target as getNextScreen().
		switch (keycode) {
		case Keys.BACK:
			transitionTo(new ChordsScreen2(game));
			return true;
			
		case Keys.NUMPAD_1:
			transitionTo(new ChordsScreen2(game));
			return true;
		}
		
		return super.keyDown(keycode);
	}
	
	@Override
	protected final AbstractSlot getNextScreen() {
		return new ChordsScreen2(game);
	}
}
