/*
 * Keeps a static registry of scheduling jobs and a queue of status signals that one background
 * thread works through. init must run first, because it creates both vectors and starts that
 * thread. load then rebuilds stored jobs and their logs from the database without writing them
 * back, while the public add writes new persistent jobs and gives each job an id. Every signal is
 * a (job, level, message) triple that the thread adds to the job's in-memory log, also writes to
 * the database for persistent jobs, and uses to reschedule SIMPLE jobs when they finish. destroy
 * removes all jobs, waits for the queue to empty and then stops the thread.
 */
package com.sun.web.admin.n1aa.common;

import java.sql.ResultSet;
import java.util.Date;
import java.util.Vector;

/**
 * The SchedulingManager class controls the scheduling Jobs
 */
public class SchedulingManager {
  // Constants
  public static final String DEBUG = "DEBUG";
  public static final String INFO = "INFO";
  public static final String SUCCESS = "SUCCESS";
  public static final String WARNING = "WARNING";
  public static final String ERROR = "ERROR";
  public static final String FATAL = "FATAL";
  public static final String PANIC = "PANIC";
  public static final String SIMPLE = "SIMPLE";
  /**
   * An INFO signal with JOB_PENDING makes signal() register the job. An INFO signal with
   * JOB_FINISHED makes the signal thread call schedule() for the job.
   */
  public static final String JOB_PENDING = "Job pending.";
  public static final String JOB_STARTED = "Job started.";
  public static final String JOB_FINISHED = "Job finished.";
  public static final String JOB_STOPPED = "Job stopped.";
  public static final String JOB_FAILED = "Job failed.";
  public static final String JOB_ADDED = "Job added.";
  public static final String JOB_REMOVED = "Job removed.";

  // Context path
  private static String contextPath = "";

  // Jobs
  private static Vector jobs = null;

  // Signals
  private static Vector signals = null;

  // Signaling Thread
  private static SignalThread signalThread = null;
  /**
   * Single consumer of the signals queue. It logs the head entry and only then removes it, so
   * destroy's wait for an empty queue also waits for that logging. When the queue is empty it
   * waits on its own monitor, and signal() notifies that same monitor.
   */
  private static class SignalThread extends Thread {
    public void run() {
      for (;;) {
        if (signals.size() > 0) {
          // Take the oldest signal
          Object[] signal_ = (Object[])signals.get(0);

          SchedulingJob job = (SchedulingJob)signal_[0];
          String level = (String)signal_[1];
          String message = (String)signal_[2];

          // The log timestamp is the time the signal is processed, not the time it was sent.
          Date date = new Date();

          // Log in memory
          job.addLog(date, level, message);

          // Log to persistence
          if (job.isPersistent())
            try {
              // If the database write fails, the error is ignored and the entry stays only in the
              // in-memory log.
              DatabaseManager.addJobLog(job.getJobId(), date, level, message);
            }
            catch (Exception e) {}

          signals.remove(0);

          // Reschedule finished job
          if (level.equals(INFO) && message.equals(JOB_FINISHED))
            schedule(job);

          job = null;
        }
        else {
          try {
            synchronized (this) {
              // The size is checked again while holding the monitor. signal() must take the same
              // monitor to notify, so a signal added after this check is notified only once wait()
              // has released the lock.
              if (signals.size() == 0)
                wait();
            }
          }
          catch (Exception e) {}
        }
      }
    }
  }

  // Job counter
  private static int jobCount = -1;

  // Initialization
  public static void init(String contextPath_) {
    // Remember Context Path
    contextPath = contextPath_;

    // Stores the context path that the no-argument init passes to DatabaseManager.
    init();
  }

  public static void init() {
    try {
      // A failed database init is ignored, and the registry and thread are still created.
      DatabaseManager.init(contextPath);
    }
    catch (Exception e) {}

    jobs = new Vector();
    signals = new Vector();
    signalThread = new SignalThread();
    signalThread.start();
  }

