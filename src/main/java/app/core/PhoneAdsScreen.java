/*
 * Phone variant of AppListPanel that adds advertising and analytics. The constructor may load a
 * promo interstitial, which showPromo and isPromoInstalled later use. Banner and full-screen ads
 * go through the advtManager of the FreePhoneActivity this panel holds. URLs opened from the panel
 * get a referrer suffix, and command 180 is also logged as an analytics event before the
 * superclass handles it.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.flurry.android.FlurryAgent;

import com.dradario.android.advt.Advt;
import com.dradario.android.advt.AdvtManager;
import com.dradario.android.advt.internal.AppPromoContent;
import com.dradario.android.advt.internal.AppPromoInterstitial;

import guitar.java.google.free.FreePhoneActivity;

public class PhoneAdsScreen extends AppListPanel {

	/**
	 * URL-encoded query parameter that openUrl appends. It starts with "&", so the incoming URL is
	 * expected to carry a query already, as market details URLs do.
	 */
	private static final String REFERRER = "&referrer=utm_source%3Dguitar_moreapps";
	
	protected AppPromoInterstitial promoInterstitial;
	
	public PhoneAdsScreen(FreePhoneActivity act) {
		super(act);
		// The promo interstitial is created only in portrait, and only when the stored "turbo"
		// value (default -1) differs from SaleChecker.deviceId(). Otherwise promoInterstitial
		// stays null, and showPromo and isPromoInstalled do nothing.
		if (Platform.isPortrait()) {
			SharedPreferences prefs = act.getSharedPreferences(act.getPackageName(), Context.MODE_PRIVATE);
			int small = prefs.getInt("turbo", -1);
			boolean turbo = small == SaleChecker.deviceId();
			if (!turbo) {
				promoInterstitial = new AppPromoInterstitial(act);
				promoInterstitial.enableTesting();
				AppPromoContent appPromo = new AppPromoContent();
				String[] keywords = { "jigsaw", "puzzle" };
				appPromo.setKeywords(keywords);
				String pkg = "com.example.puzzles";
				appPromo.setPkg(pkg);
				appPromo.setUri("market://details?id="+appPromo.getPkg());
				promoInterstitial.load(new Advt.AdvtParams().add("app_promo_content", appPromo));
			}
		}	 
	}
	
	@Override
	public void openUrl(String url) {
		url += REFERRER;
		super.openUrl(url);
	}

	@Override
	public String getRateUrl() {
		return "market://details?id=com.example.guitar";
	}

	@Override
	public String getPaidVersionUrl() {
		return "market://details?id=com.example.realguitar";
	}

	/**
	 * Command 180 with a String value posts a Flurry event named "<value>_phone" to the handler.
	 * Every command, 180 included, is then passed to super.send and its result returned.
	 */
	@Override
	public final Object send(int cmd, Object value) {
		switch (cmd) {
			case 180:
				if (value instanceof String) {
					final String val = (String) value;
					handler.post(new Runnable() {
						@Override
						public void run() {
							FlurryAgent.logEvent(val+"_phone");
						}
					});
				}
				break;
			default:
				break;
		}
		return super.send(cmd, value);
	}
	
	/**
	 * Enabling shows the banner at once and posts a banner load to the handler; disabling only
	 * hides the banner. Without an activity or a manager, neither branch does anything.
	 */
	@Override
	public final void setEnabled(boolean enabled) {
		if (enabled) {
			AdvtManager manager = activity != null ? ((FreePhoneActivity) activity).advtManager : null;
			if (manager != null) {
				manager.showBanner();
			}
			final AdvtManager loadingManager = activity != null ? ((FreePhoneActivity) activity).advtManager : null;
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (loadingManager != null)
						loadingManager.loadBanner(AdvtConfig.advtParams());
				}
			});
		} else {
			AdvtManager manager = activity != null ? ((FreePhoneActivity) activity).advtManager : null;
			if (manager != null) {
				manager.hideBanner();
			}
		}
	}

	@Override
	protected final void showInterstitial() {
		AdvtManager manager = activity != null ? ((FreePhoneActivity) activity).advtManager : null;
		if (manager != null) {
			manager.showInterstitial();
		}
	}

	@Override
	protected final void showPromo() {
		if (promoInterstitial != null) {
			promoInterstitial.show();
		}
	}
	
	/**
	 * Returns false when no promo interstitial was created; otherwise it checks whether the promo
	 * package is installed.
	 */
	@Override
	protected final boolean isPromoInstalled() {
		boolean installed = false;
		if (promoInterstitial != null) {
			String pkg = promoInterstitial.getAppPromoContent().getPkg();
			installed = DeviceUtil.isPackageInstalled(activity, pkg);
		}
		return installed;
	}
}
