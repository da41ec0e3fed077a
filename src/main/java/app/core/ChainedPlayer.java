package app.core;

/**
 * A playback queue that runs its {@link DelayedAction actions} one after another
 * and starts over when the last one completes.
 */
public class ChainedPlayer extends DelayedActionQueue {

    /**
     * Plays back an actions queue once and again.
     *
     * @param items An array of action start triggers.
     */
    @Override
    public void execute(AnimatedTile[] items) {
        // Null or empty items leave the previous state and tasks untouched.
        if (items == null || items.length <= 0) return;

        this.items = items;
        // The timer is static, so this cancels pending tasks of every queue that shares it.
        DelayedActionQueue.timer.clear();

        // steps must hold at least one element, otherwise indexing the last split throws.
        int numSplits = steps.length;

        // Every split but the last one starts the next split when it completes.
        for (int i = 0; i < numSplits - 1; i++) {
            // A final copy of i is needed for the callback below.
            final int index = i;
            steps[i].listener = new Callback() {
                @Override
                public final void call() {
                    // index + 1 is always valid, because the loop stops before the last split.
                    TimedAction next = steps[index + 1];
                    next.start(getTimer(), ChainedPlayer.this.items);
                }
            };
        }

        // When the last split completes, the action sequence starts over from the beginning.
        steps[numSplits - 1].listener = new Callback() {
            @Override
            public final void call() {
                // The restart happens inside the last split's completion. Calling execute again
                // clears the timer and rewires every callback before starting from split 0.
                execute(ChainedPlayer.this.items);
            }
        };

        // Start the actions processing chain from the initial split.
        steps[0].start(DelayedActionQueue.timer, items);

        // When a sequence ends, it starts over from the beginning.
        onFinish = new Callback() {
            @Override
            public final void call() {
                // On finish, the whole chain is rebuilt and started with the same items.
                ChainedPlayer.this.execute(ChainedPlayer.this.items);
            }
        };
    }
}
