/*
 * Decides whether an app promotion may be shown, and launches it. loadAd scans the request
 * parameters for AppPromoContent values. For each one it reports loaded only when the promoted
 * package is absent from the device and some installed non-system app matches one of its keywords;
 * otherwise it reports no fill. The last content checked stays in promoContent. show then starts
 * AppPromoActivity with that content as an extra, guarded by the isLoaded flag that onLoaded and
 * onFailedToLoad set.
 */
package com.dradario.android.advt.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.dradario.android.advt.Advt;
import com.dradario.android.advt.AdvtError;
import com.dradario.android.advt.Interstitial;

import java.util.Map;
import java.util.Set;

public class AppPromoInterstitial extends Interstitial<Activity> {

    private AppPromoContent promoContent;

    public AppPromoInterstitial(Activity context) {
        super(context);
    }

    @Override
    public void setPublisherId(String id) {

    }

    @Override
    protected void loadAd(Advt.AdvtParams params) {
        if (params != null) {
            // Each value of type AppPromoContent is evaluated in turn, so with several the later
            // one overwrites promoContent and fires its own load callback; values of any other
            // type are ignored. An empty map, or one with no such value, fires no callback at all.
            Set<Map.Entry<Object, Object>> entries = params.getParams().entrySet();
            if (!entries.isEmpty()) {
                for (Map.Entry<Object, Object> entry : entries) {
                    Object entryValue = entry.getValue();
                    if (entryValue instanceof AppPromoContent) {
                        AppPromoContent promoContent = (AppPromoContent)entryValue;
                        loadAd(promoContent);
                    }
                }
            }
        } else {
            // A null params object counts as a request error.
            onFailedToLoad(AdvtError.REQUEST_ERROR);
        }
    }

    private void loadAd(AppPromoContent content) {
        promoContent = content;
        Activity context = getActivity();
        if (context != null) {
            if (content != null) {
                // Example: if pkg is already installed the result is NO_FILL even when a keyword
                // matches; if pkg is absent but no user app's package or label contains a keyword,
                // it is also NO_FILL.
                if (!AppPromoUtil.isAppInstalled(context, content.pkg)
                        && AppPromoUtil.isSimilarAppInstalled(context, content.keywords)) {
                    onLoaded();
                } else {
                    onFailedToLoad(AdvtError.NO_FILL);
                }
            } else {
                onFailedToLoad(AdvtError.REQUEST_ERROR);
            }
        } else {
            onFailedToLoad(AdvtError.INTERNAL_ERROR);
        }
    }

    @Override
    public void show() {
        // Nothing happens unless the last load succeeded, and a null activity also returns
        // silently.
        if (isLoaded) {
            Activity context = getActivity();
            if (context != null) {
                Intent intent = new Intent(context, AppPromoActivity.class);
                intent.putExtra(AppPromoContent.NAME, promoContent);
                try {
                    context.startActivity(intent);
                    // onOpened fires only when startActivity returns without throwing.
                    onOpened();
                } catch (ActivityNotFoundException e) {
                    // A missing activity is swallowed; the stack trace is printed only when
                    // testing is enabled.
                    if (testingEnabled) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onLoaded() {
        super.onLoaded();
        // The flag set here is what show checks before launching.
        isLoaded = true;
    }

    @Override
    protected void onFailedToLoad(AdvtError advtError) {
        super.onFailedToLoad(advtError);
        // Clearing the flag makes any later show call do nothing until a load succeeds.
        isLoaded = false;
    }

    public AppPromoContent getAppPromoContent() {
        return promoContent;
    }

}
