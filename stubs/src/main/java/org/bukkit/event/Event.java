/*
 * Stand-in for the Bukkit API: an event that the server hands to listeners.
 */
package org.bukkit.event;

/**
 * An event. Any event can be cancelled here.
 */
public abstract class Event {
    private boolean cancelled;

    /**
     * @return True if a listener cancelled the event.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * @param cancel True to cancel the event.
     */
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
