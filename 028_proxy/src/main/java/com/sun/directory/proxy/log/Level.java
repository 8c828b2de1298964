package com.sun.directory.proxy.log;

/**
 * Log levels from the least to the most verbose. A category set at one level logs the messages
 * of that level and of every level before it; OFF logs nothing.
 */
public enum Level
{
    OFF, ERROR, WARN, INFO, DEBUG, ALL;

    /** Tells whether a category set at this level logs a message of the given level. */
    public boolean includes(Level level)
    {
        // OFF is never included, so no message can be logged at it. For example, INFO includes
        // ERROR, WARN and INFO but not DEBUG. Reordering the constants changes this.
        return level != OFF && level.ordinal() <= ordinal();
    }
}
