/*
 * Wraps a Google Mobile Ads AdView behind the library's Banner type. The constructors create the
 * view with a size that AdmobUtil maps from AdvtSize, and loadAd sends an AdRequest built from the
 * caller's params. Pause, resume and destroy are passed straight to the view. setAdvtListener
 * installs an SDK listener that relays its callbacks to the base class hooks, and onLoaded and
 * onFailedToLoad also keep the isLoaded field in step.
 */
package com.dradario.android.advt.admob;

import android.app.Activity;

import com.dradario.android.advt.Advt;
import com.dradario.android.advt.AdvtError;
import com.dradario.android.advt.AdvtListener;
import com.dradario.android.advt.AdvtSize;
import com.dradario.android.advt.Banner;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class AdmobBanner extends Banner<com.google.android.gms.ads.AdView> {

	public AdmobBanner(Activity activity) {
		this(activity, AdvtSize.AUTO);
	}

	public AdmobBanner(Activity activity, AdvtSize size) {
		// getSize returns SMART_BANNER only for AUTO, PORTRAIT_FULL_WIDTH and
		// LANDSCAPE_FULL_WIDTH, and returns null for any other constant.
		this(activity, AdmobUtil.getSize(size));
	}

	public AdmobBanner(Activity activity, AdSize adSize) {
		super(activity);
		view = new com.google.android.gms.ads.AdView(activity);
		view.setAdSize(adSize);
	}

	@Override
	protected void loadAd(Advt.AdvtParams params) {
		AdRequest request = AdmobUtil.getRequest(params);
		view.loadAd(request);
	}

	@Override
	public void setPublisherId(String publisherId) {
		view.setAdUnitId(publisherId);

	}

	@Override
	public void pause() {
		view.pause();
	}

	@Override
	public void resume() {
		view.resume();
	}

	@Override
	public void destroy() {
         view.destroy();
	}

	@Override
	public void setAdvtListener(AdvtListener listener) {
		super.setAdvtListener(listener);
		// The SDK listener is attached only here, so loaded, failed, opened and closed events, and
		// the isLoaded updates below, reach this object only after setAdvtListener has been
		// called.
		view.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				AdmobBanner.this.onLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// The SDK's integer code becomes an AdvtError, and any unmatched code becomes
				// UNKNOWN_ERROR.
				AdmobBanner.this.onFailedToLoad(AdmobUtil.getError(errorCode));
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				AdmobBanner.this.onOpened();
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				AdmobBanner.this.onClosed();
			}
		});
	}

	@Override
	protected void onLoaded() {
		super.onLoaded();
		isLoaded = true;
	}

	@Override
	protected void onFailedToLoad(AdvtError error) {
		super.onFailedToLoad(error);
		isLoaded = false;
	}
}
