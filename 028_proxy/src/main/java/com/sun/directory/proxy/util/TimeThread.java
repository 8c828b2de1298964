package com.sun.directory.proxy.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Keeps the current time in static fields, refreshed every timeInterval milliseconds, so the many
 * callers that stamp operations read a field instead of asking the system clock. An interval of
 * 0 makes every read go to the system clock.
 */
public class TimeThread extends Thread
{
    /**
     * Set at class load so getTime() is valid before the thread first runs.
     */
    private static volatile long time = System.currentTimeMillis();
    private static volatile int timeInterval = 250;

    public TimeThread()
    {
        super("Time Thread");
        setDaemon(true);
    }

    public void run()
    {
        while (true)
        {
            time = System.currentTimeMillis();
            try
            {
                // With an interval of 0 the loop still sleeps 250 ms rather than spinning, since
                // readers use the system clock anyway. A new interval takes effect after the
                // current sleep.
                Thread.sleep(timeInterval > 0 ? timeInterval : 250);
            }
            catch (InterruptedException ie)
            {
                return;
            }
        }
    }

    public static void setTimeInterval(int interval)
    {
        timeInterval = interval;
    }

    public static long getTime()
    {
        // A cached value may be up to timeInterval milliseconds old.
        return timeInterval > 0 ? time : System.currentTimeMillis();
    }

    public static long getNanoTime()
    {
        return System.nanoTime();
    }

    public static Date getDate()
    {
        return new Date(getTime());
    }

    /** Returns the current time in generalized time form, e.g. 20061231235959Z. */
    public static String getFormattedTime()
    {
        return getFormattedTime(getTime());
    }

    public static String getFormattedTime(long time)
    {
        // A new formatter per call, because SimpleDateFormat is not thread-safe. UTC makes the 'Z'
        // suffix true.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }
}
