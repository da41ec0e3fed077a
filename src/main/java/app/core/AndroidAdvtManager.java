/*
 * Passes calls on to a second AdvtManager, posting the load, show and hide calls through the held
 * Activity's runOnUiThread so they reach the delegate on the Android UI thread. Lifecycle,
 * configuration and ad-event calls pass straight through on the caller's thread. The Activity is
 * held only weakly, so once it has been collected the posted calls are dropped without error.
 * Interstitial calls also catch any Throwable and log a Flurry event instead, and the delegate
 * logs Flurry events when an AdMob banner or interstitial reports NO_FILL.
 */
package app.core;

import android.app.Activity;

import com.flurry.android.FlurryAgent;
import com.dradario.android.advt.Advt;
import com.dradario.android.advt.AdvtError;
import com.dradario.android.advt.AdvtManager;
import com.dradario.android.advt.Banner;
import com.dradario.android.advt.Interstitial;
import com.dradario.android.advt.admob.AdmobBanner;
import com.dradario.android.advt.admob.AdmobInterstitial;
import com.dradario.guitar.MainActivity;

import java.lang.ref.WeakReference;

public final class AndroidAdvtManager extends AdvtManager {
	
	/**
	 * Weak so this manager does not keep the Activity alive; each posting method reads it afresh
	 * and skips the call when it is null.
	 */
	private final WeakReference<Activity> activityRef;
	private final AdvtManager delegate;
	
	public AndroidAdvtManager(MainActivity activity) {
		if (activity == null) throw new NullPointerException("Activity can not be null");
		this.activityRef = new WeakReference<Activity>(activity);
		// Anonymous AdvtManager that keeps the base behaviour and adds only failure logging.
		this.delegate = new AdvtManager() {
			@Override
			public void onAdFailedToLoad(Advt advt, AdvtError error) {
				// Base handling runs first, so the Flurry event is an addition, not a replacement.
				super.onAdFailedToLoad(advt, error);
				// Only NO_FILL is counted; other errors, and ad types other than AdmobBanner and
				// AdmobInterstitial, log nothing.
				if (AdvtError.NO_FILL == error) {
					if (advt instanceof AdmobBanner) {
						FlurryAgent.logEvent("NO_FILL_banner");
					}
					else if (advt instanceof AdmobInterstitial) {
						FlurryAgent.logEvent("NO_FILL_interstitial");
					}
				}
			}
		};
	}
	
	@Override
	public void load(final Advt.AdvtParams advtParams) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
					delegate.load(advtParams);
			}
		};
		Activity activity = activityRef.get();
		// runOnUiThread runs the task at once when already on the UI thread and queues it
		// otherwise, so the delegate may be called before or after this method returns.
		if (activity != null) activity.runOnUiThread(runnable);
	}
	
	@Override
	public void loadBanner(final Advt.AdvtParams advtParams) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
					delegate.loadBanner(advtParams);
			}
		};
		Activity activity = activityRef.get();
		if (activity != null) activity.runOnUiThread(runnable);
	}
	
	@Override
	public void loadInterstitial(final Advt.AdvtParams advtParams) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// The delegate is called only if this class lookup succeeds; any Throwable
					// from the lookup or the load is swallowed and reported as a Flurry event, so
					// callers never see it.
					Class.forName("android.os.AsyncTask");
					delegate.loadInterstitial(advtParams);
				} catch(Throwable tr) {
					FlurryAgent.logEvent("android.os.AsyncTask  loadAd");
				}
			}
		};
		Activity activity = activityRef.get();
		if (activity != null) activity.runOnUiThread(runnable);
	}
	
	@Override
	public void onAdLoaded(Advt advt) {
		// Event callbacks go to the delegate, whose onAdFailedToLoad override adds the NO_FILL
		// logging.
		delegate.onAdLoaded(advt);
	}
	
	@Override
	public void onAdOpened(Advt advt) {
		delegate.onAdOpened(advt);
	}
	
	@Override
	public void onAdClosed(Advt advt) {
		delegate.onAdClosed(advt);
	}
	
	@Override
	public void onAdFailedToLoad(Advt advt, AdvtError error) {
		delegate.onAdFailedToLoad(advt, error);
	}

	@Override
	public void reset() {
		delegate.reset();
	}
	
	@Override
	public void showBanner() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				delegate.showBanner();
			}
		};
		Activity activity = activityRef.get();
		if (activity != null) activity.runOnUiThread(runnable);
	}
	
	@Override
	public void hideBanner() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				delegate.hideBanner();
			}
		};
		Activity activity = activityRef.get();
		if (activity != null) activity.runOnUiThread(runnable);
	}
	
	@Override
	public void showInterstitial() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Class.forName("android.os.AsyncTask");
					delegate.showInterstitial();
				} catch(Throwable tr) {
					FlurryAgent.logEvent("android.os.AsyncTask  showAd");
				}
			}
		};
		Activity activity = activityRef.get();
		if (activity != null) activity.runOnUiThread(runnable);
	}
	
	@Override
	public void resume() {
		delegate.resume();
	}
	
	@Override
	public void pause() {
		delegate.pause();
	}
	
	@Override
	public void destroy() {
		delegate.destroy();
	}
	
	@Override
	public void setBanners(Banner... banners) {
		delegate.setBanners(banners);
	}
	
	@Override
	public void setInterstitials(Interstitial... interstitials) {
		delegate.setInterstitials(interstitials);
	}
	
	@Override
	public Banner.OnSizeChangedListener getBannerSizeListener() {
		return delegate.getBannerSizeListener();
	}
	
	@Override
	public void setBannerSizeListener(Banner.OnSizeChangedListener listener) {
		delegate.setBannerSizeListener(listener);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		delegate.setEnabled(enabled);
	}
	
	@Override
	public void setBannerEnabled(boolean enabled) {
		delegate.setBannerEnabled(enabled);
	}
	
	@Override
	public void setInterstitialEnabled(boolean enabled) {
		delegate.setInterstitialEnabled(enabled);
	}
	
	@Override
	public void setLoggable(boolean b) {
		delegate.setLoggable(b);
	}
}
