package app.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.ShadowSoundPoolStandIn;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.dradario.guitar.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import ukulele.java.google.free.FreeStartActivity;

/**
 * The host's part of a run (what the window system and the GL thread do on a phone): starts the
 * launcher, follows it to the activity it opens, gives libGDX its surface and draws frames on this
 * thread, letting the Android main looper run between them.
 */
public final class AppHost {
    public static final String PHONE = "w360dp-h640dp-normal-port-xhdpi";
    public static final String TABLET = "w1280dp-h800dp-xlarge-land-mdpi";

    public final ActivityController<? extends MainActivity> controller;
    public final MainActivity activity;
    public final AndroidGraphics graphics;
    public final Game game;
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString")
                    ? ((Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0" : "") : null);

    private AppHost(ActivityController<? extends MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.graphics = (AndroidGraphics) ((AndroidApplication) activity).getGraphics();
        this.game = (Game) ((AndroidApplication) activity).getApplicationListener();
    }

    /** Starts the program from its launcher on a device of the given qualifiers, up to its first frames. */
    @SuppressWarnings("unchecked")
    public static AppHost start(String qualifiers) throws Exception {
        freshProcess();
        RuntimeEnvironment.setQualifiers(qualifiers);
        // The device's media player: every music file opens and plays for an hour (Robolectric's
        // player schedules each turn of a looping piece twice over, so a short one floods the looper).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // Android views get their frames with the clock, as from a display: otherwise each frame
        // moves the clock on at once, and a view animation that never ends (the ad banner's text
        // cycling) keeps the main looper busy for good.
        ShadowChoreographer.setPaused(true);
        Activity launcher = Robolectric.buildActivity(FreeStartActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Class<? extends MainActivity> cls = (Class<? extends MainActivity>) Class.forName(next.getComponent().getClassName());
        AppHost host = new AppHost(Robolectric.buildActivity(cls, next).setup());
        host.idle();
        View view = host.graphics.getView();
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLConfig[] configs = new EGLConfig[1];
        egl.eglChooseConfig(egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY), null, configs, 1, new int[1]);
        host.graphics.onSurfaceCreated(host.gl, configs[0]);
        host.graphics.onSurfaceChanged(host.gl, view.getWidth(), view.getHeight());
        host.frame();
        return host;
    }

    /** A new process: the app's singletons and static state start over (preferences stay). */
    private static boolean started;

    static void freshProcess() throws Exception {
        // Before the first start nothing ran; touching the classes now would initialise them early.
        if (!started) {
            started = true;
            return;
        }
        for (Class<?> c : new Class<?>[]{Settings.class, SoundManager.class, AssetLoader.class, ChordRepository.class,
                FightListLoader.class}) {
            setStatic(c, "instance", null);
        }
        setStatic(Display.class, "initialized", false);
        setStatic(Display.class, "state", 0);
        setStatic(Display.class, "stateListener", null);
        setStatic(MoreAppsScreen2.class, "showsCount", 0);
        Game.launchFlag = 0;
        Game.scaleFactor = 1f;
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Lets what was posted to the Android main thread run. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** One frame: the main looper, then libGDX's frame (queued input, posted runnables, render). */
    public void frame() {
        idle();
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
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            frame();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("not reached within 1000 frames");
    }

    /** How many times the sound file (a path under assets) was played since the start. */
    public static int plays(String path) throws Exception {
        AssetManager sounds = SoundManager.getInstance().assetManager;
        if (!sounds.isLoaded(path, Sound.class)) return 0;
        Field id = sounds.get(path, Sound.class).getClass().getDeclaredField("soundId");
        id.setAccessible(true);
        return Collections.frequency(ShadowSoundPoolStandIn.played, id.get(sounds.get(path, Sound.class)));
    }

    public BaseScreen screen() {
        return game.getScreen();
    }

    /** Draws frames until the current screen is of the given class, has started and faded in. */
    public <T extends BaseScreen> T waitFor(Class<T> cls) throws InterruptedException {
        until(() -> cls.isInstance(screen()) && screen().loadState == BaseScreen.ScreenState.RUNNING);
        frames(40);
        return cls.cast(screen());
    }

    /** A touch on the game view at design coordinates (y down, as the game's camera has it). */
    public void touch(int action, float x, float y) {
        View view = graphics.getView();
        float px = x * view.getWidth() / Game.designWidth;
        float py = y * view.getHeight() / Game.designHeight;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, px, py, 0));
    }

    /** A key pressed and released on the device, as the window hands it on (focused view first). */
    public void key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frames(2);
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frames(2);
    }

    /** A tap on the middle of a game actor, wherever the stage has it now. */
    public void tapActor(com.badlogic.gdx.scenes.scene2d.Actor actor) {
        com.badlogic.gdx.math.Vector2 p = actor.localToStageCoordinates(
                new com.badlogic.gdx.math.Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tap(p.x, Game.designHeight - p.y);
    }
}
