/*
 * Starts each device build and checks that it shows its preloader first, then its own main screen,
 * with the design width set and a non-empty chord list loaded.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ukulele.java.google.free.FreePhoneActivity;
import ukulele.java.google.free.FreeTabletActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void phoneStartsThroughThePreloaderToTheMainScreen() throws Exception {
        AppHost host = AppHost.start(AppHost.PHONE);
        assertEquals(FreePhoneActivity.class, host.activity.getClass());
        assertTrue(host.screen() instanceof PreloaderScreen2);
        host.waitFor(MainScreen.class);
        // The phone design is 720 units wide and the tablet one 1280; the assertion allows no
        // difference.
        assertEquals(720f, Game.designWidth, 0f);
        assertTrue(ChordRepository.getInstance().displayChords.size() > 0);
    }

    @Test
    public void tabletStartsThroughThePreloaderToTheMainMenuScreen() throws Exception {
        AppHost host = AppHost.start(AppHost.TABLET);
        assertEquals(FreeTabletActivity.class, host.activity.getClass());
        assertTrue(host.screen() instanceof PreloaderScreen);
        host.waitFor(MainMenuScreen.class);
        assertEquals(1280f, Game.designWidth, 0f);
        assertTrue(ChordRepository.getInstance().displayChords.size() > 0);
    }
}
