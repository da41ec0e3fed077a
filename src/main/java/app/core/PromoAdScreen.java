/*
 * Tablet panel that adds analytics logging, store-link handling and ad control to TabletPanelBase.
 * Work that touches the ad manager, FlurryAgent or the promo is posted to handler rather than run
 * on the caller's thread. The ad manager is looked up from the activity on each call. The promo
 * interstitial is built once in the constructor when its conditions hold, and it then drives
 * showPromo and isPromoInstalled.
 */
package app.core;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.flurry.android.FlurryAgent;
import com.dradario.android.advt.Advt;
import com.dradario.android.advt.AdvtManager;
import com.dradario.android.advt.internal.AppPromoContent;
import com.dradario.android.advt.internal.AppPromoInterstitial;

import guitar.java.google.free.FreeTabletActivity;

/**
 * Tablet panel that shows the app promo interstitial and banner ads.
 */
public class PromoAdScreen extends TabletPanelBase
{
    protected AppPromoInterstitial handleEvent;
    
    public PromoAdScreen(FreeTabletActivity activity)
    {
        super(activity);
        // The promo interstitial is only built in portrait mode. Otherwise handleEvent stays null,
        // so showPromo shows nothing and isPromoInstalled returns false.
        if (!Platform.isPortrait()) return;
        Context context = this.activity;
        // The promo is also skipped when the stored int under this key equals
        // SaleChecker.deviceId(); a missing key reads as -1.
        if (context.getSharedPreferences(context.getPackageName(), 0).getInt("turbo", -1) == SaleChecker.deviceId()) return;
        handleEvent = new AppPromoInterstitial(activity);
        handleEvent.enableTesting();
        AppPromoContent appPromoContent = new AppPromoContent();
        appPromoContent.setKeywords(new String[]{"jigsaw", "puzzle"});
        appPromoContent.setPkg("com.example.puzzles");
        appPromoContent.setUri("market://details?id=" + appPromoContent.getPkg());
        // The promo content carries keywords, a package and a store URI built from that package,
        // and is passed to load under one named parameter.
        handleEvent.load(new Advt.AdvtParams().add("app_promo_content", appPromoContent));
    }
    
    @Override
    public final Object send(int code, final Object data)
    {
        switch (code)
        {
            case 180:
                // Code 180 with String data logs an analytics event named after the data plus a
                // tablet suffix; every code, including this one, still goes on to the base send.
                if (data instanceof String)
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public final void run()
                        { FlurryAgent.logEvent((String) data + "_tablet"); Gdx.app.log("LOG_TAG", "flurry:: " + data);}
                    });
                }
                break;
        }
        return super.send(code, data);
    }
    
    @Override
    public void openUrl(String url)
    { super.openUrl(url + "&referrer=utm_source%3Dguitar_moreapps"); }
    
    @Override
    public final void setEnabled(boolean enabled)
    {
        if (enabled)
        {
            // Each runnable uses the manager read at call time; with no activity, the posted
            // runnables do nothing.
            final AdvtManager manager = activity != null ? ((FreeTabletActivity) activity).advtManager : null;
            handler.post(new Runnable()
            {
                @Override
                public final void run()
                { if (manager != null) manager.showBanner(); }
            });
            // Showing is posted before loading, so the handler runs them in that order.
            final AdvtManager loadingManager = activity != null ? ((FreeTabletActivity) activity).advtManager : null;
            handler.post(new Runnable()
            {
                @Override
                public final void run()
                {
                    if (loadingManager != null) loadingManager.loadBanner(AdvtConfig.advtParams());
                }
            });
        }
        else
        {
            final AdvtManager manager = activity != null ? ((FreeTabletActivity) activity).advtManager : null;
            handler.post(new Runnable()
            {
                @Override
                public final void run()
                { if (manager != null) manager.hideBanner(); }
            });
        }
    }
    
    @Override
    protected final void showInterstitial()
    { 
        final AdvtManager manager = activity != null ? ((FreeTabletActivity) activity).advtManager : null;
        handler.post(new Runnable()
        {
            @Override
            public final void run()
            {
                try
                {
                    // If AsyncTask cannot be loaded, or showing throws, the failure is logged as
                    // an analytics event instead of propagating.
                    Class.forName("android.os.AsyncTask");
                    if (manager != null) manager.showInterstitial();
                }
                catch (Throwable e)
                { FlurryAgent.logEvent("android.os.AsyncTask  showAd"); }
            }
        }); 
    }
    
    @Override
    protected final void showMessage(final String key, final String value)
    { super.showMessage(key, value); handler.post(new Runnable()
    {
        @Override
        public final void run()
        { FlurryAgent.logEvent(key + "  " + value);}
    }); }
    
    @Override
    public String getRateUrl()
    { return "market://details?id=com.example.guitar"; }
    
    @Override
    public String getPaidVersionUrl()
    { return "market://details?id=com.example.realguitar"; }

    @Override
    protected final void showPromo()
    {
        if(handleEvent != null)
            handleEvent.show();
    }

    @Override
    protected final boolean isPromoInstalled()
    {
        if(handleEvent != null)
        {
            String pkg = handleEvent.getAppPromoContent().getPkg();
            // The promo counts as installed when its package is present on the device, as reported
            // by DeviceUtil.
            return DeviceUtil.isPackageInstalled(activity, pkg);
        }
        return false;
    }
}
