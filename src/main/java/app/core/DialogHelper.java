/*
 * Shows a two-button message dialog from a DialogParams bundle, choosing between a system
 * AlertDialog and a custom Dialog inflated from R.layout.dialog_tablet. The system dialog is used
 * when Platform.isTabletDevice() is true or the given screen's id is Selection.SLOT_6; otherwise
 * the custom layout is filled with the title, message and button texts. Both variants route
 * positive and negative clicks to the same DialogInterface.OnClickListener, which tells them apart
 * by its which argument, and both apply the given typeface to their texts.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.guitar.R;
import com.dradario.guitar.ui.views.VerticalTextView;
import com.dradario.guitar.utils.CustomTypefaceSpan;

public final class DialogHelper {
	
	/**
	 * Adapts a view click to DialogInterface.OnClickListener for the custom layout, passing its
	 * dialog and fixed button constant; a null listener makes the click a no-op, and the dialog is
	 * not dismissed here.
	 */
	static final class ButtonClickListener implements Button.OnClickListener {
		
		final Dialog dialog;
		final int which;
		final DialogInterface.OnClickListener listener;
		
		ButtonClickListener(Dialog dialog, int which, DialogInterface.OnClickListener listener) {
			this.dialog = dialog;
			this.which = which;
			this.listener = listener;
		}
		
		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onClick(dialog, which);
			}
		}
	}
	
	public static final class DialogParams {
		
		public Activity activity;
		public BaseScreen screen;
		public DialogInterface.OnClickListener listener;
		public String title;
		public String message;
		public String positiveText;
		public String negativeText;
		public Typeface typeface;
	}
	
	public static Dialog show(DialogParams dialogParams) {
		// A null screen counts as not SLOT_6.
		boolean useSystemDialog = Platform.isTabletDevice() || (dialogParams.screen != null &&
												 BaseScreen.Selection.SLOT_6 == dialogParams.screen.screenId);
		Dialog dialog;
		if (useSystemDialog) {
			AlertDialog.Builder builder = new AlertDialog.Builder(dialogParams.activity);
			builder.setMessage(dialogParams.message)
				   .setPositiveButton(dialogParams.positiveText, dialogParams.listener)
				   .setNegativeButton(dialogParams.negativeText, dialogParams.listener);
			// TextUtils.isEmpty treats null as empty, so a null or empty title leaves the dialog
			// without one.
			if (!TextUtils.isEmpty(dialogParams.title)) {
				SpannableStringBuilder ssb = new SpannableStringBuilder(dialogParams.title);
				ssb.setSpan(new CustomTypefaceSpan("", dialogParams.typeface), 0, dialogParams.title.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				builder.setTitle(ssb);
			}
			// builder.show() creates and shows the dialog, so its button and message views exist
			// for applyTypeface to find.
			dialog = builder.show();
			applyTypeface((AlertDialog) dialog, dialogParams.typeface);
		} else {
			dialog = new Dialog(dialogParams.activity);
			
			// Must precede setContentView, since Android rejects window features requested after
			// content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_tablet);
			dialog.setCanceledOnTouchOutside(false);
			
			if (!TextUtils.isEmpty(dialogParams.title)) {
				TextView textView = (TextView) dialog.findViewById(R.id.dialogTitle);
				textView.setVisibility(View.VISIBLE);
				textView.setText(dialogParams.title);
				textView.setTypeface(dialogParams.typeface);
			}
			TextView textViewMessage = (TextView) dialog.findViewById(R.id.dialogMsg);
			textViewMessage.setText(dialogParams.message);
			textViewMessage.setTypeface(dialogParams.typeface);
			
			// bottomLeft acts as the positive button and bottomRight as the negative; each holds
			// its own GuitarText label.
			LinearLayout positiveBtn = (LinearLayout) dialog.findViewById(R.id.bottomLeft);
			positiveBtn.setOnClickListener(new ButtonClickListener(dialog, DialogInterface.BUTTON_POSITIVE,
				dialogParams.listener));
			VerticalTextView positiveText = (VerticalTextView) positiveBtn.findViewById(R.id.GuitarText);
			positiveText.setText(dialogParams.positiveText);
			positiveText.setTypeface(dialogParams.typeface);
			
			LinearLayout negativeBtn = (LinearLayout) dialog.findViewById(R.id.bottomRight);
			negativeBtn.setOnClickListener(new ButtonClickListener(dialog, DialogInterface.BUTTON_NEGATIVE,
				dialogParams.listener));
			VerticalTextView negativeText = (VerticalTextView) negativeBtn.findViewById(R.id.GuitarText);
			negativeText.setText(dialogParams.negativeText);
			negativeText.setTypeface(dialogParams.typeface);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	/**
	 * button1, button2 and button3 are the platform's positive, negative and neutral button ids;
	 * each view found gets the typeface when one is given and a 20sp size regardless, and missing
	 * views are skipped.
	 */
	private static void applyTypeface(AlertDialog dialog, Typeface typeface) {
		if (dialog != null){
			Button btn = (Button) dialog.findViewById(android.R.id.button1);
			if (btn != null){
				if (typeface != null)
					btn.setTypeface(typeface);
				btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			}
			btn = (Button) dialog.findViewById(android.R.id.button2);
			if (btn != null){
				if (typeface != null)
					btn.setTypeface(typeface);
				btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			}
			btn = (Button) dialog.findViewById(android.R.id.button3);
			if (btn != null){
				if (typeface != null)
					btn.setTypeface(typeface);
				btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			}
			TextView text = (TextView) dialog.findViewById(android.R.id.message);
			if (text != null){
				if (typeface != null)
					text.setTypeface(typeface);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			}
		}
	}
}
