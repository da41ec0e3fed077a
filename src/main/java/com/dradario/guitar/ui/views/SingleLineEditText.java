/*
 * An EditText that catches the back key before the keyboard does. With an owner set, it hides the
 * keyboard and returns the owner to display mode; back is consumed whether or not an owner is set.
 */
package com.dradario.guitar.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SingleLineEditText extends EditText {

    private ChordSetEditView owner;

	public SingleLineEditText(Context context) {
		super(context);
	}

	public SingleLineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public SingleLineEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event){
		// Down and up events of back both match, so this runs for each.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			if(owner != null) {
				// hide keyboard
				try {
					InputMethodManager imm = (InputMethodManager) owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(owner.editText.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				owner.showDisplayMode();
			}
			// Consumed even without an owner, so back never reaches the keyboard or the activity
			// from here.
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}

    /**
     * Called by ChordSetEditView when it is built; until then back only gets consumed.
     */
    public void setView(ChordSetEditView chordSetEditView) {
        owner = chordSetEditView;
    }
}
