/*
 * Declares the two calls that start and stop a widget's animation.
 */
package app.core;

/**
 * A widget whose animation can be started and stopped.
 */
public interface Animated {
    void activate();
    void deactivate();
}
