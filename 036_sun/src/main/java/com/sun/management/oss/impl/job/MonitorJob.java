package com.sun.management.oss.impl.job;

import com.sun.management.oss.pm.util.DailySchedule;
import com.sun.management.oss.pm.util.Schedule;
import com.sun.management.oss.pm.util.WeeklySchedule;

import java.util.Calendar;

import javax.management.NotificationBroadcasterSupport;

/**
 * The MonitorJob class is an abstract superset class for all
 * monitor jobs.
 */
public abstract class MonitorJob extends NotificationBroadcasterSupport
    implements Runnable
{
    /** job is the thread that is started by begin and
     * stopped by stop
     */
    protected Thread job = new Thread(this);
    
    /** finished tells if the job has been terminated; if TRUE,
     * the thread will terminate after the current step.
     */
    protected boolean finished = false;
    
    /** internal variable to deal with sampling time.
     */
    protected long samplingTime;
    
    /** tells if the job has already been removed */
    protected boolean hasBeenRemoved = false;
    
    /** the job variable may have those values:
     *  - <i>ACTIVE_ON_DUTY</i> means the job is running and the data is up-to-date
     *  - <i>ACTIVE_OFF_DUTY</i> means the job is running but the data is not up-to-date
     *  - <i>SUSPENDED</i> means the job is running but not calculating data up-to-date
     */
    public final static int ACTIVE_ON_DUTY = 1;
    
    /** the job variable may have those values:
     *  - <i>ACTIVE_ON_DUTY</i> means the job is running and the data is up-to-date
     *  - <i>ACTIVE_OFF_DUTY</i> means the job is running but the data is not up-to-date
     *  - <i>SUSPENDED</i> means the job is running but not calculating data up-to-date
     */
    public final static int ACTIVE_OFF_DUTY = 2;
    
    /** the job variable may have those values:
     *  - <i>ACTIVE_ON_DUTY</i> means the job is running and the data is up-to-date
     *  - <i>ACTIVE_OFF_DUTY</i> means the job is running but the data is not up-to-date
     *  - <i>SUSPENDED</i> means the job is running but not calculating data up-to-date
     */
    public final static int SUSPENDED = 3;
    
    /** the Distinguished Name of the application on which the job is set.
     */
    protected String applicationDN=null;
    
    /** Stops the job. The flag is passed to <code>jobRemoveJob</code>
     * if the job has not been removed yet.
     */
    public void stop(boolean removeFromTable) {
	// Removes job from Table
	synchronized(this) {
	    // The check is under the lock, so jobRemoveJob runs at most once, whether stop or the run
	    // loop gets here first.
	    if (hasBeenRemoved == false) {
		jobRemoveJob(removeFromTable);
		hasBeenRemoved = true;
	    }
	}
	
	// The interrupt wakes a sleeping thread, whose catch then breaks the loop; the flag covers a
	// thread that is not sleeping.
	finished = true;
	job.interrupt();
    }
    
    /**
     * This function fits the specification of the Runnable Interface.
     * This is the run method of the job.
     * The MonitorJob class lets this implementation to its sub-classes
     * except part of the sampling set
     */
    public void run(){
	
	// Resets finished flag
	finished = false;
	
	// Reads the schedule
	Schedule schedule = jobGetSchedule();
	// The schedule is read once per run; a null weekly or daily schedule means no limit from it.
	WeeklySchedule weeklySchedule = schedule.getWeeklySchedule();
	DailySchedule dailySchedule = schedule.getDailySchedule();
	
	// Runs before any state change or sampling.
	jobInitLoop();
	
	// Sets job state
	// A suspended job keeps its state
	if (jobGetState() != SUSPENDED)
	    jobSetState(ACTIVE_OFF_DUTY);
	
	// Initializes sampling time
	samplingTime = System.currentTimeMillis();
	
	// Outside the schedule windows the loop wakes every 500 ms to check again.
	while (!Thread.interrupted() && !finished) {
	    if (( (!(schedule.isActive())) ||
		((weeklySchedule != null) && !weeklySchedule.isActive()) ||
		((dailySchedule != null) && !dailySchedule.isActive())))
	    {
		
		if (jobGetState() != SUSPENDED)
		    jobSetState(ACTIVE_OFF_DUTY);

		// Removes the job when stop time is reached
		Calendar today = Calendar.getInstance();
		// Once the stop time has passed, the job removes itself with isIntern true; continue goes
		// back to the loop test, which now exits.
		if ((schedule.getStopTime() != null) &&
		    (schedule.getStopTime().before(today)))
		{
		    finished = true;
		    // stops the job !
		    synchronized(this) {
			if (hasBeenRemoved == false) {
			    jobRemoveJob(true);
			    hasBeenRemoved = true;
			}
		    }
		    continue;
		}
		
		// Waits before checking the schedule again
		try {
		    Thread.sleep(500);
		}
		catch (InterruptedException e) {
		    break;
		}
	    }
	    else {
		// A suspended job keeps looping and checking its schedule but never samples.
		if (jobGetState() != SUSPENDED) {
		    // Sets job state
		    jobSetState(ACTIVE_ON_DUTY);
		    
		    // Gets sampling period to decide if it has to launch sampling
		    if (jobGetGranularityPeriod() != 0) {
			jobSampling();
		    }
		}
		// end time of the user session is reached
		if (!schedule.isActive()) {
		    // Reached only if the schedule turned inactive during this pass, for example while
		    // sampling; the job then removes itself.
		    jobSetState(ACTIVE_OFF_DUTY);
		    finished = true;
		    // stops the job !
		    synchronized(this) {
			if (hasBeenRemoved == false) {
			    jobRemoveJob(true);
			    hasBeenRemoved = true;
			}
		    }
		    continue;
		}
		// A period of 0 means no sampling; the schedule is then checked every 500 ms.
		if (jobGetGranularityPeriod() == 0) {
		    // Goes to sleep
		    try {
			Thread.sleep(500);
		    }
		    catch (InterruptedException e) {
			break;
		    }
		}
		else {
		    // Updates sampling time, skipping the periods already past
		    long currentTime;
		    long waitingTime;
		    do {
			// The period is in seconds. Sampling stays on a fixed grid and skips missed slots:
			// with 60 s from t=0 and a pass ending at 130 s, samplingTime goes to 60, 120, 180,
			// and the thread sleeps 50 s.
			samplingTime += (long)(jobGetGranularityPeriod()*1000);
			currentTime = samplingTime - System.currentTimeMillis();
		    }
		    while(currentTime<0);
		    waitingTime = currentTime;
		    
		    // Goes to sleep
		    try {
			Thread.sleep(waitingTime);
		    }
		    catch (InterruptedException e) {
			break;
		    }
		}
	    }
	}
    }
    
    /**
     * The <code>isJobOnDuty</code> function tells if the job has to be in
     * an <i>ACTIVE_OFF_DUTY</i> or <i>ACTIVE_ON_DUTY</i> mode.
     * This function is useful to resume a suspended job.
     * @return return true if the job is ON
     */
    protected boolean isJobOnDuty() {
	// Reads dynamically schedule
	Schedule schedule = jobGetSchedule();
	// Unlike run, this reads the schedule again on every call.
	WeeklySchedule weeklySchedule = schedule.getWeeklySchedule();
	DailySchedule dailySchedule = schedule.getDailySchedule();
	
	if ((schedule.isActive()) &&
	    ((weeklySchedule == null) || weeklySchedule.isActive()) &&
	    ((dailySchedule == null) || dailySchedule.isActive()))
	{
	    return true;
	} else {
	    return false;
	}
    }
    
    
    // Interface to use with run generic function
    
    /**
     * The abstract <code>jobGetSchedule</code> function must return the
     * schedule of the job.
     * @return the schedule of the job.
     */
    protected abstract Schedule jobGetSchedule();
    
     /**
     * The abstract <code>jobGetState</code> function must return the
     * state of the job.
     * This function must return state of the job obtained through
     * the <i>jobSetState</i> function call.
     * @return the state of the job.
     */
     protected abstract int jobGetState();
    
     /**
     * The abstract <code>jobSetState</code> function must set the state
     * of the job.
     * This function is useful to manage the state of the thread.
     * @param newState the new state of the job
     */
    protected abstract void jobSetState(int newState);
    
     /**
     * The abstract <code>jobGetGranularityPeriod</code> function must return the
     * sampling period of the job.
     * @return the sampling period of the job.
     */
    protected abstract int jobGetGranularityPeriod();
    
    /**
     * The <code>jobInitLoop</code> function allows to implement treatments
     * at the beginning of the run.
     */
    protected abstract void jobInitLoop();
    
    /**
     * The <code>jobRemoveJob</code> function is called when the job
     * is removed.
     * @param isIntern if the call is internal.
     */
    protected abstract void jobRemoveJob(boolean isIntern);
    
    /**
     * The <code>jobSampling</code> function is called to do the sampling.
     */
    protected abstract void jobSampling();
    
    
    /**
     * The <code>resume</code> function sets the job back on or off duty
     * depending on its schedule.
     */
    public void resume() {
      // The state is set whatever it was before; the run loop also updates it on its next pass.
      if (isJobOnDuty())
	jobSetState(ACTIVE_ON_DUTY);
      else
	// Sets job state
	jobSetState(ACTIVE_OFF_DUTY);
    }
    
    /**
     * The <code>suspend</code> function allows to suspend the job without
     * kill it. The thread does not any action but still run.
     */
    public void suspend() {
      // Sets the job state
      jobSetState(SUSPENDED);
    }
    
    /**
     * The <code>begin</code> function allows to start the job.
     */
    public void begin() {
      // The thread is created with the job, so begin can succeed only once; a second call throws
      // IllegalThreadStateException.
      job.start();
    }
}
