/*
 * Drives the whole app under Robolectric on the test thread. start resets static state left by an
 * earlier run, sets the device qualifiers, and launches the launcher and then the activity it
 * starts. It then hands libGDX a surface backed by a GL10 proxy. From then on every step of a test
 * is a frame: the main looper runs 16 ms of its clock, libGDX draws, and the thread sleeps 16 ms.
 * The other methods find actors and views, turn design coordinates into view pixels, and send
 * touches, keys and menu picks, each followed by enough frames for the app to react.
 */
package app.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.media.ShadowSoundPoolStandIn;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dradario.guitar.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import ukulele.java.google.free.FreeStartActivity;

/**
 * The host's part of a run (what the window system and the GL thread do on a phone): starts the
 * launcher, follows it to the activity it opens, gives libGDX its surface and draws frames on this
 * thread, letting the Android main looper run between them.
 */
public final class AppHost {
    /**
     * Robolectric qualifier strings: a 360 by 640 dp portrait phone at xhdpi and a 1280 by 800 dp
     * landscape tablet at mdpi.
     */
    public static final String PHONE = "w360dp-h640dp-normal-port-xhdpi";
    public static final String TABLET = "w1280dp-h800dp-xlarge-land-mdpi";
    /**
     * Both devices, for tests that run on each of them.
     */
    public static final String[] DEVICES = {PHONE, TABLET};