  // Loading
  public static void load() {
    try {
      ResultSet resultSet = DatabaseManager.getJobs();

      // Get jobs
      if (resultSet != null) {
        // Process jobs
        while (resultSet.next()) {
          // Job
          try {
            // Create job
            SchedulingJob job = (SchedulingJob)Class.forName(resultSet.getString(3)).newInstance();

            // Column layout: 1 name, 3 class name (loaded by reflection above), 4 parameter, 5
            // type, 6 start timestamp, 7 interval in seconds, 8 run count, 9 connector, 10 id, 11
            // description, 12 changed on, 13 changed by.
            job.setJobName(resultSet.getString(1));
            job.setJobParam(resultSet.getString(4));
            job.setJobId(resultSet.getInt(10));
            // These jobs already have database rows, so the add(job, true) below registers and
            // schedules them without inserting them again.
            job.setPersistent(true);
            job.setType(resultSet.getString(5));
            job.setTime(DatabaseManager.parseTimestamp(resultSet.getString(6)).getTime());
            job.setInterval(resultSet.getLong(7));
            job.setCount(resultSet.getInt(8));
            job.setConnector(resultSet.getInt(9));
            job.setDescription(resultSet.getString(11));
            job.setChangedOn(DatabaseManager.parseDate(resultSet.getString(12)));
            job.setChangedBy(resultSet.getString(13));

            // Log
            ResultSet resultSet_ = DatabaseManager.getJobLog(job.getJobId());

            // Get the log
            if (resultSet_ != null) {
              // Process log
              while (resultSet_.next()) {
                try {
                  // Log rows are (timestamp, level, message). A row that fails to parse is skipped
                  // on its own and the rest are still read.
                  job.addLog(DatabaseManager.parseTimestamp(resultSet_.getString(1)),
                             resultSet_.getString(2),
                             resultSet_.getString(3));
                }
                catch (Exception e) {}
              }

              resultSet_.close();
            }

            // Add job
            add(job, true);

            // GC
            job = null;
          }
          catch (Exception e) {
            // A failure here skips only this job, and the loop goes on with the next row.
            e.printStackTrace();
          }

        }

        resultSet.close();
      }
    }
    catch (Exception e) {}
  }

  // Destruction
  public static void destroy() {
    // Uses remove(job, true), so jobs are stopped and dropped from memory but their database rows
    // stay, and load brings them back on the next start.
    try {
      // Remove job
      while (jobs.size() > 0) {
        // Get job
        SchedulingJob job = (SchedulingJob)jobs.get(0);

        // Remove job
        remove(job, true);
      }

      // Wait for all signals
      while (signals.size() > 0) {
        try {
          // Polls every 10 ms until the signal thread has taken every queued signal.
          Thread.sleep(10L);
        }
        catch (Exception e) {}
      }

      // Stop signaling thread
      signalThread.stop();

      // Wait for thread
      while (signalThread.isAlive());

      // Nullify
      signalThread = null;
      signals = null;
      jobs = null;

      // Destroy database manager
      DatabaseManager.destroy();
    }
    catch (Exception e) {}
  }

  // Signaling
  public static void signal(SchedulingJob job, String level, String message) {
    // Pending jobs are registered as non-persistent jobs
    if (level.equals(INFO) && message.equals(JOB_PENDING)) {
      // A pending signal for a job that is already registered is dropped completely; no log entry
      // is queued for it.
      if (jobs.contains(job))
        return;

      // Jobs registered by a pending signal are non-persistent, so the signal thread keeps their
      // log only in memory.
      job.setPersistent(false);

      jobs.add(job);
    }

    // Add signal
    signals.add(new Object[] { job, level, message });

    // Notify signaling thread
    synchronized (signalThread) {
      // Notifies on the thread object, which is the monitor SignalThread waits on.
      signalThread.notify();
    }
  }

