/*
 * Phone activity of the free ukulele build, built on the free guitar phone activity: its overrides
 * supply PhoneMoreAppsPage as the screen, set portrait, non-tablet web mode, turn the API client
 * and app index hooks into no-ops, and wire ads once setup completes. onSetupComplete builds two
 * banners and an interstitial, docks the banner views in rootLayout, then, if advtManager exists,
 * registers them and starts loading.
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
import app.core.PhoneMoreAppsPage;
import app.core.SaleChecker;

public class FreePhoneActivity extends guitar.java.google.free.FreePhoneActivity
{
	@Override
	protected final ChordSetScreen createScreenManager() 
	{
		return new PhoneMoreAppsPage(this);
	}
	
    
    @Override
    protected final void initPlatformServices() 
    { 
        // The phone starts in web mode, in portrait, and not as a tablet device.
        Platform.currentMode = Platform.ModeKind.MODE_WEB;
    	Platform.currentOrientation = Platform.OrientationKind.ORIENTATION_PORTRAIT;
    	Platform.tabletDevice = false; 
    }
    
    /**
     * These empty overrides replace the parent's API client and app indexing steps, so nothing
     * runs there.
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
        
        // One params object serves both banner views, so each spans the full width at the bottom
        // center of rootLayout; appRelated is added last, so it is drawn over admobBanner.
        final LayoutParams params = new LayoutParams(
        		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        rootLayout.addView(admobBanner.getView(), params);
        rootLayout.addView(appRelated.getView(), params);
        
        if (advtManager != null) {
        	
        	// Ads stay off when the stored "turbo" value matches this device.
        	boolean turbo = getSharedPreferences(getPackageName(), 0).getInt(
        			"turbo", -1) == SaleChecker.deviceId();
        	// getInt falls back to -1, so a missing key switches ads off only if
        	// SaleChecker.deviceId() also returns -1.
        	advtManager.setEnabled(!turbo);
        	advtManager.setBanners(appRelated, admobBanner);
        	advtManager.setInterstitials(admobInterstitial);
    		// Each size change forwards the banner's height to Display; width is ignored.
    		advtManager.setBannerSizeListener(new Banner.OnSizeChangedListener() {
    			
    			@Override
    			public final void onSizeChanged(int width, int height) {
    				Display.setBannerHeight(height);
    			}
    		});
    		advtManager.load(AdvtConfig.advtParams());
    		advtManager.setLoggable(true);
    	}
	}
}
