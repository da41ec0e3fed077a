/*
 * Tablet base activity that adds nothing to MainActivity; initGame is final, so subclasses cannot
 * override it.
 */
package com.dradario.guitar;

import android.os.Bundle;

/**
 * Parent class for all tablet activities.
 *
 */
public abstract class MainTabletActivity extends MainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void initGame() {
		super.initGame();

	}


}
