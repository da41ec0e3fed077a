/*
 * A LinearLayout that inflates the screen_default layout into itself from either constructor, the
 * second of which lets it be used from XML, and keeps its context in a public field.
 */
package com.dradario.guitar.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dradario.guitar.R;

/**
 * Shows default chord set screen.
 *
 */
@SuppressLint("ViewConstructor")
public class ChordSetDefaultView extends LinearLayout {

	public Context context;

	public ChordSetDefaultView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated views become children of this layout.
		inflater.inflate(R.layout.screen_default, this, true);
	}

	public ChordSetDefaultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.screen_default, this, true);
	}
}
