/*
 * Adds a second index, -1 when unset; reset clears it after the inherited state.
 */
package app.core;

public final class ResettableIndex extends SelectionState {
  public int index2 = -1;
  @Override
  public final void reset() {
    super.reset();
    index2 = -1;
  }
}
