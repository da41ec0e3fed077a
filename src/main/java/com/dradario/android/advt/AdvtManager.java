/*
 * Keeps one current index into each of two arrays, banners and interstitials, and attaches its own
 * listener to the unit at that index before each load. Failures advance the index and retry. A
 * loaded banner is shown if wanted and then measured. Loads, failures and interstitial closes are
 * then passed to this object's own callbacks. Nothing loads until setBanners or setInterstitials
 * supplies units, and the show methods act on the unit at the current index.
 */
package com.dradario.android.advt;

import android.graphics.Point;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Rotates through banner and interstitial units. A failing non-default unit moves the index to the
 * next unit and loads it, while a default unit, or the end of a pass over all units, stops the
 * rotation. Unit events are forwarded to
 * this manager's own callbacks.
 */
public class AdvtManager extends AdvtListener {

    /**
     * Receives banner width and height in pixels: measured sizes only while the banner is wanted
     * visible, and 0x0 from hideBanner.
     */
    private Banner.OnSizeChangedListener bannerSizeListener;

    private final AtomicInteger bannerIndex = new AtomicInteger(0);
    private final AtomicInteger interstitialIndex = new AtomicInteger(0);

    private Banner[] banners;
    private Interstitial[] interstitials;

    private boolean bannerEnable = true;
    private boolean interstitialEnable = true;

    /**
     * Whether the caller wants the banner shown; a banner that loads while this is true is shown
     * at once.
     */
    private boolean bannerVisible;

    /**
     * Last size stored by updateBannerSize, replayed to the size listener by showBanner.
     */
    private final Point bannerSize = new Point(0, 0);

    public void load(final Advt.AdvtParams params) {


        loadBanner(params);
        loadInterstitial(params);
    }

    public void loadBanner(final Advt.AdvtParams params) {
        if (!bannerEnable || banners == null || banners.length == 0) return;
        // The unit is captured here, so its callbacks still refer to it after the index has moved
        // on.
        final Advt banner = banners[bannerIndex.get()];
        banner.setAdvtListener(new AdvtListener() {
            @Override
            public void onAdLoaded(final Advt advt) {
                super.onAdLoaded(advt);
                if (bannerVisible) {
                    showBanner();
                }
                final View view = getBannerView(banner);
                // Measuring waits for the next pre-draw pass, after layout, because width and
                // height read now could still be zero.
                runPreDraw(view, new Runnable() {
                    @Override
                    public void run() {
                        updateBannerSize(view, bannerSizeListener);
                    }
                });
                AdvtManager.this.onAdLoaded(advt);
            }

            @Override
            public void onAdFailedToLoad(Advt advt, AdvtError advtError) {
                super.onAdFailedToLoad(advt, advtError);
                // Rotation goes on for as long as failures come from non-default units, and stops
                // when a pass over all units wraps back to the first.
                if (!banner.isDefault()) {
                    // With three banners, a failure at index 0 moves to 1 and loads banner 1; if
                    // that unit fails at index 2, the index wraps to 0 and no further load starts.
                    bannerIndex.set(nextAdvtIndex(bannerIndex.get(), banners.length));
                    if (bannerIndex.get() != 0) loadBanner(params);
                }
                // Re-measures the failed unit's view so the stored size matches it; a view that
                // has not been laid out is stored as 0x0.
                updateBannerSize(getBannerView(banner), bannerSizeListener);
                AdvtManager.this.onAdFailedToLoad(advt, advtError);
            }
        });
        banner.load(params);
    }

    private View getBannerView(Advt advt) {
        if (advt instanceof Banner) {
            return (View) ((Banner) advt).getView();
        }
        return null;
    }

    /**
     * A zero or negative dimension zeroes both, so 320x0 is stored as 0x0. A null view leaves the
     * stored size as it was.
     */
    private void updateBannerSize(View view, Banner.OnSizeChangedListener listener) {
        if (view != null) {
            int width = view.getWidth();
            int height = view.getHeight();
            if(width <= 0 || height <= 0) {
                width = 0;
                height = 0;
            }
            if (bannerVisible && listener != null) {
                listener.onSizeChanged(width, height);
            }
            bannerSize.set(width, height);
        }
    }

