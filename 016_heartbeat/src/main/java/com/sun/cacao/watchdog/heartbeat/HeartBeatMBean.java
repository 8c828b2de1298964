package com.sun.cacao.watchdog.heartbeat;

/**
 * Operations of the heart beat, exposed through a StandardMBean that HeartBeatModule registers.
 * All values are in milliseconds. Setters take effect at the next write; reset() wakes the heart
 * beat so that write happens at once.
 */
public interface HeartBeatMBean {
    
    /**
     * MBean type.
     */
    static final String TYPE = "heartbeat";
    
    /**
     * management operation that reset the heartbeat, must be invoked to set 
     * a new value for a timeout after management operation setTimeout
     */
    public void reset();
    
    /**
     * change the timeout value. Use this to heatbeat to reflect the new timeout
     * change. the only way to reflect in the heartbeat a new timeout value.
     * heart beat. Warning : you need to call Reset() after to notify the watchdog
     * @param milliseconds new heart beat timeout.
     */
    public void setTimeOut(int milliseconds);
    
    /**
     * change the period value. Use to adapt the heartbeat frequency according to
     * the watchdog timeout value. To be called before Calling Reset()
     * @param milliseconds new period value 
     */
    public void setFrequency(int milliseconds);
    
    /**
     * get the current heartbeat timeout
     * @return return the current heartbeat timeout.
     */
    public int getTimeOut();
    
    /**
     * get the current heartbeat frequency
     * @return return the current heartbeat frequency
     */
    public int getFrequency();
    
}
