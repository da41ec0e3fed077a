/*
 * Tablet activity of the free ukulele build, built on the free guitar tablet activity: it supplies
 * TabletMoreAppsPage as the screen, sets web mode in portrait, stubs out the API client and app
 * index hooks, and in onSetupComplete creates an AppRelated banner, an AdMob banner and an AdMob
 * interstitial, adds the banner views to rootLayout and, when advtManager is present, hands them
 * over and starts loading.
 */
package ukulele.java.google.free;

import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.dradario.android.advt.Banner;
import com.dradario.android.advt.admob.AdmobBanner;
import com.dradario.android.advt.admob.AdmobInterstitial;
import com.dradario.android.advt.apprelated.ApprelatedBanner;

import app.core.AdvtConfig;
import app.core.ChordSetScreen;
import app.core.Display;
import app.core.Platform;
import app.core.SaleChecker;
import app.core.TabletMoreAppsPage;

/**
 * Tablet variant with the same ad setup as the phone activity. Here the banners sit at the top,
 * logging is off and the platform is marked as a tablet device.
 */
public class FreeTabletActivity extends guitar.java.google.free.FreeTabletActivity
{
	@Override
	protected final ChordSetScreen createScreenManager() 
	{
		return new TabletMoreAppsPage(this);
	}
	

    @Override
    protected final void initPlatformServices() 
    { 
        Platform.currentMode = Platform.ModeKind.MODE_WEB;
    	Platform.currentOrientation = Platform.OrientationKind.ORIENTATION_PORTRAIT;
        // Unlike the phone activity, the tablet starts with Platform.tabletDevice set.
        Platform.tabletDevice = true; 
    }
    
    /**
     * Empty overrides replace the parent's API client and app indexing steps.
     */
    @Override
    protected final void initApiClient() {}
    
    @Override
    protected final void reportAppIndexView() {}
    
    @Override
    protected final void reportAppIndexViewEnd() {}

	@Override
	protected final void onSetupComplete() 
	{
		final ApprelatedBanner appRelated = new ApprelatedBanner(this);
        appRelated.setPublisherId("YOUR_APPRELATED_PUBLISHER_ID");
        
        final AdmobBanner admobBanner = new AdmobBanner(this);
    	admobBanner.setPublisherId(getString(R.string.admob_banner_unit_id));
    	admobBanner.setDefault(true);
    	
    	final AdmobInterstitial admobInterstitial = new AdmobInterstitial(this);
    	admobInterstitial.setPublisherId(getString(R.string.admob_interstitial_unit_id));
        admobInterstitial.setDefault(true);
        
        // Both banner views reuse these params, spanning full width and centered at the top of
        // rootLayout; appRelated is added last, so it is drawn over admobBanner.
        final LayoutParams params = new LayoutParams(
        		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        rootLayout.addView(admobBanner.getView(), params);
        rootLayout.addView(appRelated.getView(), params);
        
        if (advtManager != null) {
        	
        	// Ads stay off when the stored "turbo" value matches this device.
        	boolean turbo = getSharedPreferences(getPackageName(), 0).getInt(
        			"turbo", -1) == SaleChecker.deviceId();
        	// A missing key gives -1, so ads are disabled then only if SaleChecker.deviceId()
        	// returns -1 too.
        	advtManager.setEnabled(!turbo);
        	advtManager.setBanners(appRelated, admobBanner);
        	advtManager.setInterstitials(admobInterstitial);
    		// Banner height changes reach Display.setBannerHeight; width is dropped.
    		advtManager.setBannerSizeListener(new Banner.OnSizeChangedListener() {
    			
    			@Override
    			public final void onSizeChanged(int width, int height) {
    				Display.setBannerHeight(height);
    			}
			});
    		// load runs only after the banners, the interstitial and the size listener are
    		// registered with advtManager.
    		advtManager.load(AdvtConfig.advtParams());
    		advtManager.setLoggable(false);
    	}
	}
}
