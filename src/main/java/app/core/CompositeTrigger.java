package app.core;

/**
 * An array of {@link MenuButton buttons} that can be activated or deactivated as a whole.
 */
public abstract class CompositeTrigger extends ActionGroup {

    /**
     * The grouped buttons.
     */
    public MenuButton[] buttons;

    /**
     * A selection callback.
     */
    public MenuButton.SelectionListener selectionListener;

    /**
     * Activates every {@link Animated animated} button of the group.
     */
    public final void activate() {
        // A null array makes this a no-op.
        if (buttons != null) {
            for (int i = 0; i < buttons.length; i++) {
                // Buttons that are not Animated are skipped.
                if (buttons[i] instanceof Animated) {
                    ((Animated) buttons[i]).activate();
                }
            }
        }
    }

    /**
     * Deactivates every {@link Animated animated} button of the group.
     */
    public final void deactivate() {
        // Mirrors activate: null is a no-op, non-Animated buttons are skipped.
        if (buttons != null) {
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i] instanceof Animated) {
                    ((Animated) buttons[i]).deactivate();
                }
            }
        }
    }
}
