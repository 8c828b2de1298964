/*
 * Describes one schedulable job and runs it on its own daemon thread. run waits until the
 * scheduled time, calls the overridable run(String[]) and reports pending, started, finished,
 * stopped or failed to SchedulingManager. An in-memory log in three parallel vectors is scanned
 * newest first by the getLog, getRunLog and countLog readers. start, stop and rush control the
 * thread.
 */
package com.sun.web.admin.n1aa.common;

import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

public class SchedulingJob implements Runnable
{
        public static final String		DEBUG     			= "DEBUG";
        public static final String		INFO     			= "INFO";
        public static final String		SUCCESS     			= "SUCCESS";
        public static final String		WARNING  			= "WARNING";
        public static final String		ERROR    			= "ERROR";
        public static final String		FATAL    			= "FATAL";
        public static final String		PANIC    			= "PANIC";

        public static final String		SIMPLE  			= "SIMPLE";

        private Thread				thread 				= null;

        /**
         * times, levels and messages must stay the same length, which addLog keeps by appending to
         * all three together.
         */
        private Vector				times 				= new Vector();
        private Vector				levels 				= new Vector();
        private Vector				messages 			= new Vector();

        private String  				jobName  			= null;
        private String  				jobParam  			= null;
        private String[]	  			jobArgv 			= null;

        private int     				jobId     			= 0;
        private boolean  				isPersistent     		= false;
        private String  				description     		= null;
        private String  				type     			= SIMPLE;
        private long     				time     			= 0;	// ms
        private long     				interval     			= 0;	// ms
        private int	   	  			count 				= 1;
        private int					connector			= 0;
        private Date     				changedOn 			= null;
        private String  				changedBy   			= null;

        /**
         * Absolute time in milliseconds, compared with System.currentTimeMillis; the default -1 is
         * already past, so run starts without waiting.
         */
        private long					scheduledTime 			= -1;	// ms
        private boolean					running				= false;

        // LOG
	public Vector getTimes()
	{
		return times;
	}

	public Vector getMessages()
	{
		return messages;
	}

	public Vector getLevels()
	{
		return levels;
	}

	public void addLog(Date time, String level, String message)
	{
		times.add(time);
		levels.add(level);
		messages.add(message);
	}

	// get the log using the given minimum level, dateFormat and max number of entries (0 means all)
	public String getLog(String level, DateFormat dateFormat, int count)
	{
		Vector vector = null;
		String ret = "";
		String l = null;

		count=(count==0?messages.size():count);


		// Levels rank by position here, DEBUG 0 up to PANIC 6, the reverse of LogManager's
		// numbers. An entry is kept when its rank is at least the requested one, so an unknown
		// requested level, ranked -1, keeps every entry.
		vector = new Vector();
		vector.add(DEBUG);
		vector.add(INFO);
		vector.add(SUCCESS);
		vector.add(WARNING);
		vector.add(ERROR);
		vector.add(FATAL);
		vector.add(PANIC);

		// The scan runs newest to oldest but prepends each line, so the result reads oldest first.
		// Example: levels INFO, DEBUG, ERROR with level INFO and count 1 return only the ERROR
		// line, and a negative count returns an empty string.
		for (int i=messages.size()-1; i>-1 && count>0; i--)
		{
			l=(String) levels.get(i);
			if ( vector.indexOf(l) >= vector.indexOf(level) )
			{
				ret = "\n[" + dateFormat.format((Date) times.get(i)) + "] "+l+": " + (String) messages.get(i) + ret;
				count--;
			}
		}

		return ret.equals("")?ret:ret.substring(1);
	}

	public String getLog(String level, DateFormat dateFormat)
	{
		return getLog(level, dateFormat, 0);
	}

	public String getLog(DateFormat dateFormat, int count)
	{
		return getLog(INFO, dateFormat, count);
	}

	public String getLog(DateFormat dateFormat)
	{
		return getLog(dateFormat, 0);
	}