  // Scheduling helper
  private static void schedule(SchedulingJob job) {
    // Reschedule simple job
    if (job.getType().equals(SIMPLE))
      if ((job.getCount() == -1) || (job.countLog(INFO, JOB_FINISHED) < job.getCount())) {
        // Only SIMPLE jobs are rescheduled. A count of -1 means no limit; otherwise a job runs
        // until its log holds count finished entries. Example: with count 3 and two finished
        // entries the job runs again, and after the third it stays stopped.
        job.stop();

        // Starts again from the configured start time, then steps forward by interval seconds
        // until that time is no longer in the past. Example: start 10:00, interval 3600, now 12:30
        // gives 11:00, then 12:00, then 13:00. With an interval of 0 the start time is kept even
        // if it is in the past.
        job.setScheduledTime(job.getTime());

        // Advance to the next run in the future
        if (job.getInterval() > 0L)
          while (job.getScheduledTime() < System.currentTimeMillis())
            job.setScheduledTime(job.getScheduledTime() + (job.getInterval() * 1000L));

        job.start();
      }
  }

  // Job management
  private static void add(SchedulingJob job, boolean heyItsMe) {
    // Add job
    jobs.add(job);

    // Add to persistence
    if (!heyItsMe) {
      // Persistent jobs get their id from the database insert, and a failed insert marks the job
      // non-persistent. Jobs that are non-persistent when they arrive get ids -1, -2 and so on
      // from jobCount.
      if (job.isPersistent())
        try {
          // Get job id
          int jobId = DatabaseManager.addJob(job.getJobName(),
                             job.getClass().getName(),
                             job.getJobParam(),
                             job.getType(),
                             new Date(job.getTime()),
                             job.getInterval(),
                             job.getCount(),
                             job.getConnector(),
                             job.getDescription(),
                             job.getChangedOn(),
                             job.getChangedBy());

          // Set job id
          job.setJobId(jobId);
        }
        catch (Exception e) {
          // Set status
          job.setPersistent(false);
        }
      else
        job.setJobId(jobCount--);

      // Persist log
      if (job.isPersistent())
        try {
          // Get job log
          Vector times = job.getTimes();
          // Times, levels and messages are parallel vectors of the existing in-memory log, read by
          // the same index and copied to the database.
          Vector levels = job.getLevels();
          Vector messages = job.getMessages();
          int jobId = job.getJobId();

          // Apply job log
          for (int i = 0; i < messages.size(); i++)
            DatabaseManager.addJobLog(jobId,
                              (Date)times.get(i),
                              (String)levels.get(i),
                              (String)messages.get(i));
        }
        catch (Exception e) {}

      // Signal add
      signal(job, INFO, JOB_ADDED);
    }

    // Both loaded and newly added jobs go through schedule(), which does nothing for types other
    // than SIMPLE.
    schedule(job);
  }

  // Job management
  public static void add(SchedulingJob job) {
    add(job, false);
  }

  // Job management
  private static void remove(SchedulingJob job, boolean heyItsMe) {
    // Stop
    job.stop();

    // heyItsMe is true only when called from destroy. In that case no removal signal is sent and
    // the database row is kept.
    if (!heyItsMe) {
      // Signal
      signal(job, INFO, JOB_REMOVED);

      // Remove from persistence
      if (job.isPersistent() && !heyItsMe)
        try {
          DatabaseManager.removeJob(job.getJobId());
        }
        catch (Exception e) {
          job.setPersistent(false);
        }
    }

    jobs.remove(job);
  }

  // Job management
  public static void remove(SchedulingJob job) {
    remove(job, false);
  }

  // Properties
  public static int size() {
    return jobs.size();
  }

  // Access
  public static SchedulingJob get(int index) {
    return (SchedulingJob)jobs.get(index);
  }

  // Find by id
  public static SchedulingJob find(int jobId) {
    // Linear scan of the registry. Negative ids find non-persistent jobs, and null is returned
    // when no job has the id.
    for (int i = 0; i < size(); i++) {
      SchedulingJob job = get(i);

      if (job.getJobId() == jobId)
        return job;

      job = null;
    }

    return null;
  }
}
