/*
 * Combines the operational statuses reported by other collectors into one instance-wide entry with
 * a GREEN, YELLOW or RED indicator. registerOperationalStatus appends (DN, status) pairs to
 * growable parallel arrays under a mutex. getStatEntry first recomputes the indicator, which
 * records an attribute pair for each non-OK status. resetOperationalStatuses rewinds the counters
 * so that registrations can start again; the arrays keep their grown size.
 */
package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.util.DN;

/**
 * Statistics collector for the entire DPS instance.
 *
 */
public class InstanceStatCollector extends StatCollectorImpl implements 
        StatCollector 
{
    /**
     * Global indicator status for the proxy
     */
    private static enum Indicator { GREEN, YELLOW, RED };
    /**
     * Stays null until computeGlobalIndicator runs, and resetOperationalStatuses sets it back to
     * null.
     */
    private Indicator globalIndicator = null;
    
    
    /**
     * Both indicator arrays start with 20 slots and grow by 20 whenever stackDN needs room;
     * indicatorArrayNextFree counts the slots in use.
     */
    private final int indicatorArrayExtent = 20;
    private int indicatorArraySize = indicatorArrayExtent;
    private int indicatorArrayNextFree = 0;
    
    private String [] indicatorAttrNames = new String [indicatorArraySize];
    private String [] indicatorAttrValues = new String [indicatorArraySize];
        
    /**
     * Only registerOperationalStatus takes this lock; the other methods read the status arrays
     * without it.
     */
    private Object opStatusMutex = new Object();
    
    private final int opStatusArrayExtent = 20;
    private int opStatusArraySize = opStatusArrayExtent;
    private int opStatusNextFree = 0;

    /**
     * opStatusArray[i] and statCollectorDNs[i] always belong to the same registration, because
     * both are written at the same index inside the lock.
     */
    private OperationalStatus [] opStatusArray = new OperationalStatus [opStatusArraySize];
    private String [] statCollectorDNs = new String [opStatusArraySize];
    
    
    /**
     * Constructor. Creates and register a gloabl instance statistics collector.
     *
     * @param     distribServer      The distribution server
     */
    public InstanceStatCollector (DistributionServer distribServer)
    {
        // No config entry DN is passed to the parent for the instance collector.
        super(distribServer, null);
        
        // register collector
        distribServer.registerInstanceStatCollector(this, 
                                    distribServer.instanceStatBaseDN);
    }
    
    
    public void initializeStats (String statBaseDN)
    {
        // set basic stats collector values
        statCollectorDN = statBaseDN;
        // The normalized form is stored next to the raw DN for use by code elsewhere.
        normalizedStatCollectorDN = DN.normalize(statCollectorDN);
        
        // The CN is the value of the first RDN: "cn=Proxy,cn=monitor" gives "Proxy". A first RDN
        // without '=' throws ArrayIndexOutOfBoundsException.
        String [] splitDN = statBaseDN.split(",");
        String [] splitCN = splitDN[0].split("=");
        
        statCollectorCN = splitCN[1];
        setOperationalStatus(OperationalStatus.OK);
    }
    
    
    /**
     * Returns a ConfigEntry that contains monitoring information.
     *
     * @return    The entry that contains monitoring info.
     */
    public ConfigEntry getStatEntry () 
    {
        // This must run before the entry is built, because globalIndicator is null until it is
        // computed and is dereferenced when the attribute is added.
        computeGlobalIndicator();
        
        ConfigEntry statEntry = new ConfigEntry(statCollectorDN, null);
        
        ConfigAttribute [] attrs = {
            new ConfigAttribute(statEntry, "objectClass", defaultObjectClasses),
            new ConfigAttribute(statEntry, "cn", statCollectorCN),
            new ConfigAttribute(statEntry, "operationalStatus", getOperationalStatus().toString()),
            new ConfigAttribute(statEntry, "statusDescription", getOpStatusDescription())
        };
        
        statEntry.setAttributes(attrs);
        statEntry.addAttribute("globalIndicator", globalIndicator.toString());

        // The indicator arrays hold name/value pairs filled by stackDN, so each non-OK status
        // contributes two attributes here.
        for (int i = 0; i < indicatorArrayNextFree; i++)
            statEntry.addAttribute(indicatorAttrNames[i], indicatorAttrValues[i]);
            
        return statEntry;
    }
    
    
    /**
     * Resets the status and indicators for the entire DPS instance.
     */
    public void resetOperationalStatuses ()
    {
        // Only the cursors are rewound; old slots keep their contents until new registrations
        // overwrite them.
        opStatusNextFree = 0;
        globalIndicator = null;
        indicatorArrayNextFree = 0;
    }
    
    
    /**
     * Registers the new operational status and the stats collector DN responsible
     * for that operational status.
     *
     * @param     statCollDN      The stats collector's DN
     * @param     opStatus        The operational status monitored by given stats collector
     */
    public void registerOperationalStatus (String statCollDN, OperationalStatus opStatus) 
    {
        synchronized (opStatusMutex) {
            // resize the arrays if necessary
            if (opStatusNextFree >= opStatusArraySize) {
                // Growth happens only when the arrays are full: the 21st registration grows them
                // from 20 to 40 slots, and existing entries are copied across.
                opStatusArraySize += opStatusArrayExtent;
                OperationalStatus [] newOpStatusArray = new OperationalStatus [opStatusArraySize];
                System.arraycopy(opStatusArray, 0, newOpStatusArray, 0, opStatusArray.length);
                opStatusArray = newOpStatusArray;
    
                String [] newDNArray = new String [opStatusArraySize];
                System.arraycopy(statCollectorDNs, 0, newDNArray, 0, statCollectorDNs.length);
                statCollectorDNs = newDNArray;
            }
        
            opStatusArray[opStatusNextFree] = opStatus;
            statCollectorDNs[opStatusNextFree] = statCollDN;
            opStatusNextFree++;
        }
    }
    
    
    private void computeGlobalIndicator ()
    {
        // With no registrations, or with only OK statuses, the indicator stays GREEN.
        this.globalIndicator = Indicator.GREEN;
        
        for (int i = 0; i < opStatusNextFree; i++) {
            OperationalStatus curOpStatus = opStatusArray[i];
            
            // ERROR forces RED. Any other non-OK status gives YELLOW unless RED was already set,
            // so for [OK, STRESSED, ERROR] the result is RED and two pairs are stacked.
            if (curOpStatus != OperationalStatus.OK) {
                // this flag is relevant
                if (curOpStatus == OperationalStatus.ERROR) {
                    this.globalIndicator = Indicator.RED;
                    stackDN(Indicator.RED, curOpStatus, statCollectorDNs[i]);
                }
                else {
                    if (this.globalIndicator != Indicator.RED)
                        this.globalIndicator = Indicator.YELLOW;
                        
                    stackDN (Indicator.YELLOW, curOpStatus, statCollectorDNs[i]);
                }
            }
        }
    }
    
    
    private void stackDN (Indicator indicator, OperationalStatus opStatus, String statCollDN) 
    {
        // The check keeps at least two free slots for the pair written below: with 20 slots, a
        // cursor of 18 writes slots 18 and 19, while a cursor of 19 first grows the arrays to 40.
        if ((indicatorArrayNextFree+1) >= indicatorArraySize) {
            indicatorArraySize += indicatorArrayExtent;
            
            String [] newArray = new String [indicatorArraySize];
            System.arraycopy(indicatorAttrNames, 0, newArray, 0, indicatorAttrNames.length);
            indicatorAttrNames = newArray;
            
            newArray = new String [indicatorArraySize];
            System.arraycopy(indicatorAttrValues, 0, newArray, 0, indicatorAttrValues.length);
            indicatorAttrValues = newArray;
        }
    
        // For YELLOW, STRESSED and DN "cn=JVM,cn=monitor", this writes indicator_YELLOW=STRESSED
        // and then opStatus_STRESSED=cn=JVM,cn=monitor.
        int curInd = indicatorArrayNextFree++;
        indicatorAttrNames[curInd] = "indicator_" +indicator.toString();
        indicatorAttrValues[curInd] = opStatus.toString();

        curInd = indicatorArrayNextFree++;
        indicatorAttrNames[curInd] = "opStatus_" +opStatus.toString();
        indicatorAttrValues[curInd] = statCollDN;
    }
}
