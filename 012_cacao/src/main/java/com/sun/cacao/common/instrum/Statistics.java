/*
 * Keeps named Counter, Gauge and Watermark objects in name-sorted maps, plus a fourth map of
 * gauges tied one-to-one by name to counters, and serves reset and listing operations through
 * StatisticsMBean. Each create method returns the object already stored under that name, so
 * callers using the same name share one object. An optional background thread, started by
 * startInternalThread, wakes each period and feeds every tied counter's movement since the last
 * pass into its gauge. start registers the shared instance with an MBean server; stop halts the
 * thread and unregisters it. The counters map's monitor guards both counters and counterGauges.
 */
package com.sun.cacao.common.instrum;

import com.sun.cacao.ObjectNameFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Statistics implementation
 */
public class Statistics implements StatisticsMBean {

    /**
     * Instrumentation logger
     */
    private static Logger logger = Logger
            .getLogger("com.sun.cacao.common.instrum");

    /**
     * The counters map
     */
    private Map counters;

    /*
     * A gauge associated with each counter to log delta between two regular
     * measures
     */
    private Map counterGauges;

    /**
     * The gauges map
     */
    private Map gauges;

    /**
     * The watermark map
     */
    private Map watermarks;

    /**
     * Thread for updating counteGauges regularily
     */
    private boolean threadFlag;

    /**
     * Sleep time in milliseconds between sampling passes; 0 while no thread runs, at least 1000
     * while one does.
     */
    private long threadWaitingTime;

    /**
     * Non-null only while the sampling thread is running; startInternalThread does nothing while
     * it is set.
     */
    private Thread instrumThread;

    /**
     * the name under which the statistics MBean is registered
     */
    ObjectName instrumOn;

    private static Statistics instrumInstance = null;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static Statistics getInstance(){
        if (instrumInstance == null){
            instrumInstance = new Statistics();
        }
        return instrumInstance;
    }

    /**
     * Creates instrumentation
     */
    public Statistics() {
        // TreeMap keeps keys sorted, so the listing methods return entries in ascending name
        // order.
        this.counters = new TreeMap();
        this.counterGauges = new TreeMap();
        this.gauges = new TreeMap();
        this.watermarks = new TreeMap();

        // No sampling thread exists until startInternalThread is called.
        this.threadFlag = false;
        this.threadWaitingTime = 0;
        this.instrumThread = null;
    }

    /**
     * Starts instrumentation framework, eg will register the statistics MBean
     * in the MBean server. Failures are ignored.
     */
    public void start(MBeanServer server) {
        logger.finest("Instrumentation framework starting");

        ObjectName objName = null;
        
        // Registers the instance held by getInstance, not necessarily this object, under the name
        // built for StatisticsMBean; instrumOn is kept so stop can unregister the same name. Any
        // exception from building the name or registering is swallowed.
        try {
            ObjectNameFactory onf = new ObjectNameFactory(
                    "com.sun.cacao.instrum"); 
            objName = onf.getObjectName(StatisticsMBean.class, null);
            this.instrumOn = objName;
            server.registerMBean(instrumInstance, objName);
        } catch (Exception ex) {
            ;
        }
        logger.finest("Instrumentation framework started");
    }

     /**
     * Stops instrumentation framework, eg will stop the internal thread and
     * unregister the statistics MBean. Failures are ignored.
     */
    public void stop(MBeanServer server) {
        logger.finest("Instrumentation framework stopping");

        // Stops the thread updater
        stopInternalThread();

        // If start never stored a name, instrumOn is null and the resulting exception is swallowed
        // like any other unregistration failure.
        try {
            server.unregisterMBean(this.instrumOn);
        } catch (Exception ex) {
            ;
        }
        logger.finest("Instrumentation framework stopped");
    }

