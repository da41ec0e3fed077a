/*
 * Robolectric tests of the free app's advertising paths. Each test starts the whole program
 * through AppHost on a phone configuration and drives it frame by frame. They cover the
 * related-app banner and how screens hide it, the interstitial's cadence on menu picks, the sale
 * check without a time server, and the promotion page with its later install report. The servers
 * started by a test are stopped after each one, so no requests or answers carry over.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.badlogic.gdx.Gdx;
import com.dradario.android.advt.apprelated.ApprelatedView;
import com.dradario.android.advt.internal.AppPromoActivity;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.apprelated.ApprelatedServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void stopAdServers() {
        // Runs after every test, including a failed one, so a later test never finds the servers
        // still answering.
        ApprelatedServers.stop();
    }

    /**
     * Banner path: the app fetches keywords and a story, shows the banner at the bottom, lifts the
     * game screens by its height, opens its link on a click, and hides it on the settings screen.
     */
    @Test
    public void theApprelatedBannerLoadsFirstShowsAndMovesTheScreensAndScreensTurnItOff() throws Exception {
        // Started before the app, so the banner's very first requests reach the servers.
        ApprelatedServers.start();
        AppHost host = AppHost.startMain(AppHost.PHONE);
        ApprelatedView apprelated = host.view(ApprelatedView.class);
        // Waits until the banner is visible and Display reports its height; only then have the
        // screens been moved up for it.
        host.until(() -> apprelated.getVisibility() == View.VISIBLE && Display.getBannerHeight() == apprelated.getHeight());
        // The banner asked its keyword server with the package, then the story server with those words.
        assertTrue(ApprelatedServers.requests.stream().anyMatch(r -> r.startsWith("GET keywords.example /kw.php?com.example.ukulelefree")));
        assertTrue(ApprelatedServers.requests.stream().anyMatch(r -> r.startsWith("POST apprelated.net /v2/getStory") && r.contains("keyphrase=ukulele%20songs")));
        // Only one banner shows at a time: the AdMob view stays gone while the related-app banner
        // is up.
        assertEquals(View.GONE, host.view(AdView.class).getVisibility());
        // The slide panel is raised by exactly the banner's height, converted to design units by
        // Display.scaleInverse, within 0.01.
        assertEquals(Display.scaleInverse(apprelated.getHeight(), Gdx.graphics.getHeight()), host.actor(SlidePanel.class, p -> true).getY(), 0.01f);
        // The banner sits at the bottom of the root layout: its top is the layout's height minus
        // its own.
        assertTrue(apprelated.getHeight() > 0 && apprelated.getTop() == host.activity.rootLayout.getHeight() - apprelated.getHeight());

        apprelated.performClick();
        // The click's ACTION_VIEW intent is recorded by Robolectric instead of being started.
        Intent click = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, click.getAction());
        assertEquals("http://apprelated.net/click/songbook", click.getDataString());

        // The settings screen turns the banner off; back on the main screen it is on again.
        host.menu(3);
        host.waitFor(SettingsScreen.class);
        assertEquals(View.GONE, apprelated.getVisibility());
        // 0 means the game no longer leaves room for a banner.
        assertEquals(0, Display.getBannerHeight());
        host.key(KeyEvent.KEYCODE_BACK);
        host.waitFor(MainScreen.class);
        host.until(() -> apprelated.getVisibility() == View.VISIBLE && Display.getBannerHeight() == apprelated.getHeight());
    }

    /**
     * Goes to the settings screen 13 times from the main screen and records on which visits the
     * interstitial came up.
     */
    @Test
    public void everySixthMenuPickOnceRatedShowsTheInterstitialWhichLoadsAgainWhenClosed() throws Exception {
        // A user who rated the app in an earlier run.
        AppHost.prefs().edit().putBoolean("is_rated", true).commit();
        // start rather than startMain, because the first step of each loop turn waits for
        // MainScreen anyway.
        AppHost host = AppHost.start(AppHost.PHONE);
        List<Integer> adAt = new ArrayList<>();
        // Each round may bring up a dialog, which the loop dismisses before BACK returns to the
        // main screen.
        for (int i = 1; i <= 13; i++) {
            host.waitFor(MainScreen.class);
            host.menu(3);
            host.waitFor(SettingsScreen.class);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                // The interstitial is told apart from other dialogs by a button labelled Close.
                Button close = AppHost.view(dialog.getWindow().getDecorView(), Button.class, b -> b.getText().toString().equals("Close"));
                if (close != null) {
                    // Records on which pick the ad appeared.
                    adAt.add(i);
                    close.performClick();
                } else {
                    // The 7th pick offers the paid version (its own job): "later".
                    dialog.findViewById(com.dradario.guitar.R.id.bottomRight).performClick();
                }
                // Either button has to dismiss its dialog, or the next round would start with it
                // still open.
                assertFalse(dialog.isShowing());
            }
            host.key(KeyEvent.KEYCODE_BACK);
        }
        // The 7th pick starts the count again, so the next ad is at the 13th: it had loaded again.
        assertEquals(Arrays.asList(6, 13), adAt);
    }

    /**
     * Sale path without a time server: a stored value from another device grants nothing, and the
     * ad banner and interstitial stay in place.
     */
    @Test
    public void withNoTimeServerTheSaleGrantsNothingAndTheAdsStayOn() throws Exception {
        SharedPreferences prefs = AppHost.prefs();
        // A "turbo" value another device stored (restored from its backup) does not count here.
        prefs.edit().putInt("turbo", SaleChecker.deviceId() + 1).commit();
        // No related-app servers are started in this test, so that banner gets nothing to show.
        AppHost host = AppHost.startMain(AppHost.PHONE);
        // No Apprelated server here: the rotation moves on to the AdMob banner.
        AdView admob = host.view(AdView.class);
        host.until(() -> admob.getVisibility() == View.VISIBLE && Display.getBannerHeight() == admob.getHeight());
        // With AdMob up, the related-app banner stays gone.
        assertEquals(View.GONE, host.view(ApprelatedView.class).getVisibility());

        // Calls get(0) on the game's tracker, then gives the app ten frames to act on it.
        host.game.getTracker().get(0);
        host.frames(10);
        // No dialog came up, so nothing was offered.
        assertNull(ShadowDialog.getLatestDialog());
        // The stored value is left exactly as it was, neither cleared nor rewritten for this
        // device.
        assertEquals(SaleChecker.deviceId() + 1, prefs.getInt("turbo", -1));
        assertEquals(View.VISIBLE, admob.getVisibility());
        // The interstitial object is still there, so the ads were not turned off.
        assertTrue(((PhoneAdsScreen) host.game.getTracker()).promoInterstitial != null);
    }

    /**
     * Promotion path: the page opens at start, its two buttons behave, and a later start reports
     * the promoted app's install once.
     */
    @Test
    public void onAnEvenStartThePuzzlePromotionOpensItsPageAndALaterStartReportsTheInstall() throws Exception {
        SharedPreferences prefs = AppHost.prefs();
        // One package is already installed before the start; the promotion then offered is for a
        // different package, as the market uri below shows.
        AppHost.install("com.example.jigsawworld");
        prefs.edit().putInt("app_start", 1).commit(); // started once before
        AppHost host = AppHost.startMain(AppHost.PHONE);
        // The main activity opens the promotion page by itself; Robolectric records it as the next
        // started activity.
        Intent promo = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(AppPromoActivity.class.getName(), promo.getComponent().getClassName());

        // The page is built from the recorded intent, so it receives the same promo content extra.
        AppPromoActivity page = Robolectric.buildActivity(AppPromoActivity.class, promo).setup().get();
        page.findViewById(com.dradario.android.advt.internal.R.id.btn_gp).performClick();
        // The Google Play button views the content's market uri and closes the page.
        assertEquals("market://details?id=com.example.puzzles", shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(page.isFinishing());
        // A second page from the same intent tests the close button: it finishes without starting
        // anything.
        page = Robolectric.buildActivity(AppPromoActivity.class, promo).setup().get();
        page.findViewById(com.dradario.android.advt.internal.R.id.btn_close).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(page.isFinishing());

        // The user installs the puzzles; the next start reports it once.
        AppHost.install("com.example.puzzles");
        // Cleared so that only events of the next start are looked at.
        FlurryAgent.loggedEvents.clear();
        AppHost next = AppHost.startMain(AppHost.PHONE);
        next.until(() -> FlurryAgent.loggedEvents.contains("PUZZLE_promo_install_phone"));
        // The stored flag now reads false, so the install is not reported again on later starts.
        assertFalse(prefs.getBoolean("sets_track_promo", true));
        // This start opens no promotion page.
        assertNull(shadowOf(next.activity).getNextStartedActivity());
    }
}
