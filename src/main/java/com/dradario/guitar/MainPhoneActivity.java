package com.dradario.guitar;

/**
 * Parent class for all phone activities.
 */
public abstract class MainPhoneActivity extends MainActivity {

	/**
	 * Only delegates to MainActivity; phone subclasses may still override further.
	 */
	@Override
	public void initGame() {
		super.initGame();
	}
}
