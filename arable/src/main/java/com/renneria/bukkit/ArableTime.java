package com.renneria.bukkit;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Define types of day and their usability for matching
 * rules.  Day are described in ticks, but it's more
 * natural to describe certain times of the day:
 * 
 * dawn, day, dusk, night.
 *
 */
public enum ArableTime {
    DAWN, DAY, DUSK, NIGHT;
    
    /**
     * Get the time of day.
     * 
     * @param time
     * @return
     */
    public static ArableTime time(long time) {
        // Time is in ticks. Negative values count as DAY, and anything from 22500 up, however
        // large, is DAWN.
        if (time < 12500)
            return DAY;
        if (time < 14000)
            return DUSK;
        if (time < 22500)
            return NIGHT;
        return DAWN;
    }
    
    /**
     * Get a time of day from a string.
     * 
     * @param name
     * @return
     */
    public static ArableTime time (String name) {
        try {
            // Case-insensitive. An unknown name gives null, and a null name throws
            // NullPointerException.
            return ArableTime.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
    
    public static Set<ArableTime> valueSet() {
        // Every call returns the same mutable set.
        return values;
    }
    
    private static final Set<ArableTime> values = loadValues();

    private static Set<ArableTime> loadValues() {
        return new HashSet<ArableTime>(Arrays.asList(ArableTime.values()));
    }
}