    /**
     * Creates a counter.
     * 
     * @param name
     *            the counter name
     * @param createGauge
     *            should an associated gauge be created to log delta
     * @return the created counter
     */
    public Counter createCounter(String name, boolean createGauge) {
        Counter cnt;

        // This lock also guards counterGauges, so a counter and its tied gauge are always added
        // together.
        synchronized (this.counters) {
            // An existing counter is returned as is, so a later call with createGauge true does
            // not add a gauge to a counter first created without one.
            if (this.counters.containsKey(name)) {
                cnt = (Counter) this.counters.get(name);
            } else {
                logger
                        .finest(new StringBuffer().append("Creating counter ")
                                .append(name).toString());
                cnt = new Counter(name);
                this.counters.put(name, cnt);
                // The gauge is keyed by the counter's name, which is how updateCounterGauges pairs
                // each gauge with its counter.
                if (createGauge) {
                    Gauge gge = new Gauge(name);
                    this.counterGauges.put(name, gge);
                }
            }
        }
        return cnt;
    }

    public void deleteCounter(String name) {
        synchronized (this.counters) {
            if (this.counters.containsKey(name)) {
                logger.finest(new StringBuffer().append("Removing counter ")
                        .append(name).toString());
                this.counters.remove(name);
                // Removing the tied gauge as well keeps every counterGauges key present in
                // counters, which updateCounterGauges needs when it looks the counter up by name.
                if (this.counterGauges.containsKey(name)) {
                    this.counterGauges.remove(name);
                }
            }
        }
    }

    /**
     * Creates a gauge.
     * 
     * @param name
     *            the gauge name
     * @return the created gauge
     */
    public Gauge createGauge(String name) {
        Gauge gge;

        synchronized (this.gauges) {
            // Plain gauges use their own map, so the same name can exist both here and in
            // counterGauges.
            if (this.gauges.containsKey(name)) {
                gge = (Gauge) this.gauges.get(name);
            } else {
                logger.finest(new StringBuffer().append("Creating gauge ")
                        .append(name).toString());
                gge = new Gauge(name);
                this.gauges.put(name, gge);
            }
        }
        return gge;
    }

    public void deleteGauge(String name) {
        synchronized (this.gauges) {
            if (this.gauges.containsKey(name)) {
                logger.finest(new StringBuffer().append("Removing gauge ")
                        .append(name).toString());
                this.gauges.remove(name);
            }
        }
    }

    /**
     * Creates a high water mark
     * 
     * @param name
     *            the watermark name
     * @return the created watermark
     */
    public Watermark createHighWatermark(String name) {
        return createWatermark(name, false);
    }

    /**
     * Creates a low water mark
     * 
     * @param name
     *            the watermark name
     * @return the created watermark
     */
    public Watermark createLowWatermark(String name) {
        return createWatermark(name, true);
    }

    private Watermark createWatermark(String name, boolean lowWatermark) {
        Watermark wtk;

        synchronized (this.watermarks) {
            // An existing watermark is returned whatever its kind; createLowWatermark("x") after
            // createHighWatermark("x") gives back the high watermark.
            if (this.watermarks.containsKey(name)) {
                wtk = (Watermark) this.watermarks.get(name);
            } else {
                logger.finest(new StringBuffer()
                        .append("Creating watermark ").append(name).toString());
                wtk = new Watermark(name, lowWatermark);
                this.watermarks.put(name, wtk);
            }
        }
        return wtk;
    }

    public void deleteWatermark(String name) {
        synchronized (this.watermarks) {
            if (this.watermarks.containsKey(name)) {
                logger.finest(new StringBuffer().append("Removing watermark ")
                        .append(name).toString());
                this.watermarks.remove(name);
            }
        }
    }

    /**
     * Regularily update the gauge associated with counter to log delta between
     * two regular measures
     */

