package com.sun.directory.dcc.core;

import com.sun.directory.dcc.ads.ADSContext;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class TopologyTest {
    static DirContextCache _dirContextCache;
    static ADSCache _adsCache;
    static TopologyCache _topoCache;

	public static final void main(String[] args) {
        // Connection parameters
        String adsUrl = "ldap://ads-host.example:3998";
        String adminDN = ADSContext.getDefaultCentralAdminDN();
        String adminPW = "ADMIN_PASSWORD";

        // Use these parameters to establish a connection with the ADS
        try {
            DirContext adsDirContext = DirContextCache.createNonSecureDirContext(
                                              adsUrl, 
                                              adminDN, 
                                              adminPW,
                                              4000); // 4 seconds time limit
   
            // Create the ADS Cache
            _adsCache = new ADSCache(adsDirContext);
            
            // Create the DirContext cache
            _dirContextCache = new DirContextCache(_adsCache);
            _dirContextCache.setAdminDN(adminDN);
            _dirContextCache.setAdminPassword(adminPW);

            // Create the topology Cache
           _topoCache = new TopologyCache(_dirContextCache);

            // During initialization, the ADS service finds its entries.
            _adsCache.load();
            
            // DEBUG: dump the contents
            _adsCache.dump();
            
            // Time to load the topology
            _topoCache.load();
        } catch (NamingException x) {
            System.err.println("Failed to connect to "+adsUrl);
            x.printStackTrace();
        }
	}
}