    public void loadInterstitial(final Advt.AdvtParams params) {
        if(!interstitialEnable || interstitials == null || interstitials.length == 0) return;
        final Advt banner = interstitials[interstitialIndex.get()];
        banner.setAdvtListener(new AdvtListener() {
            @Override
            public void onAdLoaded(Advt advt) {
                // Skips the base logging and goes straight to this manager's onAdLoaded.
                AdvtManager.this.onAdLoaded(advt);
            }

            @Override
            public void onAdFailedToLoad(Advt advt, AdvtError advtError) {
                super.onAdFailedToLoad(advt, advtError);

                // Same rotation as for banners: a failing non-default unit advances the index, and
                // a wrap to 0 ends the pass.
                if (!banner.isDefault()) {
                    interstitialIndex.set(nextAdvtIndex(interstitialIndex.get(), interstitials.length));
                    if (interstitialIndex.get() != 0) loadInterstitial(params);
                }

                AdvtManager.this.onAdFailedToLoad(advt, advtError);
            }

            @Override
            public void onAdClosed(Advt advt) {
                // Closing starts a new load of the unit at the current index, so one can be ready
                // for the next showInterstitial.
                loadInterstitial(params);
                AdvtManager.this.onAdClosed(advt);
            }
        });
        banner.load(params);
    }

    private void runPreDraw(final View view, final Runnable runnable) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if(runnable != null) runnable.run();
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * Example: nextAdvtIndex(1, 3) gives 2, and nextAdvtIndex(2, 3) wraps to 0.
     */
    private int nextAdvtIndex(int index, int maxIndex) {
        index++;
        if(index < maxIndex) return index;
        return 0;
    }

    public void reset() {
        bannerIndex.set(0);
        interstitialIndex.set(0);
    }

    public void showBanner() {
        // The request is stored before the enabled checks, so it still applies to a banner that
        // loads later.
        bannerVisible = true;
        if (!bannerEnable || banners == null) return;
        int showBannerIndex = bannerIndex.get();
        Advt showBanner = banners[showBannerIndex];
        for (int i = 0; i < banners.length; i++) {
            if (showBannerIndex != i) {
                banners[i].hide();
            }
        }
        if (showBanner != null) {
            showBanner.show();
        }
        // Replays the last stored size, which is 0x0 until a banner has been measured.
        if (bannerSizeListener != null) {
            bannerSizeListener.onSizeChanged(bannerSize.x, bannerSize.y);
        }
    }

    public void hideBanner() {
        bannerVisible = false;
        if (banners != null) {
            for (Banner banner : banners) {
                banner.hide();
            }
        }
        if (bannerSizeListener != null) {
            bannerSizeListener.onSizeChanged(0, 0);
        }
    }

    public void showInterstitial() {
        if(!interstitialEnable || interstitials == null) return;
        Advt showInterstital = interstitials[interstitialIndex.get()];
        if (showInterstital != null) {
            showInterstital.show();
        }
    }


    public void resume() {
        if (banners != null) {
            for (Banner banner : banners) {
                banner.resume();
            }
        }
        if (interstitials != null) {
            for (Interstitial interstitial : interstitials) {
                interstitial.resume();
            }
        }

    }

    public void pause() {
        if (banners != null) {
            for (Banner banner : banners) {
                banner.pause();
            }
        }
        if (interstitials != null) {
            for (Interstitial interstitial : interstitials) {
                interstitial.pause();
            }
        }
    }

    public void destroy() {
        if (banners != null) {
            for (Banner banner : banners) {
                banner.destroy();
            }
        }
        if (interstitials != null) {
            for (Interstitial interstitial : interstitials) {
                interstitial.destroy();
            }
        }
    }

    public void setBanners(Banner... banners) {
        // A null or empty argument turns banners off; setBannerEnabled(true) turns them back on.
        if (banners == null || banners.length == 0) bannerEnable = false;
        else this.banners = Arrays.copyOf(banners, banners.length);
        bannerIndex.set(0);
    }

    public void setInterstitials(Interstitial... interstitials) {
        if (interstitials == null || interstitials.length == 0) interstitialEnable = false;
        else this.interstitials = Arrays.copyOf(interstitials, interstitials.length);
        interstitialIndex.set(0);
    }

    public Banner.OnSizeChangedListener getBannerSizeListener() {
        return bannerSizeListener;
    }

    public void setBannerSizeListener(Banner.OnSizeChangedListener bannerSizeListener) {
        this.bannerSizeListener = bannerSizeListener;
    }

    /**
     * Turning both kinds off stops new loads and shows but leaves units that are already loaded as
     * they are.
     */
    public void setEnabled(boolean enabled) {
        bannerEnable = enabled;
        interstitialEnable = enabled;
    }

    public void setBannerEnabled(boolean enabled) {
        bannerEnable = enabled;
    }

    public void setInterstitialEnabled(boolean enabled) {
        interstitialEnable = enabled;
    }
}
