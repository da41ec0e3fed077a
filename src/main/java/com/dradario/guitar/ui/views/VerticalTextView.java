/*
 * Draws a TextView's text rotated so that it reads from bottom to top. onMeasure measures with the
 * two specs swapped and then swaps the result, so the view is as wide as the text is tall. onDraw
 * does not call super.onDraw; it paints the text layout itself on a rotated canvas.
 */
package com.dradario.guitar.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view whose text runs upwards, turned a quarter turn counter-clockwise. Width and height are
 * measured as for the unturned text and then swapped.
 */
public class VerticalTextView extends TextView {

	public VerticalTextView(Context context) {
		super(context);
	}

	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// For example, text that measures 120 wide and 20 tall unturned makes the view 20 wide and
		// 120 tall.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint textPaint = getPaint();
		textPaint.setColor(getCurrentTextColor());
		// Color and drawable state are copied onto the paint here because the layout draws with
		// this paint and TextView's own onDraw is not called.
		textPaint.drawableState = getDrawableState();

		canvas.save();
		// The text's top-left corner goes to the bottom-left of the view, then the text is turned.
		canvas.translate(0, getHeight());
		canvas.rotate(-90);
		// Applied after the rotation, so the left padding moves the text up the view and the top
		// padding moves it to the right.
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		if (getLayout() != null) {
			getLayout().draw(canvas);
		}
		// Undoes the translations and the rotation, so whatever else draws on this canvas
		// afterwards is not turned.
		canvas.restore();
	}
}
