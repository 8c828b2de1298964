package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CIM_StatisticalDataInstrum;
import com.sun.mfwk.instrum.me.MfManagedElementInstrumException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Base for CIM_StatisticalData instrumentation. It holds SampleInterval, StartStatisticTime and
 * StatisticTime, and provides the initStatAtt and updateStatsAttribute overloads that subclasses
 * reuse for their own statistics.
 */
public abstract class CIM_StatisticalDataInstrumImpl extends CIM_ManagedElementInstrumImpl
    implements CIM_StatisticalDataInstrum 
{

    // ------------------------------- Constants
        
    /**
     * CIM_StatisticalData hierarchy specific Attribute names
     * (except for those defined in the CIM_ManagedElement hierarchy,
     * such as Caption, Name)
     **/
    public static final String SAMPLE_INTERVAL = "SampleInterval";
    public static final String START_STATISTIC_TIME = "StartStatisticTime";    
    public static final String STATISTIC_TIME = "StatisticTime";    

    /**
     * The special "All" String used to resetSelectedStats the Statistical Data
     * Attributes
     **/
    public static final String[] INIT_ALL = {"ALL"};

    private long sampleInterval;
    private Date startStatisticTime;
    private Date statisticTime;

    private HashMap stats = null;
    
    private Logger logger = null;            


    // ------------------------------- Constructor

    public CIM_StatisticalDataInstrumImpl()
    {
        super();

        // The logger must be assigned before the setter below, because every setter calls
        // logger.entering.
        logger = getLogger();

        stats = new HashMap();

        // Afterwards SampleInterval is -1, StartStatisticTime is the current time and
        // StatisticTime is null. Any exception thrown here is discarded, so construction does not
        // fail on it.
        try {
            setStartStatisticTime(new Date(System.currentTimeMillis()));
            resetSelectedStats(INIT_ALL);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Abstract Methods specified in the mbean Interfaces
     **/
    public synchronized void setSampleInterval(long n) throws
        MfManagedElementInstrumException {
        logger.entering("CIM_StatisticalDataInstrumImpl", "setSampleInterval",
            new Long(n));
                
        enteringSetChecking();
        sampleInterval = updateAttribute(SAMPLE_INTERVAL, sampleInterval, n);
    }

    public synchronized void setStartStatisticTime(Date d) throws
        MfManagedElementInstrumException {
        logger.entering("CIM_StatisticalDataInstrumImpl", "setStartStatisticTime", d);

        enteringSetChecking(d);
        startStatisticTime = (Date) updateAttribute(START_STATISTIC_TIME, startStatisticTime, d);
    }

    public synchronized void setStatisticTime(Date d) throws
        MfManagedElementInstrumException {
        logger.entering("CIM_StatisticalDataInstrumImpl", "setStatisticTime", d);
                
        enteringSetChecking();
        this.statisticTime = (Date) updateAttribute(STATISTIC_TIME, statisticTime, d);
    }

    /**
     * Hook for validating the passed attribute list; does nothing here.
     **/
    protected void checkAttList(String[] attNames)
    {
    }

    /**
     * Sets specified statistics to their initial values.
     **/
    public synchronized int resetSelectedStats(String[] attribute) {

        // Each name is tested against all three attributes. "ALL" in any case resets every one;
        // any other name resets only the attribute it equals exactly, and unknown names change
        // nothing. Fields are assigned directly, so enteringSetChecking and updateAttribute are
        // not run. A null array or element throws NullPointerException.
        logger.entering("CIM_StatisticalDataInstrumImpl", 
            "ResetSelectedStats", attribute);

        // Reset the Statistical Data Attributes specified in attribute[]
        // to the initial values.
        for (int i = 0; i < attribute.length; i++) { 
            sampleInterval = initStatAtt(attribute[i], SAMPLE_INTERVAL, sampleInterval, -1L);
            startStatisticTime = (Date) initStatAtt(attribute[i], START_STATISTIC_TIME, startStatisticTime, new Date(System.currentTimeMillis()));
            statisticTime = (Date) initStatAtt(attribute[i], STATISTIC_TIME, statisticTime, null);
        }

        // Always 0, whether or not any name matched.
        return 0;
    }

    /**
     * retrieve the current statistics value
     **/
    public synchronized Map getStats() throws MfManagedElementInstrumException {
        // The same map instance is returned on every call, so every caller holds the one shared
        // map.
        addCounterInMap(stats, SAMPLE_INTERVAL, sampleInterval);
        addObjectInMap(stats, START_STATISTIC_TIME, startStatisticTime);
        addObjectInMap(stats, STATISTIC_TIME, statisticTime);

        return stats;
    }

    /**
     * Common method to be called from the Begin block of
     * each the setStats methods.
     **/

    protected void enteringSetStatsChecking() throws 
                                                     MfManagedElementInstrumException
    {
        enteringSetChecking();
        // Stamps StatisticTime with the current time so a stats setter records when it ran.
        // setStatisticTime runs enteringSetChecking a second time.
        setStatisticTime(new Date(System.currentTimeMillis()));
    }

    protected void enteringSetStatsChecking(Object toBeSet) throws  
                                                                   MfManagedElementInstrumException
    {
        enteringSetChecking(toBeSet);        
        setStatisticTime(new Date(System.currentTimeMillis()));
    }


    /**
     * Common method to be called to update the Stats attributes prior
     * to exit the set serive methods.
     * When this method called with an Object type, the method is returning
     * the passe value in this default implementation.
     **/

    protected Object updateStatsAttribute(Object oldValue, Object newValue) {
        // These defaults ignore oldValue and keep newValue; overrides decide how the two combine.
        return(newValue);
    }

    protected long updateStatsAttribute(long oldValue, long newValue) {
        return(newValue);
    }

    protected float updateStatsAttribute(float oldValue, float newValue) {
        return(newValue);
    }

    protected int updateStatsAttribute(int oldValue, int newValue) {
        return(newValue);
    }

    protected boolean updateStatsAttribute(boolean oldValue, boolean newValue) {
        return(newValue);        
    }

    /**
     * Initialize the attribute to newValue if its name (attName)
     * matches with the string supplied in the method call (statName) otherwise
     * return the oldValue
     **/

    private boolean attFound = false;

    /**
     * Returns newValue when statName is "all" in any case or equals attName exactly, otherwise
     * oldValue. For example, ("all", "SampleInterval", 500, -1) gives -1, but ("sampleinterval",
     * "SampleInterval", 500, -1) gives 500. A match also sets attFound, and a null statName throws
     * NullPointerException.
     */
    protected long initStatAtt(String statName, String attName, long oldValue, long newValue) 
    {
        int init = 0;

        if (statName.equalsIgnoreCase("all"))
        {
            init = 1;
            attFound = true;
        }

        if ((init == 0) && (! statName.equals(attName)))
        {
            return(oldValue);
        }
        else
        {
            attFound = true;
            return(newValue);
        }
    }

    /**
     * Same matching rule as the long overload, applied to int values.
     */
    protected int initStatAtt(String statName, String attName, int oldValue, int newValue) 
    {
        int init = 0;

        if (statName.equalsIgnoreCase("all"))
        {
            init = 1;
            attFound = true;
        }

        if ((init == 0) && (! statName.equals(attName)))
        {
            return(oldValue);
        }
        else
        {
            attFound = true;
            return(newValue);
        }
    }

    protected float initStatAtt(String statName, String attName, float oldValue, float newValue) 
    {
        int init = 0;

        if (statName.equalsIgnoreCase("all"))
        {
            init = 1;
            attFound = true;
        }

        if ((init == 0) && (! statName.equals(attName)))
        {
            return(oldValue);
        }
        else
        {
            attFound = true;
            return(newValue);
        }
    }

    protected boolean initStatAtt(String statName, String attName, boolean oldValue, boolean newValue) 
    {
        int init = 0;

        if (statName.equalsIgnoreCase("all"))
        {
            init = 1;
            attFound = true;
        }

        if ((init == 0) && (! statName.equals(attName)))
        {
            return(oldValue);
        }
        else
        {
            attFound = true;
            return(newValue);
        }
    }

    protected Object initStatAtt(String statName, String attName, Object oldValue, Object newValue) 
    {
        int init = 0;

        if (statName.equalsIgnoreCase("all"))
        {
            init = 1;
            attFound = true;
        }

        if ((init == 0) && (! statName.equals(attName)))
        {
            return(oldValue);
        }
        else
        {
            attFound = true;
            return(newValue);
        }
    }


}
