/*
 * A title bar that switches between display mode, with the title shown and the edit field hidden
 * and cleared, and edit mode, with the field shown, focused and the keyboard forced up. The edit
 * button enters edit mode; pressed again, or on an editor action, it cleans up the typed name and,
 * when that is not empty, builds a ChordSet from a copy of the repository's alternateChords. The
 * set is passed to callback.onLoaded on the libgdx render thread and bound to the screen manager
 * straight away. The keyboard is then hidden and the view returns to display mode.
 */
package com.dradario.guitar.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.dradario.guitar.R;

import java.util.Vector;

import app.core.BaseScreen;
import app.core.ChordRepository;
import app.core.ChordSet;
import app.core.Tracker;
import app.core.ChordSetScreen;

/**
 * Shows 'Edit there name of your set' screen.
 */
@SuppressLint("ViewConstructor")
public class ChordSetEditView extends RelativeLayout {

	public SingleLineEditText editText;
	private TextView titleView;
	private ImageView editButton;

	/**
	 * Receives each new chord set, always on the libgdx render thread.
	 */
	BaseScreen.Listener callback;
	public Context context;
	private Tracker screenManager;


    enum Mode {
		EDIT, DISPLAY
	}

	/**
	 * Starts in DISPLAY, and the constructor also calls showDisplayMode, so the field begins
	 * hidden.
	 */
	private Mode mode = Mode.DISPLAY;

	public ChordSetEditView(Context context, BaseScreen.Listener callback, ChordSetScreen screenManager) {
		super(context);
        this.callback = callback;
        this.screenManager = screenManager;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.screen_custom, this, true);
		titleView = (TextView) this.findViewById(R.id.txt);
		editButton = (ImageView) this.findViewById(R.id.btn_edit);
		editText = (SingleLineEditText) this.findViewById(R.id.editText);
		// Gives the field a back reference so its back-key handling can return this view to
		// display mode.
		editText.setView(this);
		showDisplayMode();

		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mode == Mode.DISPLAY) {
					setEditMode();
				} else {
					// Trims the ends and turns each line break into a space: "A\r\nB" becomes "A
					// B", and a name of only whitespace becomes empty, so no set is made.
					String name = editText.getText().toString().trim().replaceAll("\\n|\\r", " ");
					if (!TextUtils.isEmpty(name)) {
                        Vector allChords = ChordRepository.getInstance().alternateChords;
                        // The new Vector copies the repository's elements, so the set's vector is
                        // separate from the repository's.
                        final Vector arr = new Vector<>(allChords);
                        final ChordSet chordSet = new ChordSet(name, arr);

						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								callback.onLoaded(chordSet);
							}
						});
                        // Runs on the UI thread right away, while onLoaded waits for the render
                        // thread, so the two can happen in either order.
                        screenManager.bind(chordSet);
					}
					ChordSetEditView.this.hideIme();
					showDisplayMode();
				}
			}
		});

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// hide keyboard
				ChordSetEditView.this.hideIme();
				String name = editText.getText().toString().trim().replaceAll("\\n|\\r", " ");
				if (!TextUtils.isEmpty(name)) {

                    Vector allChords = ChordRepository.getInstance().alternateChords;
                    final Vector arr = new Vector<>(allChords);
                    final ChordSet chordSet = new ChordSet(name, arr);
                    Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							callback.onLoaded(chordSet);
						}
					});

                    screenManager.bind(chordSet);
				}
				showDisplayMode();
				// Returning false leaves the editor action to its default handling as well.
				return false;
			}
		});
	}

	public void setTypeface(Typeface font) {
		if (font == null) {
			return;
		}
		titleView.setTypeface(font);
		editText.setTypeface(font);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// hasFocus is true while this layout or any child holds focus; otherwise each redraw
		// resets to display mode and discards typed text.
		if (hasFocus() == false) {
			showDisplayMode();
		}
	}

	private void hideIme() {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	public final void showDisplayMode() {
		this.mode = Mode.DISPLAY;

		editText.setVisibility(View.INVISIBLE);
		titleView.setVisibility(View.VISIBLE);
		// Clearing the text means a name left in the field is lost whenever display mode returns.
		editText.setText("");
		invalidate();
		requestLayout();
	}
	

	public void setEditMode() {
		this.mode = Mode.EDIT;
		titleView.setVisibility(View.INVISIBLE);
		editText.setVisibility(View.VISIBLE);
		editText.requestFocus();
		editText.setText("");
		InputMethodManager mgr = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the soft keyboard up for this view's window.
		mgr.toggleSoftInputFromWindow(this.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
	}
}
