/*
 * Declares two status queries: whether something is ready and whether it was dismissed.
 */
package app.core;

public interface Readiness {
    boolean isDismissed();

    boolean isReady();
}
