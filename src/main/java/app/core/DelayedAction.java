/*
 * start resets the tick count and schedules a single repeating Timer task that plays the next tile
 * on each run; stop cancels that task if one was started.
 */
package app.core;

import com.badlogic.gdx.utils.Timer;

/**
 * One stage of a chained round: after its delay it plays one tile per tick, tiles 0 to ticks - 1,
 * then calls the queue's listener.
 */
public class DelayedAction extends TimedAction {

  /**
   * Seconds between two ticks, the stagger of a sweep.
   */
  static final float TICK = 0.02f;

  /**
   * Number of ticks, and so of tiles played, in one run.
   */
  public int ticks;

  /**
   * Ticks done in the current run.
   */
  public int elapsed;

  private Timer.Task task;

  @Override
  public void start (Timer runner, final AnimatedTile[] tiles) {
    elapsed = 0;
    task = new Timer.Task() {
      @Override
      public void run() {
        // tiles must hold at least ticks entries, since each run plays tiles[elapsed] and the
        // index grows up to ticks - 1.
        tiles[elapsed++].play();
        if (elapsed >= ticks && listener != null) {
          listener.call();
        }
      }
    };
    // The repeat count excludes the first run, so ticks - 1 repeats give ticks runs; with ticks =
    // 5, the last tile plays 0.08 seconds after the delay.
    runner.scheduleTask(task, delay, TICK, ticks - 1);
  }

  @Override
  public void stop (Timer runner, AnimatedTile[] tiles) {
    if (task != null) {
      task.cancel();
    }
  }
}
