/*
 * Covers the more-apps screens opened from menu entry 4, mostly on the phone's MoreAppsScreen2
 * with some tablet checks on MoreAppsScreen. openMoreApps returns the Carousel that the tests read
 * selectedItem, items and itemPositions from, and swipeToNext sends a fling and waits until the
 * next app has snapped exactly into place. Store, video and social taps are checked through
 * nextView, which reads the next ACTION_VIEW the activity started; handles registers a resolver so
 * that, once checkActivities is on, these starts resolve. Stored counts and the install events
 * logged through FlurryAgent are checked after leaving or restarting.
 */
package app.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.badlogic.gdx.Preferences;
import com.dradario.android.advt.Advt;
import com.dradario.android.advt.moreapps.MoreAppsActivity;
import com.dradario.android.advt.moreapps.MoreAppsInterstitial;
import com.flurry.android.FlurryAgent;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** More apps (issue 13): MoreAppsScreen2 on a phone, MoreAppsScreen on a tablet, from the menu's entry 4. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    @Test
    public void theCarouselSwipesAndSnapsToTheNextAppAndShowsInstalledAppsMarkedAndLast() throws Exception {
        AppHost host = AppHost.startMain(AppHost.PHONE);
        // Installed before the screen opens, so the carousel marks that app and places it last.
        AppHost.install(MoreAppsScreen2.storePackageIds[1]);
        Carousel row = openMoreApps(host);
        for (ListItem item : row.items) {
            boolean installed = ((AppItem) item).storeLink.endsWith(MoreAppsScreen2.storePackageIds[1]);
            // Only the installed app sits at index 6, and only its CenteredImage marker is
            // visible.
            assertEquals(installed, item.index == 6);
            assertEquals(installed, host.actor(AppItem.CenteredImage.class, c -> c.getParent() == item).isVisible());
        }
        // The selection dot's x is taken before the swipe, so its move to the right can be
        // checked.
        float dot = host.named("circle_select").getX();
        swipeToNext(host, row);
        assertEquals(1, row.selectedItem.index);
        assertNotNull(host.actor(BackgroundLabel.class, l -> l.getText().toString().equals(row.selectedItem.label)));
        assertTrue(host.named("circle_select").getX() > dot);
        for (String device : AppHost.DEVICES) {
            AppHost at = AppHost.startMain(device);
            // The apps beside the selected one lie under the screen's shades: a tap snaps one in, and a swipe may start there.
            Carousel list = openMoreApps(at);
            // Tapping the neighbour selects it and snaps it to the centre.
            at.tap(AppHost.actor(list, ListItem.class, item -> item.index == 1));
            at.until(() -> list.selectedItem.index == 1 && !list.snapping);
            // The swipe starts at a point beside the selected app on each layout.
            swipeToNext(at, list, AppHost.phone() ? 230 : 1000, AppHost.phone() ? 400 : 230);
        }
    }

    @Test
    public void theStoreButtonAndATappedAppOpenTheStoreAndCountTheClicks() throws Exception {
        AppHost host = AppHost.startMain(AppHost.TABLET);
        Carousel row = openMoreApps(host);
        String store = "market://details?id=" + MoreAppsScreen.storePackages[0];
        host.tap(host.named("button_google"));
        // The exact address the store button builds, with its referrer parameters.
        assertEquals(store + "&referrer=utm_source%3Dukulele_moreapps&referrer=utm_source%3Dguitar_moreapps", nextView(host));
        host.tap(row.selectedItem);
        assertTrue(nextView(host).startsWith(store + "&referrer="));
        // Both taps are counted, giving 2 stored clicks after BACK.
        assertTrue(Settings.getInstance().wasMoreAppClicked);
        host.key(KeyEvent.KEYCODE_BACK);
        host.waitFor(MainMenuScreen.class);
        assertEquals(2, Settings.getInstance().preferences.getInteger("more_clicked_apps"));
    }

    @Test
    public void socialButtonsOpenTheAppWhenInstalledElseTheWebPageAndTheVideoButtonItsAddress() throws Exception {
        AppHost host = AppHost.startMain(AppHost.PHONE);
        Carousel row = openMoreApps(host);
        while (row.selectedItem.index < 4) swipeToNext(host, row);
        assertEquals("Real Guitar", row.selectedItem.label); // the video is the guitar's
        host.tap(host.named("button_youtube"));
        assertEquals("http://www.youtube.com/playlist?list=PLAYLIST_ID", nextView(host));

        // From here a start with no matching activity fails, so every address opened must first be
        // registered with handles.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a start nothing handles fails
        handles("https://www.facebook.com/exampleband");
        handles("https://twitter.com/exampleband");
        host.tap(host.named("facebook"));
        assertEquals("https://www.facebook.com/exampleband", nextView(host));
        host.tap(host.named("twitter"));
        assertEquals("https://twitter.com/exampleband", nextView(host));

        // With the app installed and its addresses resolvable, both social buttons open the app
        // addresses instead of the web pages.
        AppHost.install("com.facebook.katana");
        handles("fb://page/123456789012345");
        handles("twitter://user?screen_name=exampleband");
        host.tap(host.named("facebook"));
        assertEquals("fb://page/123456789012345", nextView(host));
        host.tap(host.named("twitter"));
        assertEquals("twitter://user?screen_name=exampleband", nextView(host));
    }

    @Test
    public void leavingKeepsTheCountsAndALaterStartLogsEachNewInstallOnce() throws Exception {
        AppHost host = AppHost.startMain(AppHost.PHONE);
        openMoreApps(host);
        host.tap(host.named("button_google"));
        host.key(KeyEvent.KEYCODE_BACK);
        host.waitFor(MainScreen.class);
        Preferences prefs = Settings.getInstance().preferences;
        assertEquals(1, prefs.getInteger("more_clicked_apps"));
        assertEquals(1, prefs.getInteger("more_shows_count"));
        // Leaving stores one click, one show and the was_more flag.
        assertTrue(prefs.getBoolean("was_more")); // Settings.save()

        String app = MoreAppsScreen2.storePackageIds[2];
        AppHost.install(app);
        // Cleared so only events from the two following starts are counted.
        FlurryAgent.loggedEvents.clear();
        for (int start = 0; start < 2; start++) {
            AppHost.startMain(AppHost.PHONE);
        }
        // Two starts log the new install once, tagged with the phone suffix, and no other install
        // event appears.
        assertEquals(1, Collections.frequency(FlurryAgent.loggedEvents, "cross_install: " + app + "_phone"));
        assertEquals(1, FlurryAgent.loggedEvents.stream().filter(e -> e.startsWith("cross_install")).count());
    }

    @Test
    public void theLibraryPageShowsThePromotedAppAndItsButtonOpensTheStoreAndIsRecorded() throws Exception {
        AppHost host = AppHost.startMain(AppHost.PHONE);
        MoreAppsInterstitial interstitial = new MoreAppsInterstitial(host.activity);
        interstitial.load(new Advt.AdvtParams());
        interstitial.show();
        // Showing the interstitial starts MoreAppsActivity; that intent is used to build the
        // activity below.
        Intent page = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(MoreAppsActivity.class.getName(), page.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(MoreAppsActivity.class, page).setup().get();
        String text = ((TextView) activity.findViewById(app.core.R.id.advt_moreapps_promo_tv)).getText().toString();
        assertTrue(text, text.contains("Guitar") && text.contains("Ukulele"));
        TextView price = activity.findViewById(app.core.R.id.advt_moreapps_cost_tv);
        assertEquals("Free", price.getText().toString());
        price.performClick();
        assertEquals("market://details?id=com.example.guitar", shadowOf(activity).getNextStartedActivity().getDataString());
        // Clicking the price opens the store page, records the package as true in moreAppsPrefs
        // and finishes the activity.
        assertTrue(activity.getSharedPreferences("moreAppsPrefs", 0).getBoolean("com.example.guitar", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBackButtonAndBackReturnToTheMainScreen() throws Exception {
        for (String device : AppHost.DEVICES) {
            AppHost host = AppHost.startMain(device);
            openMoreApps(host);
            host.tap(host.named("button_back"));
            host.waitFor(AppHost.mainScreen());
            openMoreApps(host);
            host.key(KeyEvent.KEYCODE_BACK);
            host.waitFor(AppHost.mainScreen());
        }
    }

    private static Carousel openMoreApps(AppHost host) throws Exception {
        host.menu(4);
        host.waitFor(AppHost.phone() ? MoreAppsScreen2.class : MoreAppsScreen.class);
        // The first SelectableList found holds the carousel row.
        return host.actor(SelectableList.class, l -> true).itemRow;
    }

    /** A flick down the middle of the phone's screen (the list is turned a quarter), until the next app has snapped in. */
    private static void swipeToNext(AppHost host, Carousel row) throws Exception {
        swipeToNext(host, row, 230, 600);
    }

    /** A flick from (x, y) down the phone's screen or leftwards on the tablet's, until the next app has snapped in. */
    private static void swipeToNext(AppHost host, Carousel row, float x, float y) throws Exception {
        // The target index is taken before the gesture, since selectedItem changes once the snap
        // happens.
        int next = row.selectedItem.index + 1;
        host.touch(MotionEvent.ACTION_DOWN, x, y);
        host.frame();
        // The phone's list is turned, so the flick moves 40 down in y; on the tablet it moves 40
        // left in x.
        float toX = AppHost.phone() ? x : x - 40, toY = AppHost.phone() ? y + 40 : y;
        host.touch(MotionEvent.ACTION_MOVE, toX, toY);
        host.touch(MotionEvent.ACTION_UP, toX, toY); // lifted in the same frame: a fling
        // The snap must leave the row exactly at the next item's stored position.
        host.until(() -> row.getX() == row.itemPositions[next] && !row.snapping);
    }

    /** The address of the next ACTION_VIEW intent the app started. */
    private static String nextView(AppHost host) {
        // Runs pending work first so the start has been recorded.
        host.idle();
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** An app on the device opens this address. */
    private static void handles(String uri) {
        // A made-up viewer activity that the package manager returns for the given ACTION_VIEW
        // address.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer";
        info.activityInfo.name = "viewer.View";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }
}
