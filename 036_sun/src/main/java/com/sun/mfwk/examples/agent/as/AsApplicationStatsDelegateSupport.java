package com.sun.mfwk.examples.agent.as;

import java.util.Calendar;

/**
 * This class is an example of a concrete delegate. In order to support
 * initialization, we have defined a mapping mechanism based on an internal
 * map.
  */

public class AsApplicationStatsDelegateSupport extends AsAbstractDelegate {
    
    /**
     *  In this method we register mainly the CMM counter values. So when a
     *  the internal CMM MBean calls to getAttribute we check in the internal
     *  map the type of attribute : RemoteAttribute we delegate such attribute to
     *  the remote peer (inner class). Otherwise we return the default
     *  value.
     *
     * @param initArgs The new initArgs value
     * @throws Exception Description of the Exception
     */
    public void initialize(Object[] initArgs)
    throws Exception {
        
        // Called first so that the counters below replace the generic -1 defaults.
        super.initialize(initArgs);
        // Default values
        addDefaultMappingEntry("InboundAssociations", new Long(6));
        addDefaultMappingEntry("OutboundAssociations", new Long(10));
        addDefaultMappingEntry("TotalInboundAssociations", new Long(50));
        addDefaultMappingEntry("TotalOutboundAssociations", new Long(23));
        // Timestamps are fixed at initialize time and do not advance on later reads.
        addDefaultMappingEntry("LastInboundActivity", Calendar.getInstance().getTime());
        addDefaultMappingEntry("LastOutboundActivity", Calendar.getInstance().getTime());
        addDefaultMappingEntry("RejectedInboundAssociations", new Long(3));
        addDefaultMappingEntry("FailedOutboundAssociations", new Long(1));
    }
}
