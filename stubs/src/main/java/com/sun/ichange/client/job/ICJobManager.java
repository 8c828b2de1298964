package com.sun.ichange.client.job;

import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICManager;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.log.ICJobLog;
import com.sun.ichange.client.log.ICJobLogRecord;
import com.sun.symon.base.client.SMRawDataRequest;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the change-manager server's client API (com.sun.ichange): ICJobManager, the server's job queue,
    held in memory. There are no hosts to command: a job is pending until its start time, then done on each of its
    hosts at that time, and each host's step is written to the job log when the job is first looked at after it.
    A job's owner is the user the request is connected as; submitting, cancelling and deleting a job are written
    to the transaction log. */
public class ICJobManager extends ICManager {
    private static final Map JOBS = new LinkedHashMap();

    public ICJobManager(SMRawDataRequest request) {
        super(request);
    }

    /** Queues a job (its name is its id) to run on the hosts of a domain at startTime (now if null). */
    public String submitJob(String name, ICJobParams params, String domain, String[] hosts, Date startTime)
            throws ICAPIException {
        synchronized (JOBS) {
            if (name == null || name.trim().length() == 0) throw new ICSoftException("A job needs a name");
            if (JOBS.containsKey(name)) throw new ICSoftException("Job " + name + " already exists");
            JOBS.put(name, new ICJobData(name, user(), params, domain,
                hosts == null ? new String[0] : hosts, startTime == null ? new Date() : startTime));
        }
        logTransaction("submit", "Job", name + " (" + params.getJobType() + ")");
        return name;
    }

    public ICJobData loadJob(String id) throws ICAPIException {
        synchronized (JOBS) {
            ICJobData job = (ICJobData) JOBS.get(id);
            if (job == null) throw new ICSoftException("No job " + id);
            return job;
        }
    }

    /** All jobs, in the order submitted. */
    public ICJobData[] getAllJobs(boolean includeDetails) throws ICAPIException {
        synchronized (JOBS) {
            return (ICJobData[]) JOBS.values().toArray(new ICJobData[0]);
        }
    }

    public ICJobStatusData getJobStatus(String id) throws ICAPIException {
        ICJobData job = loadJob(id);
        return status(job, job.getDomain());
    }

    public ICJobStatusData[] getJobTargetStatus(String id) throws ICAPIException {
        ICJobData job = loadJob(id);
        String[] targets = job.getTargets();
        ICJobStatusData[] s = new ICJobStatusData[targets.length];
        for (int i = 0; i < targets.length; i++) s[i] = status(job, targets[i]);
        return s;
    }

    /** The error lines of a job on one host: none, as nothing fails on the stand-in's hosts. */
    public String[] getJobTargetErrors(String id, String target) throws ICAPIException {
        loadJob(id);
        return new String[0];
    }

    public void cancelJob(String id) throws ICAPIException {
        ICJobData job = loadJob(id);
        if (!status(job, null).isPending()) throw new ICSoftException("Job " + id + " has already run");
        job.setCanceled();
        logTransaction("cancel", "Job", id);
    }

    public void deleteJob(String id) throws ICAPIException {
        loadJob(id);
        synchronized (JOBS) {
            JOBS.remove(id);
        }
        logTransaction("delete", "Job", id);
    }

    private static final Map LOGGED = new java.util.HashMap();

    private ICJobStatusData status(ICJobData job, String target) {
        Date at = job.getScheduleDate();
        if (job.getIsCanceled() || at.after(new Date()))
            return new ICJobStatusData(target, ICJobStatusData.PENDING, null, null, "");
        synchronized (LOGGED) {
            if (LOGGED.put(job, job) == null) {
                String[] t = job.getTargets();
                for (int i = 0; i < t.length; i++)
                    new ICJobLog(request).append(new ICJobLogRecord(at, job.getName(),
                        job.getParams().getJobType(), t[i], "done", job.getParams().getJobType() + " done"));
            }
        }
        return new ICJobStatusData(target, ICJobStatusData.SUCCESS, at, at, "");
    }
}