    private void updateCounterGauges() {
        Iterator ite;

        // Runs on the internal thread until stopInternalThread clears threadFlag.
        while (this.threadFlag) {
            try {
                // Sleeping comes first, so the first sample is taken one full period after the
                // thread starts; an interrupt from stopInternalThread ends the sleep early with an
                // exception.
                Thread.sleep(this.threadWaitingTime);
                synchronized (this.counters) {
                    ite = this.counterGauges.keySet().iterator();
                    while (ite.hasNext()) {
                        String name = (String) ite.next();
                        Counter cnt = (Counter) this.counters.get(name);
                        Gauge gge = (Gauge) this.counterGauges.get(name);
                        // getDelta returns the change since the previous pass and moves the
                        // reference; a counter read at 10 and then at 25 adds the sample 15.
                        gge.addSample(cnt.getDelta());
                    }
                }
            } catch (Exception ex) {
                // Every exception, including the interrupt, is swallowed; the loop then rechecks
                // threadFlag and exits only if it is false.
                ;
            }
        }
    }

    /**
     * Resetting a counter also zeroes its delta reference, so the next sampled delta counts only
     * increments made after the reset.
     */
    public void resetAllCounters() {
        synchronized (this.counters) {
            logger.fine("Resetting all counters");

            Iterator ite = this.counters.keySet().iterator();
            while (ite.hasNext()) {
                String name = (String) ite.next();
                Counter cnt = (Counter) this.counters.get(name);
                if (cnt != null) {
                    cnt.reset();
                }
            }
        }
    }

    public void resetAllGauges() {
        synchronized (this.gauges) {
            logger.fine("Resetting all gauges");

            Iterator ite = this.gauges.keySet().iterator();
            while (ite.hasNext()) {
                String name = (String) ite.next();
                Gauge gge = (Gauge) this.gauges.get(name);
                if (gge != null) {
                    gge.reset();
                }
            }
        }
        // Tied gauges are reset under the counters lock because that lock guards counterGauges;
        // the two locks are taken one after the other, not nested.
        synchronized (this.counters) {
            Iterator ite;
            ite = this.counterGauges.keySet().iterator();
            while (ite.hasNext()) {
                String name = (String) ite.next();
                Gauge gge = (Gauge) this.counterGauges.get(name);
                if (gge != null) {
                    gge.reset();
                }
            }
        }
    }

    public void resetAllWatermarks() {
        synchronized (this.watermarks) {
            logger.fine("Resetting all watermarks");

            Iterator ite = this.watermarks.keySet().iterator();
            while (ite.hasNext()) {
                String name = (String) ite.next();
                Watermark wtk = (Watermark) this.watermarks.get(name);
                if (wtk != null) {
                    wtk.reset();
                }
            }
        }
    }

    /**
     * Matching uses String.startsWith, so prefix "conn" resets "conn.open" and "connections" but
     * not "myconn".
     */
    public void resetCounters(String prefix) {
        synchronized (this.counters) {
            logger
                    .fine(new StringBuffer().append(
                            "Resetting all counters whose name starts with ")
                            .append(prefix).toString());

            Iterator ite = this.counters.keySet().iterator();
            while (ite.hasNext()) {
                String name = (String) ite.next();
                if (name.startsWith(prefix)) {
                    Counter cnt = (Counter) this.counters.get(name);
                    if (cnt != null) {
                        cnt.reset();
                    }
                }
            }
        }
    }

    public void resetGauges(String prefix) {
        synchronized (this.gauges) {
            logger.fine(new StringBuffer().append(
                    "Resetting all gauges whose name starts with ").append(
                    prefix).toString());

            Iterator ite = this.gauges.keySet().iterator();
            while (ite.hasNext()) {
                String name = (String) ite.next();
                if (name.startsWith(prefix)) {
                    Gauge gge = (Gauge) this.gauges.get(name);
                    if (gge != null) {
                        gge.reset();
                    }
                }
            }
        }
        // Tied gauges whose name matches the prefix are reset too, under the counters lock that
        // guards their map.
        synchronized (this.counters) {
            Iterator ite;
            ite = this.counterGauges.keySet().iterator();
            while (ite.hasNext()) {
                String name = (String) ite.next();
                if (name.startsWith(prefix)) {
                    Gauge gge = (Gauge) this.counterGauges.get(name);
                    if (gge != null) {
                        gge.reset();
                    }
                }
            }
        }
    }

