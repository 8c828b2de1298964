/*
 * A standalone test server that creates a named MBean server and exposes it through a secured
 * JMXMP connector server on localhost port 9998. MfJMXConnectorServerFactory builds the connector
 * from a keystore path and password taken from the command line. The main method checks that there
 * are exactly two arguments, then prints the keystore path with the password masked. It then
 * constructs the server, and the constructor does all the work, including starting the connector.
 */
package com.sun.mfwk.security.test;

import com.sun.mfwk.security.factory.MfJMXConnectorServerFactory;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXServiceURL;

public class securityExampleServer {
       
    private JMXConnectorServer cs    = null;
    private JMXServiceURL      jmxu  = null;
    private MBeanServer        mbs   = null;
    
    public securityExampleServer(String ks, String kspass) {     
    
        System.out.println("Starting server");
            
        // Creates a new MBeanServer
        mbs =  MBeanServerFactory.createMBeanServer("SecurityExampleServer");
  
        try {
            // Creates a jmx connector server
	    	jmxu = new JMXServiceURL("service:jmx:jmxmp://localhost:9998");
	    	// The trust store argument and its password are both the literal text truststore,
	    	// while only the keystore comes from the caller.
	    	cs = MfJMXConnectorServerFactory.newJMXConnectorServer(jmxu, ks, kspass.toCharArray(),
                                            "truststore", "truststore".toCharArray(), mbs);
            
            // Starts it
	    	cs.start();            
        }  
        catch (Exception ex) { 
            // Failures are only printed, so the constructor returns normally even if the connector
            // server was never created or started.
            ex.printStackTrace();
        }        

    }

    private static void usage() {
        System.err.println("Usage: java " +
                           "com.sun.mfwk.security.test.securityExampleServer" +
                           " <keystore> <keystore password>");
    }    
        
    public static void main(String args[]) {
     
        if (args.length != 2) {
            usage();
            System.exit(1);
        }
        
        System.out.println("Keystore = " + args[0]);
        // The keystore password is not echoed
        System.out.println("KeystorePass = ********");
     
        new securityExampleServer(args[0], args[1]);
    }
}
