/*
 * A deployable module that, when started, opens a JMX connection through MfJMXConnectorFactory to
 * a JMXMP endpoint on localhost port 9998. It then logs the remote MBean server's default domain
 * to show that the link works. A failure is logged and printed rather than rethrown, so start
 * still completes.
 */
package com.sun.mfwk.security.test;

import com.sun.cacao.DeploymentDescriptor;
import com.sun.cacao.Module;
import com.sun.mfwk.security.factory.MfJMXConnectorFactory;
import com.sun.mfwk.util.log.MfLogService;

import java.util.logging.Logger;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXServiceURL;

public class securityExampleModule extends Module {

    // MfLogService name
    private static Logger logger = MfLogService.getLogger("securityExample_module");    
	private JMXConnector jmxc;
    
    public securityExampleModule(DeploymentDescriptor desc) {
        super(desc);
    }

    protected void start() {
        logger.info("securityExample_module is starting.");
        JMXServiceURL url = null;

        try {
	    	 // The port and protocol match those securityExampleServer listens on, so that server
	    	 // must be running before this module starts.
	    	 url = new JMXServiceURL("service:jmx:jmxmp://localhost:9998");
             jmxc = MfJMXConnectorFactory.connect(url);
             MBeanServerConnection mbr = jmxc.getMBeanServerConnection();
             logger.info("MBean server default domain = "+mbr.getDefaultDomain());
        } 
        catch (Exception e) {
        	logger.severe("Communication not established.");		
        	e.printStackTrace();
        }

    }

    protected void stop() throws RuntimeException {
    }
    
    
   
}
