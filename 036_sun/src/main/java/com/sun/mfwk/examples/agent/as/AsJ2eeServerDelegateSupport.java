package com.sun.mfwk.examples.agent.as;

import com.sun.cmm.cim.OperationalStatus;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import javax.management.ObjectName;

public class AsJ2eeServerDelegateSupport extends AsAbstractDelegate {
    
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
        super.initialize(initArgs);
        
        try {
            // We get all the AS peers
            ObjectName pattern = new ObjectName("amx:j2eeType=J2EEServer,*");
            // A null result makes size() throw, which the catch below handles; no mappings are
            // added in that case.
            Set peerNames = queryNames(pattern);
            
            // This only logs. With no match, next() throws and is caught below. With several
            // matches, whichever the iterator returns first is used.
            if (peerNames.size() != 1) {
                System.out.println("Unable to retrieve J2EEServer peer");
            }
            
            ObjectName AsJ2eeServerPeer = (ObjectName)peerNames.iterator().next();
            
            //
            // Register remote mapping
            //
            addMappingEntry("Vendor", "serverVendor", AsJ2eeServerPeer);
            addMappingEntry("Name", "Name", AsJ2eeServerPeer);
            addMappingEntry("StartTime", "startTime", AsJ2eeServerPeer);
            // Same peer attribute as StartTime, but getAttribute returns it as a Date instead of a
            // long.
            addMappingEntry("StartupTime", "startTime", AsJ2eeServerPeer);
            
            //
            // Default values
            //
            addDefaultMappingEntry("Caption", "AS J2EEServer");
            addDefaultMappingEntry("Description", "Java ES Application Server J2EEServer");
            addDefaultMappingEntry("ElementName", "AS_J2EEServer");
            // A null value makes getAttribute return its fallback string.
            addDefaultMappingEntry("OtherEnabledState", null);
            addDefaultMappingEntry("StatesEnabled", Boolean.TRUE);
            
            addDefaultMappingEntry("OperationalStatusLastChange", Calendar.getInstance().getTime());
            Set operationalStatus = new HashSet();
            operationalStatus.add(OperationalStatus.OK);
            addDefaultMappingEntry("OperationalStatus", operationalStatus);
        }
        catch(Exception e) {
            // The defaults from super.initialize remain, plus any entries added before the
            // failure.
            System.err.println("AsJ2EEServerDelegateSupport - constructor : " + e);
        }
    }
    
}
