/*
 * Wraps a Google Mobile Ads InterstitialAd behind the library's Interstitial type. loadAd ignores
 * the params and always sends an empty request. show displays the ad only when the SDK reports it
 * as loaded. isLoaded polls the SDK and caches the answer in the inherited field. setAdvtListener
 * relays SDK callbacks to the base class hooks, as the banner does.
 */
package com.dradario.android.advt.admob;

import android.app.Activity;
import android.util.Log;

import com.dradario.android.advt.Advt;
import com.dradario.android.advt.AdvtListener;
import com.dradario.android.advt.Interstitial;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class AdmobInterstitial extends Interstitial<com.google.android.gms.ads.InterstitialAd> {

	public AdmobInterstitial(Activity activity) {
		super(activity);
		view = new com.google.android.gms.ads.InterstitialAd(activity);
	}

	@Override
	public void setPublisherId(String publisherId) {
		view.setAdUnitId(publisherId);
	}

	@Override
	public void show() {
		// isLoaded() queries the SDK on each call, so show does nothing until the ad has finished
		// loading.
		if (isLoaded()) {
			view.show();
		}
	}

	@Override
	protected void loadAd(Advt.AdvtParams params) {
		if (testingEnabled) {
			Log.d("Ads", getClass().getSimpleName() + " load(params) is not implemented. Loading without params... load(null)");
		}
		// Unlike the banner, the params are not passed to AdmobUtil.getRequest, so the request
		// carries no network extras.
		view.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public boolean isLoaded() {
		// The assignment refreshes the inherited isLoaded field with the SDK's current state
		// before returning it.
		return isLoaded = view.isLoaded();
	}

	@Override
	public void setAdvtListener(AdvtListener listener) {
		super.setAdvtListener(listener);
		view.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				AdmobInterstitial.this.onLoaded();
			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				AdmobInterstitial.this.onFailedToLoad(AdmobUtil.getError(i));
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				AdmobInterstitial.this.onOpened();
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				AdmobInterstitial.this.onClosed();
			}
		});
	}
}