    public final ActivityController<? extends MainActivity> controller;
    public final MainActivity activity;
    public final AndroidGraphics graphics;
    public final Game game;
    /**
     * A GL10 that draws nothing. glGetString answers "OpenGL ES 2.0" for GL_VERSION and an empty
     * string for any other name, so libGDX can read a version; every other call does nothing.
     */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString")
                    ? ((Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0" : "") : null);

    /**
     * The activity must be an AndroidApplication whose application listener is a Game; the casts
     * fail otherwise.
     */
    private AppHost(ActivityController<? extends MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.graphics = (AndroidGraphics) ((AndroidApplication) activity).getGraphics();
        this.game = (Game) ((AndroidApplication) activity).getApplicationListener();
    }

    /** Starts the program from its launcher on a device of the given qualifiers, up to its first frames. */
    @SuppressWarnings("unchecked")
    public static AppHost start(String qualifiers) throws Exception {
        // Static state is reset first, so a second start in the same JVM does not see singletons
        // from the first.
        freshProcess();
        RuntimeEnvironment.setQualifiers(qualifiers);
        // The device's media player: every music file opens and plays for an hour (Robolectric's
        // player schedules each turn of a looping piece twice over, so a short one floods the looper).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // Android views get their frames with the clock, as from a display: otherwise each frame
        // moves the clock on at once, and a view animation that never ends (the ad banner's text
        // cycling) keeps the main looper busy for good.
        ShadowChoreographer.setPaused(true);
        // The launcher runs as on a real start, and the activity it asked for is read back from
        // the intent it sent.
        Activity launcher = Robolectric.buildActivity(FreeStartActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The class is taken from that intent, so the test follows whichever main activity the
        // launcher chose for this device.
        Class<? extends MainActivity> cls = (Class<? extends MainActivity>) Class.forName(next.getComponent().getClassName());
        // setup takes the activity through create, start and resume with the launcher's intent.
        AppHost host = new AppHost(Robolectric.buildActivity(cls, next).setup());
        // Lets posted work run, so the GL view is laid out and has a size before the surface calls
        // below.
        host.idle();
        View view = host.graphics.getView();
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLConfig[] configs = new EGLConfig[1];
        // Asks the EGL for one config to hand to onSurfaceCreated.
        egl.eglChooseConfig(egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY), null, configs, 1, new int[1]);
        // These are the calls a GL thread would make, in the same order. libGDX starts the game
        // only after them, and the first frame follows.
        host.graphics.onSurfaceCreated(host.gl, configs[0]);
        host.graphics.onSurfaceChanged(host.gl, view.getWidth(), view.getHeight());
        host.frame();
        return host;
    }

    /** A new process: the app's singletons and static state start over (preferences stay). */
    private static boolean started;

    /**
     * The private statics are reset by reflection; values stored on the device are left alone.
     */
    static void freshProcess() throws Exception {
        // Before the first start nothing ran; touching the classes now would initialise them early.
        if (!started) {
            started = true;
            return;
        }
        // Clears the same instance field in each singleton class, so the next getInstance builds a
        // new object.
        for (Class<?> c : new Class<?>[]{Settings.class, SoundManager.class, AssetLoader.class, ChordRepository.class,
                FightListLoader.class}) {
            setStatic(c, "instance", null);
        }
        // Display's banner height and listener go back to their start values, so no banner from an
        // earlier run offsets the screens.
        setStatic(Display.class, "initialized", false);
        setStatic(Display.class, "bannerHeight", 0);
        setStatic(Display.class, "bannerHeightListener", null);
        setStatic(MoreAppsScreen2.class, "showsCount", 0);
        Game.lastMenuSelection = 0;
        Game.scaleFactor = 1f;
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared in c itself; a wrong name throws
        // NoSuchFieldException.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Lets what was posted to the Android main thread run. */
    public void idle() {
        // Runs whatever is due within the next 16 ms of the looper's clock, the length of one
        // frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** One frame: the main looper, then libGDX's frame (queued input, posted runnables, render). */
    public void frame() {
        idle();
        // Rendering goes to the proxy GL, so nothing appears, but the game's logic, actions and
        // input handling run as in a real frame.
        graphics.onDrawFrame(gl);
        // Frames come about 60 times a second, so timed actions (fades, slides) take their course.
        try {
            Thread.sleep(16);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) frame();
    }

    /** Draws frames until the condition holds, letting background work (asset loading) go on. */
    public void until(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 frames, which is at least 16 s of real time because of the sleep in every
        // frame.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            frame();
        }
        // Checked once more after the loop, so a condition reached on the last frame still passes.
        if (!condition.getAsBoolean()) throw new AssertionError("not reached within 1000 frames");
    }

    /** How many times the sound (a path under assets, or a file name of sfx/general) was played since the start. */
    public static int plays(String sound) {
        // For example, "click.ogg" is looked up as "sfx/general/click.ogg"; a name containing a
        // slash is used as given.
        String path = sound.contains("/") ? sound : "sfx/general/" + sound;
        AssetManager sounds = SoundManager.getInstance().assetManager;
        // A sound that was never loaded was never played, so the answer is 0 without calling get,
        // which would throw.
        if (!sounds.isLoaded(path, Sound.class)) return 0;
        // Counts how often this sound's pool id occurs in ShadowSoundPoolStandIn.played.
        return Collections.frequency(ShadowSoundPoolStandIn.played, field(sounds.get(path, Sound.class), "soundId"));
    }

    public BaseScreen screen() {
        return game.getScreen();
    }

    /** Draws frames until the current screen is of the given class, has started and faded in. */
    public <T extends BaseScreen> T waitFor(Class<? extends T> cls) throws InterruptedException {
        // The class alone could match a screen that is still loading, so the screen's loadState
        // must also be RUNNING.
        until(() -> cls.isInstance(screen()) && screen().loadState == BaseScreen.ScreenState.RUNNING);
        // 40 more frames, about 0.64 s of frame time, let the fade-in finish.
        frames(40);
        return cls.cast(screen());
    }

    /** A touch on the game view at design coordinates (y down, as the game's camera has it). */
    public void touch(int action, float x, float y) {
        View view = graphics.getView();
        // Design units are scaled to pixels on each axis separately; a view half the design width
        // turns x 100 into 50.
        float px = x * view.getWidth() / Game.designWidth;
        float py = y * view.getHeight() / Game.designHeight;
        long now = SystemClock.uptimeMillis();
        // One pointer, with the same down and event time and no meta keys.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, px, py, 0));
    }

    /** A key pressed and released on the device, as the window hands it on (focused view first). */
    public void key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Two frames let libGDX process the queued key events.
        frames(2);
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // A frame between down and up, so the game sees the press before the release.
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frames(2);
    }

    /**
     * A touch of several fingers at design coordinates (x0, y0, x1, y1, ...), finger i with pointer id i;
     * for ACTION_POINTER_DOWN/UP the action carries the finger's index.
     */
    public void fingers(int action, float... xy) {
        View view = graphics.getView();
        // Two numbers per finger; a trailing odd number is ignored by the integer division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i] * view.getWidth() / Game.designWidth;
            at[i].y = xy[2 * i + 1] * view.getHeight() / Game.designHeight;
        }
        long now = SystemClock.uptimeMillis();
        // The arguments after the coordinates are meta state and button state 0, precision 1 by 1,
        // device 0, edge flags 0, source 0 and flags 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        frame();
    }

    /** The first actor of the class in the tree (itself included), in drawing order, that passes the test (null if none). */
    public static <T extends Actor> T actor(Actor a, Class<T> cls, Predicate<? super T> test) {
        // Depth first, a parent before its children and children in group order, which is also
        // drawing order.
        if (cls.isInstance(a) && test.test(cls.cast(a))) return cls.cast(a);
        // The instanceof test in the loop condition ends the loop at once for an actor that is not
        // a Group.
        for (int i = 0; a instanceof Group && i < ((Group) a).getChildren().size; i++) {
            T found = actor(((Group) a).getChildren().get(i), cls, test);
            if (found != null) return found;
        }
        return null;
    }

    /** The first actor of the class on the current screen, in drawing order, that passes the test (null if none). */
    public <T extends Actor> T actor(Class<T> cls, Predicate<? super T> test) {
        // Searches from the stage root of the current screen.
        return actor(screen().stage.getRoot(), cls, test);
    }

    /** The name of the atlas region an actor is drawn with: an Image's, an ImageButton's image, a Button's up (or null). */
    public static String region(Actor a) {
        // For example, an ImageButton with an imageUp reports that image even when its up
        // background is set, while a plain Button reports its up drawable.
        Object d = a instanceof Image ? ((Image) a).getDrawable() : a instanceof Button ? ((Button) a).getStyle().up : null;
        if (a instanceof ImageButton && ((ImageButton) a).getStyle().imageUp != null) d = ((ImageButton) a).getStyle().imageUp;
        Object r = d instanceof TextureRegionDrawable ? ((TextureRegionDrawable) d).getRegion() : null;
        // Only regions taken from a texture atlas have a name; any other drawable gives null.
        return r instanceof AtlasRegion ? ((AtlasRegion) r).name : null;
    }

    /** The actor on the current screen drawn with the named atlas region (null if none). */
    public Actor named(String region) {
        // The known string comes first, so actors without a region, for which region gives null,
        // simply fail the test.
        return actor(Actor.class, a -> region.equals(region(a)));
    }

    /** A tap on the middle of the part of the actor that is on the screen now. */
    public void tap(Actor a) {
        Vector2 m = middle(a);
        tap(m.x, m.y);
    }

    /** The middle of the part of the actor that is on the screen now, at design coordinates (y down). */
    public static Vector2 middle(Actor a) {
        // Two opposite corners in stage coordinates; min and max order them whichever way the
        // actor is placed.
        Vector2 p = a.localToStageCoordinates(new Vector2(0, 0)), q = a.localToStageCoordinates(new Vector2(a.getWidth(), a.getHeight()));
        // Clamped to the design area, so an actor that is partly off screen is tapped in the
        // middle of its visible part: a span from x -100 to 300 gives x 150.
        float x0 = Math.max(0, Math.min(p.x, q.x)), x1 = Math.min(Game.designWidth, Math.max(p.x, q.x));
        float y0 = Math.max(0, Math.min(p.y, q.y)), y1 = Math.min(Game.designHeight, Math.max(p.y, q.y));
        // Stage y runs up and touch y runs down, so y is flipped against designHeight.
        return new Vector2((x0 + x1) / 2, Game.designHeight - (y0 + y1) / 2);
    }

    /** A tap at a point of an actor (its own coordinates), as the user aims at it on the screen. */
    public void tapAt(Actor a, float x, float y) {
        Vector2 p = a.localToStageCoordinates(new Vector2(x, y));
        // The stage point is flipped to the y-down coordinates that tap expects.
        tap(p.x, Game.designHeight - p.y);
    }

    /** A finger put down at design coordinates (y down), moved slowly by (dx, dy) screen pixels (3 a frame) and lifted. */
    public void slowDrag(Vector2 at, float dx, float dy) {
        View view = graphics.getView();
        // kx and ky turn the pixel offsets into design units, because touch takes design
        // coordinates.
        float sx = at.x, sy = at.y, kx = Game.designWidth / view.getWidth(), ky = Game.designHeight / view.getHeight();
        // Steps of at most 3 pixels: dx 10 and dy 4 give ceil(10 / 3) = 4 steps. With no offset,
        // steps is 0 and the finger goes down and up in place.
        int steps = (int) Math.ceil(Math.max(Math.abs(dx), Math.abs(dy)) / 3);
        touch(MotionEvent.ACTION_DOWN, sx, sy);
        frame();
        for (int i = 1; i <= steps; i++) {
            // Each step covers the fraction i / steps of the whole offset, so the last step lands
            // exactly on the end point.
            touch(MotionEvent.ACTION_MOVE, sx + dx * i / steps * kx, sy + dy * i / steps * ky);
            frame();
        }
        touch(MotionEvent.ACTION_UP, sx + dx * kx, sy + dy * ky);
        frames(2);
    }

    /** A tap on the middle of an Android view, through the activity's window. */
    public void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Window location plus half the size gives the view's middle in window pixels, which is
        // what the activity's dispatch works in.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is stamped 50 ms after the down, a short press.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames(3);
    }

