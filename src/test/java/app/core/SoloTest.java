/*
 * Exercises the solo screen, reached from menu entry 1, by feeding multi-touch events through
 * AppHost and counting with AppHost.plays how often each note file played. openSolo keeps the host
 * in a field for the test body and, on a phone, waits for the slide-in animations so touches land
 * on the settled neck. Counts are read before each gesture and compared after, since they keep
 * counting across devices.
 */
package app.core;

import static app.core.AppHost.plays;
import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoloTest {
    /**
     * Pointer index 1 is packed above ACTION_POINTER_INDEX_SHIFT (8): ACTION_POINTER_DOWN 5
     * becomes 5 | 256 = 261, and SECOND_UP is 6 | 256 = 262.
     */
    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private AppHost host;

    /** From the start: the main screen's menu entry 1 (solo). */
    private BaseScreen openSolo(String device) throws Exception {
        host = AppHost.startMain(device);
        host.menu(1);
        BaseScreen screen = host.waitFor(AppHost.phone() ? SoloScreen.class : ExitScreen.class);
        if (AppHost.phone()) { // the neck and the seek handle slide in first
            Actor footer = ((SoloScreen) screen).footer, handle = ((DragLinkedImages) AppHost.field(screen, "seekBar")).handle;
            host.until(() -> footer.getActions().size == 0 && handle.getActions().size == 0);
        }
        return screen;
    }

    @Test
    public void touchingCellsPlaysTheirNotesWithSeveralFingers() throws Exception {
        // Per device: string 0 (A) on fret 4 or 3, string 2 (C) on fret 6, then fret 4; a point off the grid
        // in line with the first cell, and string 0's open end.
        Object[][] cells = {
                {AppHost.PHONE, 570f, 500f, "db5.ogg", 240f, 800f, "gb4.ogg", 240f, 500f, "e4.ogg", 700f, 500f, 570f, 1000f},
                {AppHost.TABLET, 1000f, 750f, "c5.ogg", 760f, 580f, "gb4.ogg", 900f, 580f, "e4.ogg", 1000f, 300f, 200f, 750f}};
        // Each row holds the device, then x, y and expected sound for the first cell, the second
        // cell and the cell the second finger moves to, then the off-grid point (entries 10, 11)
        // and the open end (12, 13); the tablet's axes are swapped, so its off-grid point shares
        // the first cell's x, while the phone's shares its y.
        for (Object[] c : cells) {
            openSolo((String) c[0]);
            float x0 = (Float) c[1], y0 = (Float) c[2], x1 = (Float) c[4], y1 = (Float) c[5];
            float x2 = (Float) c[7], y2 = (Float) c[8];
            int first = plays((String) c[3]), second = plays((String) c[6]), moved = plays((String) c[9]);
            host.fingers(MotionEvent.ACTION_DOWN, x0, y0);
            host.fingers(SECOND_DOWN, x0, y0, x1, y1);
            assertEquals(first + 1, plays((String) c[3]));
            assertEquals(second + 1, plays((String) c[6]));
            // The second finger slides to another cell, the first moves within its own.
            host.fingers(MotionEvent.ACTION_MOVE, x0 + 2, y0 + 2, x2, y2);
            assertEquals(moved + 1, plays((String) c[9]));
            assertEquals(first + 1, plays((String) c[3]));
            host.fingers(SECOND_UP, x0 + 2, y0 + 2, x2, y2);
            host.fingers(MotionEvent.ACTION_UP, x0 + 2, y0 + 2);
            // Released, the cell plays again on the next touch.
            host.fingers(MotionEvent.ACTION_DOWN, x0, y0);
            host.fingers(MotionEvent.ACTION_UP, x0, y0);
            assertEquals(first + 2, plays((String) c[3]));
            // A held cell stays held when another finger lifts off the grid: the open end, touched with
            // two fingers down, plays the held note.
            float ox = (Float) c[10], oy = (Float) c[11], px = (Float) c[12], py = (Float) c[13];
            host.fingers(MotionEvent.ACTION_DOWN, x0, y0);
            host.fingers(MotionEvent.ACTION_MOVE, x0 + 2, y0 + 2);
            host.fingers(SECOND_DOWN, x0 + 2, y0 + 2, ox, oy);
            host.fingers(SECOND_UP, x0 + 2, y0 + 2, ox, oy);
            host.fingers(SECOND_DOWN, x0 + 2, y0 + 2, px, py);
            // Counting from first + 2: the touch at x0, y0 adds one, the off-grid finger adds
            // none, and the open-end touch plays the held note again, giving first + 4.
            assertEquals(first + 4, plays((String) c[3]));
            host.fingers(SECOND_UP, x0 + 2, y0 + 2, px, py);
            host.fingers(MotionEvent.ACTION_UP, x0 + 2, y0 + 2);
        }
    }

    @Test
    public void theSeekHandleSlidesTheNeckToHigherFrets() throws Exception {
        BaseScreen solo = openSolo(AppHost.PHONE);
        int low = plays("db5.ogg"), high = plays("e5.ogg");
        host.tap(570, 500); // string 0 (A), fret 4
        assertEquals(low + 1, plays("db5.ogg"));
        Actor handle = ((DragLinkedImages) AppHost.field(solo, "seekBar")).handle;
        com.badlogic.gdx.math.Vector2 at = handle.localToStageCoordinates(
                new com.badlogic.gdx.math.Vector2(handle.getWidth() / 2, handle.getHeight() / 2));
        // Stage coordinates grow upward and touch coordinates downward, so y is flipped against
        // the design height.
        float x = at.x, y = Game.designHeight - at.y;
        host.fingers(MotionEvent.ACTION_DOWN, x, y);
        // Ten 20 px steps drag the handle 200 px up the screen.
        for (int i = 1; i <= 10; i++) host.fingers(MotionEvent.ACTION_MOVE, x, y - 20 * i);
        host.fingers(MotionEvent.ACTION_UP, x, y - 200);
        // Two frames let the neck settle before the same point is tapped.
        host.frames(2);
        host.tap(570, 500); // the same place now shows fret 7
        assertEquals(high + 1, plays("e5.ogg"));
        // The lower note's count is unchanged, so the tap hit only the shifted fret.
        assertEquals(low + 1, plays("db5.ogg"));
    }

    @Test
    public void theMenuAndBackLeadOnAsOnTheMainScreen() throws Exception {
        for (String device : AppHost.DEVICES) {
            BaseScreen solo = openSolo(device);
            if (device.equals(AppHost.PHONE)) {
                View banner = host.view(AdView.class);
                assertEquals(View.VISIBLE, banner.getVisibility());
            }
            // The More Apps entry counts the promoted apps not installed.
            CompositeTrigger menu = host.actor(CompositeTrigger.class, m -> true);
            // More Apps is button 0 on a phone and button 3 on a tablet; its last child is the
            // badge, whose last child is the count label.
            Group more = menu.buttons[device.equals(AppHost.PHONE) ? 0 : 3];
            Group badge = (Group) more.getChildren().peek();
            // No promoted app is installed under the test, so every package id counts.
            assertEquals(String.valueOf(MoreAppsScreen2.storePackageIds.length),
                    ((Label) badge.getChildren().peek()).getText().toString());
            int selections = Settings.getInstance().menuSelections;
            host.menu(0); // chords mode
            host.waitFor(AppHost.mainScreen());
            // Each menu choice adds one to menuSelections.
            assertEquals(selections + 1, Settings.getInstance().menuSelections);
            host.menu(1);
            host.waitFor(solo.getClass());
            host.key(KeyEvent.KEYCODE_BACK);
            host.waitFor(AppHost.mainScreen());
        }
    }
}