	public String getRunLog(String level, DateFormat dateFormat)
	{
		Vector vector = null;
		String ret = "";
		String l = null;
		String m = null;

		vector = new Vector();
		vector.add(DEBUG);
		vector.add(INFO);
		vector.add(SUCCESS);
		vector.add(WARNING);
		vector.add(ERROR);
		vector.add(FATAL);
		vector.add(PANIC);

		// break this loop, when detecting the last "Job started." entry in the log
		for (int i=messages.size()-1; i>-1; i--)
		{
			// The Job started. entry itself is added before the break check, so it appears when
			// its level passes, and with no such entry the whole log is returned.
			m=(String) messages.get(i);
			l=(String) levels.get(i);
			if ( vector.indexOf(l) >= vector.indexOf(level) ) {
				ret = "\n[" + dateFormat.format((Date) times.get(i)) + "] "+l+": " + m + ret;
			}

			if (m!=null) {
				if (m.equals("Job started.")) {
					break;
				}
			}
		}

		return ret.equals("")?ret:ret.substring(1);
	}

	public String getRunLog(DateFormat dateFormat)
	{
		return getRunLog(INFO, dateFormat);
	}

	public int countLog(String level, String message)
	{
		String l = null;
		String m = null;
		int count = 0;

		// break this loop, when detecting the last "Job removed." or INFO level "Job added." entry in the log
		for (int i=messages.size()-1; i>-1; i--)
		{
			m=(String) messages.get(i);
			l=(String) levels.get(i);
			// A null message is skipped here and is not counted.
			if (l.equals(level) && m!=null && m.startsWith(message) ) {
				count+=1;
			}

			if (m!=null) {
				if ((l.equals(INFO) && m.equals("Job added.")) || (m.equals("Job removed."))) {
					break;
				}
			}
		}

		return count;
	}

	// JOB

	public void setJobName(String jobName)
	{
		this.jobName = jobName;
	}

	public void setJobParam(String jobParam)
	{
		Vector vector=null;

		this.jobParam = jobParam;

		// The string is split with DatabaseManager.parseLine using the double quote, and jobArgv
		// is rebuilt from the tokens so both forms hold the same arguments.
		vector = DatabaseManager.parseLine(jobParam, '"');
		jobArgv = new String[vector.size()];
		vector.copyInto(jobArgv);
	}

	public void setJobArgv(String[] jobArgv)
	{
		this.jobArgv = jobArgv;

		jobParam = "";
		for (int i = 0; i<jobArgv.length; i++)
		{
			// Arguments containing a space are quoted, and all are joined by single spaces, the
			// leading one cut below: a and b c give a "b c".
			jobParam = (jobArgv[i].indexOf(' ')==-1)?jobParam + " " + jobArgv[i]:jobParam + " \"" + jobArgv[i] + "\"";
		}
		jobParam = jobParam.equals("")?jobParam:jobParam.substring(1);
	}

	public void setPersistent(boolean isPersistent)
	{
		this.isPersistent = isPersistent;
	}

