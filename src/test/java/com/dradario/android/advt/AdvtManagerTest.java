/*
 * Runs AdvtManager against real banner and interstitial classes in a bare Robolectric activity,
 * with no ad server reachable. The manager tries the banners in the order given, and the one set
 * as default takes over when the others fail; every size change reaches the listener, which the
 * test records. await pumps the main looper and real time together, because ad loading finishes on
 * background threads.
 */
package com.dradario.android.advt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dradario.android.advt.admob.AdmobBanner;
import com.dradario.android.advt.admob.AdmobInterstitial;
import com.dradario.android.advt.apprelated.ApprelatedBanner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdvtManagerTest {

    /** Lets the main looper and the background tasks run until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 50 ms looper time and 25 ms real sleep, about 20 s of looper time,
        // after which the assertion fails if the condition still does not hold.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    @Test
    public void bannersRotateToTheDefaultAndInterstitialReloadsWhenClosed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        ApprelatedBanner apprelated = new ApprelatedBanner(activity);
        AdmobBanner admob = new AdmobBanner(activity);
        admob.setPublisherId("test-banner-unit");
        admob.setDefault(true);
        root.addView(apprelated.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(admob.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        AdvtManager manager = new AdvtManager();
        final List<int[]> sizes = new ArrayList<>();
        manager.setBanners(apprelated, admob);
        manager.setBannerSizeListener((w, h) -> sizes.add(new int[]{w, h}));
        manager.showBanner();
        manager.loadBanner(new Advt.AdvtParams());

        // No ad server is reachable: the Apprelated banner fails and hands over to the AdMob one.
        await(admob::isLoaded);
        // The last reported height turns positive once the AdMob banner is laid out.
        await(() -> !sizes.isEmpty() && sizes.get(sizes.size() - 1)[1] > 0);
        assertFalse(apprelated.isLoaded());
        assertEquals(View.GONE, apprelated.getView().getVisibility());
        assertEquals(View.VISIBLE, admob.getView().getVisibility());
        assertEquals(admob.getView().getHeight(), sizes.get(sizes.size() - 1)[1]);

        manager.hideBanner();
        assertEquals(View.GONE, admob.getView().getVisibility());
        // Hiding reports a size of 0 by 0.
        assertEquals(0, sizes.get(sizes.size() - 1)[0]);
        assertEquals(0, sizes.get(sizes.size() - 1)[1]);

        AdmobInterstitial interstitial = new AdmobInterstitial(activity);
        interstitial.setPublisherId("test-interstitial-unit");
        manager.setInterstitials(interstitial);
        manager.loadInterstitial(new Advt.AdvtParams());
        await(interstitial::isLoaded);
        manager.showInterstitial();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Showing uses up the loaded ad, so isLoaded is false until a reload.
        assertFalse(interstitial.isLoaded());
        Button close = findButton(ad.getWindow().getDecorView());
        close.performClick();
        assertFalse(ad.isShowing());
        // Closing the ad starts a new load, which completes in the background.
        await(interstitial::isLoaded);
    }

    /**
     * Depth-first search that returns the first Button found, or null; the interstitial's close
     * control is taken to be the first Button in its window.
     */
    static Button findButton(View v) {
        if (v instanceof Button) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }
}