    public void resetWatermarks(String prefix) {
        synchronized (this.watermarks) {
            logger.fine(new StringBuffer().append(
                    "Resetting all watermarks whose name starts with ").append(
                    prefix).toString());

            Iterator ite = this.watermarks.keySet().iterator();
            while (ite.hasNext()) {
                String name = (String) ite.next();
                if (name.startsWith(prefix)) {
                    Watermark wtk = (Watermark) this.watermarks.get(name);
                    if (wtk != null) {
                        wtk.reset();
                    }
                }
            }
        }
    }

    public String[] getCounters() {
        int idx = 0;
        String[] res;

        synchronized (this.counters) {
            // The array is sized from the map while the lock is held, so it matches the number of
            // entries iterated.
            res = new String[this.counters.size()];
            Iterator ite = this.counters.keySet().iterator();
            while (ite.hasNext()) {
                String name = (String) ite.next();
                Counter cnt = (Counter) this.counters.get(name);
                if (cnt != null) {
                    res[idx++] = cnt.toString();
                }
            }
        }
        return res;
    }

    public String[] getGauges() {
        int idx = 0;
        String[] res;

        // Both locks are held together so the size computed here matches the entries copied below.
        synchronized (this.gauges) {
            synchronized (this.counters) {
                // Plain gauges fill the front and tied gauges follow; with 2 plain and 3 tied
                // gauges the result has 5 strings, indexes 0-1 and 2-4, and one name may appear in
                // both parts.
                res = new String[this.gauges.size()
                        + this.counterGauges.size()];

                Iterator ite = this.gauges.keySet().iterator();
                while (ite.hasNext()) {
                    String name = (String) ite.next();
                    Gauge gge = (Gauge) this.gauges.get(name);
                    if (gge != null) {
                        res[idx++] = gge.toString();
                    }
                }

                ite = this.counterGauges.keySet().iterator();
                while (ite.hasNext()) {
                    String name = (String) ite.next();
                    Gauge gge = (Gauge) this.counterGauges.get(name);
                    if (gge != null) {
                        res[idx++] = gge.toString();
                    }
                }
            }
        }
        return res;
    }

    public String[] getWatermarks() {
        int idx = 0;
        String[] res;

        synchronized (this.watermarks) {
            // Each entry is the watermark's toString text, in ascending name order.
            res = new String[this.watermarks.size()];
            Iterator ite = this.watermarks.keySet().iterator();
            while (ite.hasNext()) {
                String name = (String) ite.next();
                Watermark wtk = (Watermark) this.watermarks.get(name);
                if (wtk != null) {
                    res[idx++] = wtk.toString();
                }
            }
        }
        return res;
    }

    public void startInternalThread(long threadPeriodMillis) {

        // A call while the thread runs is ignored, so changing the period requires
        // stopInternalThread first.
        if (this.instrumThread == null) {

            // Periods below one second are raised to it; a request for 250 ms runs at 1000 ms.
            if (threadPeriodMillis < 1000) {
                threadPeriodMillis = 1000;
            }
            this.threadWaitingTime = threadPeriodMillis;

            this.instrumThread = new Thread(new Runnable() {
                public void run() {
                    updateCounterGauges();
                }
            }, "Instrumentation Internal Thread");

            // The flag is set before the thread starts, otherwise the loop in updateCounterGauges
            // could see false and exit at once.
            this.threadFlag = true;
            this.instrumThread.start();

            logger.fine("Instrumentation thread started");
        }
    }

    /**
     * Reports the clamped period actually in use, or 0 when no thread is running.
     */
    public long getInternalThreadInterval() {
        return this.threadWaitingTime;
    }

    public void stopInternalThread() {
        // Clearing the flag before interrupting makes the woken thread leave its loop instead of
        // sleeping again.
        this.threadFlag = false;
        if (this.instrumThread != null) {
            this.instrumThread.interrupt();
            logger.fine("Instrumentation thread stopped");
        }
        this.instrumThread = null;
        // Resetting the fields lets a later startInternalThread create a new thread with a new
        // period; calling stop when nothing runs only resets them.
        this.threadWaitingTime = 0;
    }
}
