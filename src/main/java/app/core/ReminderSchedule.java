/*
 * Holds a fixed reminder plan as an array of items, plus a growable list of tasks to run. The
 * items array is stored as passed in, so the caller and this object share it.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Day-based reminder plan. Item i is posted items[i].days days after a start; when a posted
 * reminder is back in the app, each task runs with index set to that item.
 */
public final class ReminderSchedule {

    public static class ReminderItem {
        public int days;
        public String message;
    }

    /**
     * Subclasses implement run and read the item index from the field, because Runnable.run takes
     * no argument.
     */
    public static abstract class ReminderTask implements Runnable {
        /**
         * Index of the item whose reminder was posted; set before run.
         */
        public int index;

        @Override
        public abstract void run();
    }

    public final ReminderItem[] items;
    public final List<ReminderTask> tasks = new ArrayList<ReminderTask>();

    public ReminderSchedule(ReminderItem[] items) {
        this.items = items;
    }
}
