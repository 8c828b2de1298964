/*
 * Lists the monitoring jobs of one kind of job session: each subclass fixes the session MBean type
 * and the query operation. execute finds the MBeans of that type, builds a catch-all query from
 * each session's first query type and runs the query operation on it. It prints the session name
 * followed by one indented line per job. writer is shared with the other command modules, so their
 * output follows the encoding set in the environment.
 */
package com.sun.mfwk.cli;

import com.sun.cacao.commandstream.Command;
import com.sun.management.oss.ManagedEntityValue;
import com.sun.management.oss.ManagedEntityValueIterator;
import com.sun.management.oss.pm.threshold.ThresholdMonitorValue;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * The job commands of the command stream ("com.sun.mfwk:perfjob list" ...):
 * "list" prints, for each job session of one kind registered in the agent,
 * the key and state of each of its jobs.
 */
abstract class MfCliJobModule implements Command {

    private MBeanServer mbs;
    private String sessionType;
    private String queryOperation;

    MfCliJobModule(MBeanServer mbs, String sessionType, String queryOperation) {
        this.mbs = mbs;
        this.sessionType = sessionType;
        this.queryOperation = queryOperation;
    }

    /**
     * Uses the Charset stored under encoding in the environment, or the platform default when
     * there is none; callers flush it themselves, since the PrintWriter buffers its output.
     */
    static PrintWriter writer(OutputStream out, Map env) {
        Charset cs = (Charset) env.get("encoding");
        return new PrintWriter(cs == null ? new OutputStreamWriter(out) : new OutputStreamWriter(out, cs));
    }

    public int execute(List arguments, InputStream in, OutputStream out,
                       OutputStream err, Map env) throws Exception {
        if (arguments.size() != 1 || !"list".equals(arguments.get(0))) {
            throw new IllegalArgumentException("Usage : " + getClass().getName() + " list");
        }
        PrintWriter w = writer(out, env);
        // The TreeSet sorts the session names so the listing order is stable; the pattern matches
        // names whose only key is type=sessionType, in any domain.
        Iterator sessions = new TreeSet(mbs.queryNames(new ObjectName("*:type=" + sessionType), null)).iterator();
        while (sessions.hasNext()) {
            ObjectName session = (ObjectName) sessions.next();
            w.println(session);
            // the session's first query type, with nothing set in it, matches every job
            Object query = mbs.invoke(session, "makeQueryValue",
                new Object[] {((String[]) mbs.getAttribute(session, "QueryTypes"))[0]},
                new String[] {String.class.getName()});
            ManagedEntityValueIterator jobs = (ManagedEntityValueIterator) mbs.invoke(session, queryOperation,
                new Object[] {query, new String[0]},
                new String[] {"com.sun.management.oss.QueryValue", String[].class.getName()});
            // Jobs are fetched in batches of up to 100; the loop ends on the first null or empty
            // batch.
            for (ManagedEntityValue[] batch = jobs.getNext(100); batch != null && batch.length != 0; batch = jobs.getNext(100)) {
                for (int i = 0; i < batch.length; i++) {
                    // threshold jobs name their state thresholdState
                    String state = batch[i] instanceof ThresholdMonitorValue ? ThresholdMonitorValue.STATE : "state";
                    // Each line is two spaces and the job's primary key, followed by state=value
                    // only when that state attribute is populated.
                    w.println("  " + batch[i].getManagedEntityKey().getPrimaryKey()
                        + (batch[i].isPopulated(state) ? " state=" + batch[i].getAttributeValue(state) : ""));
                }
            }
        }
        w.flush();
        return 0;
    }
}