	public void setJobId(int jobId)
	{
		this.jobId = jobId;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void	setType(String type)
	{
		this.type = type;
	}

	public void	setTime(long time)
	{
		this.time = time;
	}

	public void	setInterval(long interval)
	{
		this.interval = interval;
	}

	public void	setCount(int count)
	{
		this.count = count;
	}

	public void	setConnector(int connector)
	{
		this.connector = connector;
	}

	public void	setChangedOn(Date changedOn)
	{
		this.changedOn = changedOn;
	}

	public void	setChangedBy(String changedBy)
	{
		this.changedBy = changedBy;
	}

	public void	setScheduledTime(long scheduledTime)
	{
		this.scheduledTime = scheduledTime;
	}

	public String getJobName()
	{
		return this.jobName==null?"":jobName;
	}

	public String getJobClass()
	{
		return this.getClass().getName();
	}

	public String getJobParam()
	{
		return this.jobParam==null?"":jobParam;
	}

	public String[] getJobArgv()
	{
		return this.jobArgv;
	}

	public boolean isPersistent()
	{
		return this.isPersistent;
	}

	public int getJobId()
	{
		return this.jobId;
	}

	public String getDescription()
	{
		return this.description;
	}

	public String	getType()
	{
		return this.type;
	}

	public long	getTime()
	{
		return this.time;
	}

	public long	getInterval()
	{
		return this.interval;
	}

	public int	getCount()
	{
		return this.count;
	}

	public int	getConnector()
	{
		return this.connector;
	}

	public Date	getChangedOn()
	{
		return this.changedOn;
	}

	public String	getChangedBy()
	{
		return this.changedBy;
	}

	public long	getScheduledTime()
	{
		return this.scheduledTime;
	}

	// waits until the scheduled time, then runs the job and signals its state
	public void run()
	{
		// pending
		SchedulingManager.signal(this, INFO, "Job pending.");
		while (System.currentTimeMillis() < scheduledTime) {
			try {Thread.sleep(scheduledTime - System.currentTimeMillis());} catch(Exception e) {}
		}

		// running
		running=true;
		// running is set before this signal and cleared when the body returns, fails or is
		// stopped, so it stays false during the pending wait.
		SchedulingManager.signal(this, INFO, "Job started.");
		try {
			run(jobArgv);
			SchedulingManager.signal(this, INFO, "Job finished.");
		} catch (ThreadDeath t) {
			SchedulingManager.signal(this, INFO, "Job stopped.");
			running=false;

			// rethrow ThreadDeath so the thread actually terminates
			throw t;
		} catch (Exception e) {
			// Any Exception from the job body is logged at FATAL with its message and reported as
			// failed, and run then returns normally.
			log(FATAL, e.getMessage());
			SchedulingManager.signal(this, INFO, "Job failed.");
		}
		running=false;
	}

	// starts run() in a daemon thread
	public void start()
	{
		// start does nothing while a thread object is held, and that object stays set after run
		// returns, so stop must be called before the job can start again.
		if (thread==null) {
			thread = new Thread(this);
			thread.setDaemon(true);
			thread.start();
		}
	}

	// stops the thread and waits until it has ended
	public void stop()
	{
		if (thread!=null) {
			// Thread.stop raises ThreadDeath inside run, which signals Job stopped. and rethrows,
			// and the loop then polls every 10 ms until the thread has ended.
			thread.stop();
			while (thread.isAlive()) {
				try {Thread.sleep(10);} catch(Exception e) {}
			}
			thread = null;
		}
	}

	public void rush()
	{
		// A job still waiting for its time is not running, so rush stops that waiting thread, sets
		// the time to 0 to skip the wait, and starts a fresh thread.
		if (running) {
			log(FATAL, "Job is already running.");
		} else {
			stop();
			setScheduledTime(0);
			start();
		}
	}

	// will be used to ask thread for state
	public boolean isAlive()
	{
		if (thread!=null) {
			return thread.isAlive();
		} else {
			return false;
		}
	}

	// will be used to ask thread for state (running)
	public boolean isRunning()
	{
		return running;
	}

	public void log(String level, String message)
	{
		// The level string goes through logLevelString2Int, so these constants reach LogManager as
		// the level of the same name, and any other string becomes LOG_DEBUG.
		SchedulingManager.signal(this, level, message);
		LogManager.appendSystemLog(LogManager.logLevelString2Int(level), "SchedulingJob(" + getJobId() + ") " + message);
	}

	 /**
	  * Default body: logs each argument at DEBUG, then ten SUCCESS steps 500 ms apart. Anything it
	  * throws is caught by run and logged as FATAL.
	  */
	 public void run(String[] argv)
		throws Exception
	{
		// sample implementation

		for (int i=0; i<argv.length; i++)
		{
			log(DEBUG,  "Param " + i + " is " + argv[i] + ".");
		}
		for (int i=0; i<10; i++){
			try {Thread.sleep(500);} catch(Exception e) {}
			log(SUCCESS,  "Executing step " + i + ".");
		}
	}

	public static void main(String[] argv)
	{
		// development testing implementation
		SchedulingManager.init();

 	 	// start job
		SchedulingJob job = new SchedulingJob();
		job.setJobName("SchedulingJob");
		job.setJobArgv(argv);

		// run is called directly instead of through start, so main blocks on the current thread,
		// and the default scheduledTime of -1 means there is no wait.
		job.run();

		SchedulingManager.destroy();
	}

};
