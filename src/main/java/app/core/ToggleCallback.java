/*
 * Callback taking a toggle's new on or off state.
 */
package app.core;

public interface ToggleCallback
{
  public abstract void onToggle(boolean on);
}
