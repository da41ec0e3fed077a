/*
 * Base for banner units backed by an Android View. It stores the view's last measured size and
 * reports changes to one listener. show and onLoaded wait for the next pre-draw pass to measure,
 * when layout has given the view a real width and height, while hide reports zero at once.
 * updateSize fires only when the size differs from the stored one, so passes with an unchanged
 * size stay silent.
 */
package com.dradario.android.advt;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public abstract class Banner<T extends View> extends Advt<T> {

    private OnSizeChangedListener sizeChangedListener;

    protected int width;
    protected int height;
    private UpdateSizeRunnable updateSizeRunnable = new UpdateSizeRunnable();

    public Banner(Activity activity) {
        super(activity);
    }

    @Override
    public void show() {
        // Requires that the subclass has set view, which is used here without a null check.
        view.setVisibility(View.VISIBLE);
        view.requestLayout();
        updateSizePreDraw();
    }

    public void hide() {
        view.setVisibility(View.GONE);
        view.invalidate();
        updateSize(0, 0);
    }

    @Override
    protected void onLoaded() {
        super.onLoaded();
        updateSizePreDraw();
    }

    private void updateSizePreDraw() {
        runPreDraw(view, updateSizeRunnable);
    }

    /**
     * The listener removes itself after one pass, so each call measures once; a null view skips
     * measuring.
     */
    private void runPreDraw(final View view, final Runnable runnable) {
        if (view != null) {
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if(runnable != null) runnable.run();
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }


    private void updateSize(View view) {
        if(view != null) {
            int width = view.getWidth();
            int height = view.getHeight();
            // Zero or negative dimensions, as from a view not yet laid out, are stored as 0.
            updateSize(width > 0 ? width : 0, height > 0 ? height : 0);
        }
    }

    private void updateSize(int width, int height) {
        // Example: stored 320x50 and measured 320x50 fires nothing, while hide then stores 0x0 and
        // fires it.
        if(width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            onSizeChanged(width, height);
        }
    }


    private void onSizeChanged(int width, int height) {

        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(width, height);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public OnSizeChangedListener getSizeChangedListener() {
        return sizeChangedListener;
    }

    public void setSizeChangedListener(OnSizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    public interface OnSizeChangedListener {
        public void onSizeChanged(int width, int height);
    }

    class UpdateSizeRunnable implements Runnable {
        private UpdateSizeRunnable() {
        }

        @Override
        public void run() {
            updateSize((View) getView());
        }
    }
}
