/*
 * Stand-in for the Bukkit API: the server's scheduler of repeating tasks.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/**
 * Runs repeating tasks on the server's ticks.
 */
public class BukkitScheduler {
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int lastId;
    private long tick;

    /**
     * Run a task after a delay, then again every period.
     * 
     * @param plugin Plugin that owns the task.
     * @param runnable Task.
     * @param delay Ticks before the first run.
     * @param period Ticks between runs.
     * 
     * @return Task id.
     */
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
        tasks.put(++lastId, new Task(runnable, tick + delay, period));
        return lastId;
    }

    /**
     * Stop a task.
     * 
     * @param id Task id.
     */
    public void cancelTask(int id) {
        tasks.remove(id);
    }

    /**
     * Run the tasks that are due at this tick, then move on to the next tick.
     */
    public void tick() {
        for (Map.Entry<Integer, Task> entry : new ArrayList<>(tasks.entrySet())) {
            Task task = entry.getValue();
            if (tasks.get(entry.getKey()) == task && task.next <= tick) {
                task.next = tick + task.period;
                task.runnable.run();
            }
        }
        tick++;
    }

    private static class Task {
        final Runnable runnable;
        long next;
        final long period;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }
}
