package app.core;

/**
 * Listener that processes a set of animated tiles.
 */

public interface TickListener {

 /**
  * Processes the given tiles.
  *
  * @param tiles the tiles to process
  */
  void process (AnimatedTile[] tiles);

 /**
  * Finishes the processing.
  */
  void finish ();
}