    /** The first Android view of the class in the tree (itself included) that passes the test (null if none). */
    public static <T extends View> T view(View v, Class<T> cls, Predicate<? super T> test) {
        // The same depth-first search as for actors, over the Android view tree.
        if (cls.isInstance(v) && test.test(cls.cast(v))) return cls.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = view(((ViewGroup) v).getChildAt(i), cls, test);
            if (found != null) return found;
        }
        return null;
    }

    /** The first Android view of the class in the activity's layout (null if none). */
    public <T extends View> T view(Class<T> cls) {
        // Searches from rootLayout, so views in other windows, such as dialogs, are not found
        // here.
        return view(activity.rootLayout, cls, v -> true);
    }

    /** Opens the current screen's side menu with the MENU key (unless it is open) and taps its entry of that id. */
    public void menu(int id) throws InterruptedException {
        // Requiring a panel skips MenuButtons that were never put into a menu.
        MenuButton entry = actor(MenuButton.class, b -> b.id == id && b.panel != null);
        if (!entry.panel.shown) key(KeyEvent.KEYCODE_MENU);
        // Also waits for the slide to end, so the tap hits the entry where it comes to rest.
        until(() -> entry.panel.shown && !entry.panel.animating);
        tap(entry);
    }

    /** A finger drawn across all the main screen's strings within a frame: across the phone's, down the tablet's. */
    public void strum() {
        // 31 touch events are sent with no frame in between, so the whole stroke arrives within
        // one frame.
        for (int i = 0; i <= 30; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 30 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // On a phone x runs from 700 down to 40 at y 600; on a tablet y runs from 580 down to
            // 190 at x 640, in design units.
            if (phone()) touch(action, 700 - i * 22, 600);
            else touch(action, 640, 580 - i * 13);
        }
        frames(3);
    }

    /** Whether the app runs its phone layout (Platform.isTabletDevice() is false). */
    public static boolean phone() {
        return !Platform.isTabletDevice();
    }

    /** The layout's main screen: MainScreen on a phone, MainMenuScreen on a tablet. */
    public static Class<? extends BaseScreen> mainScreen() {
        return phone() ? MainScreen.class : MainMenuScreen.class;
    }

    /** Starts the program on the device and waits for its main screen. */
    public static AppHost startMain(String device) throws Exception {
        AppHost host = start(device);
        host.waitFor(mainScreen());
        return host;
    }

    /** The activity's SharedPreferences, named after the package. */
    public static SharedPreferences prefs() {
        // The file name must match the one the app uses, or a test would read and write a
        // different file; 0 is private mode.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.example.ukulelefree", 0);
    }

    /** Yes or No in the app's dialog: the system dialog's buttons on a tablet, the custom dialog's on a phone. */
    public void answer(Dialog dialog, boolean yes) {
        // An AlertDialog uses its standard positive and negative buttons. Any other dialog is
        // taken to have bottomLeft for yes and bottomRight for no.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            dialog.findViewById(yes ? R.id.bottomLeft : R.id.bottomRight).performClick();
        }
        frames(2);
    }

    /** BACK on the main screen and Yes in the exit dialog, until the activity finishes. */
    public void exit() throws InterruptedException {
        key(KeyEvent.KEYCODE_BACK);
        // The exit dialog is taken to be the latest dialog shown.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        answer(ShadowDialog.getLatestDialog(), true);
        // Done once finish has been called on the activity.
        until(activity::isFinishing);
    }

    /** A package installed on the device. */
    public static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // From then on the shadow package manager reports the package as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The value of an object's own field, private or not. */
    public static Object field(Object o, String name) {
        try {
            // Only fields declared in the object's own class are found; a superclass field throws,
            // and the error is rethrown as IllegalStateException.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

