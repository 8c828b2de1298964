/*
 * Maps each job's primary key to a Vector of its ReportInfo entries. setReportInfo replaces the
 * whole Vector, so it holds at most one entry. Readers get copies, and every method is
 * synchronized on the instance, so the timer pass never runs while an update is half done.
 */
package com.sun.management.oss.impl.pm.measurement;

import com.sun.management.oss.pm.measurement.PerformanceMonitorKey;
import com.sun.management.oss.pm.measurement.ReportInfo;

import java.io.File;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The report files of the jobs, by primary key (the latest one of each job), kept in the data
 * folder. Run by the session's timer, it deletes the files whose expiration date has passed.
 */
public class ReportInformation extends TimerTask {
    private final String dataPath;
    private final Hashtable reportInfos = new Hashtable();

    public ReportInformation(String dataPath) {
        this.dataPath = dataPath;
    }

    public synchronized void initializeKey(PerformanceMonitorKey key) {
        // Resets the key to an empty list, dropping any entry already stored for it. A null
        // primary key makes Hashtable throw NullPointerException.
        reportInfos.put(key.getPerformanceMonitorPrimaryKey(), new Vector());
    }

    public synchronized void setReportInfo(PerformanceMonitorKey key, ReportInfo reportInfo) {
        Vector infos = new Vector();
        infos.add(reportInfo);
        reportInfos.put(key.getPerformanceMonitorPrimaryKey(), infos);
    }

    public synchronized Vector getReportInfos(PerformanceMonitorKey key) {
        Vector infos = (Vector) reportInfos.get(key.getPerformanceMonitorPrimaryKey());
        // Returns null for a key that was never initialized or set; otherwise it returns a copy,
        // which callers may change without touching the stored list.
        return infos == null ? null : new Vector(infos);
    }

    public synchronized Vector getAllReportInfos() {
        Vector all = new Vector();
        for (Iterator it = reportInfos.values().iterator(); it.hasNext();) {
            all.addAll((Vector) it.next());
        }
        return all;
    }

    public synchronized void run() {
        Calendar now = Calendar.getInstance();
        for (Iterator it = reportInfos.values().iterator(); it.hasNext();) {
            for (Iterator infos = ((Vector) it.next()).iterator(); infos.hasNext();) {
                ReportInfo info = (ReportInfo) infos.next();
                // Entries without an expiration date are kept. Only the last path segment of the
                // URL is used, so a URL file of /out/job1.xml deletes job1.xml inside the data
                // folder; the entry is removed even when its URL is null.
                if (info.getExpirationDate() != null && info.getExpirationDate().before(now)) {
                    if (info.getURL() != null) {
                        new File(dataPath, new File(info.getURL().getFile()).getName()).delete();
                    }
                    infos.remove();
                }
            }
        }
    }
}
