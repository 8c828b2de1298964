package com.sun.mfwk.examples.agent.as;

/**
 * This class is an example of a concrete delegate. In order to support
 * initialization, we have defined a mapping mechanism based on an internal
 * map.
 */

public class AsApplicationSettingDelegateSupport extends AsAbstractDelegate {
    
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
        
        // Called first so that these entries overwrite any defaults generated for the same names.
        super.initialize(initArgs);
        
        // Default values
        addDefaultMappingEntry("DirectoryName", "/var/opt/SUNWappserver/domains/domain1/config");
        // Fixed example values; these are never read from the server.
        addDefaultMappingEntry("URL", "http://appserver.example:8080");
    }
    
}
