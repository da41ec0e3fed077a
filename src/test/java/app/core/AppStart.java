/*
 * Launches the app under Robolectric as a phone or a tablet, lets it run until its SLOT_2 screen
 * is showing, and prints the activity, the screens it passes and the Android view tree with each
 * view's size. The ApprelatedServers are started before the app, so the banner can send its
 * requests to them. If they fail to start, the run goes on. The @After method stops them however
 * start() ends.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

import net.apprelated.ApprelatedServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start here (not a test): `mvn -q test -Dtest=AppStart -Ddevice=phone|tablet`.
 * Starts FreeStartActivity on a phone or a tablet, runs the preloader and prints what is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Any other value of the device property selects the phone, including no value at all.
        boolean tablet = "tablet".equals(System.getProperty("device"));
        // The Apprelated banner's ad servers are not here: their stand-in answers on 127.0.0.1:80.
        try {
            ApprelatedServers.start();
        } catch (IOException e) {
            System.out.println("ad servers' stand-in not started (" + e + "): the AdMob banner shows instead");
        }
        AppHost host = AppHost.start(tablet ? AppHost.TABLET : AppHost.PHONE);
        System.out.println("activity: " + host.activity.getClass().getName());
        System.out.println("screen:   " + host.screen().getClass().getSimpleName());
        // The screen whose screenId is SLOT_2 is the one that follows the preloader, so the second
        // screen line names it.
        host.until(() -> host.screen().screenId == BaseScreen.Selection.SLOT_2);
        host.frames(10);
        System.out.println("screen:   " + host.screen().getClass().getSimpleName());
        print(host.activity.rootLayout, "");
        System.out.println("ad servers' stand-in: " + ApprelatedServers.requests.size() + " requests served");
    }

    @After
    public void stopAdServers() {
        // This runs after start() even when the servers failed to start or the test threw.
        ApprelatedServers.stop();
    }

    /**
     * Walks the view tree depth first and indents each level by two more spaces. A view that is
     * INVISIBLE or GONE is marked hidden. For example, a 1080x1920 root prints flush left, and its
     * children print below it with two spaces before them.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName()
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)") + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
