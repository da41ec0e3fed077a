package app.core;

import com.badlogic.gdx.utils.Timer;

/**
 * Base for an action that a timer runs on a set of animated tiles.
 */
public abstract class TimedAction {

  /**
   * Callback of the delayed action queue bound to this action.
   */
  DelayedActionQueue.Callback listener;

  /**
   * Id of the timer for this action; -1 while unset.
   */
  public int timerId = -1;
  
  /**
   * Delay before the action is started.
   */
  public float delay = 0.0f;

  /**
   * Starts the action on the given tiles.
   *
   * @param runner the timer that runs this action
   * @param tiles the tiles to act on
   */
  public abstract void start (Timer runner, AnimatedTile[] tiles);
  
  /**
   * Stops the action on the given tiles.
   *
   * @param runner the timer that runs this action
   * @param tiles the tiles to act on
   */
  public abstract void stop (Timer runner, AnimatedTile[] tiles);
}
