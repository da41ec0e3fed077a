// Stand-in for Play services' AdMob AdView (the ad service is not here). A load fills the view with
// a plain placeholder banner, as high as its AdSize gives, and reports onAdLoaded on the main
// thread; like the real view it refuses to load without an ad unit id or a size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        if (this.adSize != null) {
            throw new IllegalStateException("The ad size can only be set once on AdView.");
        }
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
        }
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request is never read and every load succeeds, so onAdFailedToLoad never fires, unlike
     * the real view.
     */
    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                removeAllViews();
                TextView banner = new TextView(getContext());
                banner.setText("Ad");
                banner.setTextColor(Color.BLACK);
                banner.setBackgroundColor(Color.rgb(255, 214, 102));
                banner.setGravity(Gravity.CENTER);
                addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(getContext())));
                if (adListener != null) adListener.onAdLoaded();
            }
        });
    }

    /**
     * Does nothing here, like resume; the real view pauses and resumes its ad's processing.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
