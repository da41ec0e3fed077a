package app.core;

import com.badlogic.gdx.utils.Timer;

/**
 * Base class for processing a set of tiles with a shared timer.
 */
public abstract class DelayedActionQueue implements TickListener {
  /**
   * A single static Timer is shared by every queue, so finish() cancels tasks scheduled by all
   * queues, not just this one.
   */
  static Timer timer = new Timer();

  public TimedAction[] steps;

  AnimatedTile[] items;
  Callback onFinish;


  /**
   * Final; subclasses customise execute instead.
   */
  @Override
  public final void process(AnimatedTile[] tiles) {
    // Pass queue to inside
    execute(tiles);
  }


  public abstract void execute(AnimatedTile[] items);


  public static Timer getTimer() {
    return timer;
  }

  @Override
  public final void finish() {
    timer.clear();
  }


  public interface Callback {
    public void call();
  }


  /**
   * Timer task that plays a tile and then notifies the callback, if any.
   */
  public static final class DelayedTask extends Timer.Task {
    private AnimatedTile action;
    private Callback callback;


    public DelayedTask(AnimatedTile action, Callback callback) {
      this.action   = action;
      this.callback = callback;
    }


    @Override
    public void run() {
      // Plays the tile before the callback, and the callback may be null.
      action.play();
      if (callback != null) {
        callback.call();
      }
    }
  }
}
