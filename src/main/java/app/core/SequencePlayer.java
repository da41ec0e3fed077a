package app.core;

import com.badlogic.gdx.utils.Timer;

/**
 * Plays back a note sequence.<br>
 * Schedules a series of timer tasks that play the tracks at the note times.
 */
public final class SequencePlayer implements TickListener {

    /**
     * A sequence to play back.
     */
    public FightNote[] notes;

    /**
     * The tracks the sequence is played on.
     */
    AnimatedTile[] tracks;

    /**
     * Delayed function execution dispatcher.
     */
    private Timer timer = new Timer();

    /**
     * Plays back the note sequence and schedules its restart.
     *
     * @param tracks The tracks to play on; nothing happens if null.
     */
    @Override
    public final void process(AnimatedTile[] tracks) {
        // A null argument returns before anything is stored or scheduled, so the previous tracks
        // and any pending tasks stay as they were.
        if (tracks == null) return;

        // Kept in a field because the fade-out and restart tasks read the tracks when they run,
        // not when they are scheduled.
        this.tracks = tracks;
        // A note plays at the sum of the times of all notes before it. With times 0.5, 0.25 and
        // 1.0, the notes start at 0, 0.5 and 0.75 seconds.
        float totalDelay = 0f;

        // Sequence playback.
        for (int i = 0; i < notes.length; i++) {
            FightNote note = notes[i];

            // Delay before the next note is played: the previous note's time.
            totalDelay += (i > 0) ? notes[i - 1].time : 0;

            // An id of zero or below schedules nothing, but its time still delays the notes after
            // it.
            if (note.noteId > 0) {
                if (note.noteId < 7) {
                    // Ids 1 to 6 map to track indexes 0 to 5, so the array needs at least as many
                    // tracks as the highest id used.
                    final AnimatedTile tile = this.tracks[note.noteId - 1];
                    timer.scheduleTask(new Timer.Task() {
                        @Override
                        public final void run() {
                            tile.play();
                        }
                    }, totalDelay);
                } else if (note.noteId == 8) {
                    // Sweeps from the last track to the first, 0.02 seconds apart. The stagger
                    // also pushes every later note back: six tracks add 0.12 seconds.
                    for (int j = tracks.length - 1; j >= 0; j--) {
                        final AnimatedTile tile = this.tracks[j];
                        timer.scheduleTask(new Timer.Task() {
                            @Override
                            public final void run() {
                                tile.play();
                            }
                        }, totalDelay);
                        totalDelay += 0.02f;
                    }
                } else if (note.noteId == 9) {
                    // The same sweep as id 8, from the first track to the last.
                    for (int j = 0; j < tracks.length; j++) {
                        final AnimatedTile tile = this.tracks[j];
                        timer.scheduleTask(new Timer.Task() {
                            @Override
                            public final void run() {
                                tile.play();
                            }
                        }, totalDelay);
                        totalDelay += 0.02f;
                    }
                } else if (note.noteId == 7) {
                    // All tracks start together; the fade-out follows 0.1 seconds later, and that
                    // 0.1 also delays the later notes.
                    for (int j = 0; j < tracks.length; j++) {
                        final AnimatedTile tile = tracks[j];
                        timer.scheduleTask(new Timer.Task() {
                            @Override
                            public final void run() {
                                tile.play();
                            }
                        }, totalDelay);
                    }
                    timer.scheduleTask(new Timer.Task() {
                        @Override
                        public final void run() {
                            for (int i = 0; i < SequencePlayer.this.tracks.length; i++) {
                                SequencePlayer.this.tracks[i].fadeOut();
                            }
                        }
                    }, totalDelay += 0.1f);
                }
            }
        }

        // When a sequence ends (after the last note time elapses), it starts over from the beginning.
        // This is done by processing the current set's sequence on the current tracks one more time.
        timer.scheduleTask(new Timer.Task() {
            @Override
            public final void run() {
                // Restarts one last-note time after the last note. With the times above, the next
                // cycle begins at 1.75 seconds. An empty notes array throws when this delay is
                // computed.
                process(SequencePlayer.this.tracks);
            }
        }, totalDelay + notes[notes.length - 1].time);
    }

    /**
     * Stops all playback related activity.
     */
    @Override
    public final void finish() {
        // Removes every pending task, including the scheduled restart, which is the only thing
        // that stops the loop.
        timer.clear();
    }
}
