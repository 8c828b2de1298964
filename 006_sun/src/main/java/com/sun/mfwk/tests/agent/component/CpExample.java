package com.sun.mfwk.tests.agent.component;

import com.sun.mfwk.instrum.me.CMM_ApplicationSystemInstrum;
import com.sun.mfwk.instrum.me.CMM_ServiceInstrum;
import com.sun.mfwk.instrum.me.statistics.CMM_ApplicationSystemStatsInstrum;
import com.sun.mfwk.instrum.relations.MfRelationInstrum;
import com.sun.mfwk.instrum.server.MfManagedElementInfo;
import com.sun.mfwk.instrum.server.MfManagedElementServer;
import com.sun.mfwk.instrum.server.MfManagedElementServerFactory;
import com.sun.mfwk.instrum.server.MfManagedElementType;
import com.sun.mfwk.instrum.server.MfRelationInfo;
import com.sun.mfwk.instrum.server.MfRelationType;
import com.sun.mfwk.util.log.MfLogService;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Builds one root application system with a statistics element, a child application with its own
 * statistics, a hierarchy relation between them and a hosted service on the root, then publishes
 * and waits for Enter.
 */
public class CpExample
{
    private static String WS_PRODUCT_PREFIX = "wsPrefix";
    private static String WS_PRODUCT_CODE_NAME = "ws";
    private static String WS_PRODUCT_NAME = "WebServer";
    private static String WS_PRODUCT_COLLECTIONID = "/opt/SUNWws";

    private static CMM_ApplicationSystemInstrum root_appli = null;
    private static CMM_ApplicationSystemStatsInstrum root_appli_stats = null;
    private static CMM_ApplicationSystemInstrum child_appli = null;
    private static CMM_ApplicationSystemStatsInstrum child_appli_stats = null;

    private static CMM_ServiceInstrum svc_root_appli = null;


    public static void main( String[] argv)
    {
	example1(1);
    }

    // add relationship and use standard relation attributes
    public static void example1(int run)
   {
    try {
	    // add run number to the name to avoid conflict with other run
	    String runS = String.valueOf(run);
  
	    // initialize log in case enabled
	    new MfLogService("instrum_toolkit");

	    // create a ManagedElementServer
	    MfManagedElementServer server = MfManagedElementServerFactory.makeManagedElementServer();
	    
	    // create an empty configuration property list
	    Properties prop = new Properties();
	    // enable the HTML adaptor
	    prop.setProperty("ENABLE_HTML_ADAPTOR", "true");
	    //  enable the log
	    prop.setProperty("ENABLE_LOGGING", "true");
	    // create coordinates of the product for the server
	    Hashtable coord = new Hashtable();
	    coord.put("ProductCodeName", WS_PRODUCT_CODE_NAME);
	    // The run number is appended only to the product prefix, so different runs differ by
	    // prefix while code name, name and collection id stay the same.
	    coord.put("ProductPrefix", WS_PRODUCT_PREFIX + runS);
	    coord.put("ProductName", WS_PRODUCT_NAME);
	    coord.put("ProductCollectionId", WS_PRODUCT_COLLECTIONID);

	    // initialize the ManagedElementServer
	    server.initialize(prop, coord);
	    
	    // start the managed element server
	    server.start();

	// create a root application
	    MfManagedElementInfo root_app_info = server.makeManagedElementInfo();

	root_app_info.setType(MfManagedElementType.CMM_APPLICATION_SYSTEM);
	root_app_info.setName("root_application");
	
	// create a managed element having the specified type and unique name given some information
	root_appli = ( CMM_ApplicationSystemInstrum) server.createManagedElement(root_app_info);

	// reuse the description for the root application statistics
	root_app_info.setType(MfManagedElementType.CMM_APPLICATION_SYSTEM_STATS);
	// The same info object is changed in place after the root element exists, so it now describes
	// the statistics element to be created through the relation below.
	root_app_info.setName("root_application_stats");
	
	// define the relation descriptor
	    MfRelationInfo rel_root_app_info = server.makeRelationInfo();
	    
	// The statistics element is not created on its own; it is created as the destination of this
	// relation, with root_appli as the source.
	rel_root_app_info.setType(MfRelationType.CMM_ELEMENT_STATISTICAL_DATA);
	
	// create a relation having the specified type between the existing ManagedElement (Source) 
	// and a new ManagedElement described by info (destination)
	    MfRelationInstrum root_app_rel = server.createRelationToNewManagedElement(root_appli, rel_root_app_info, root_app_info);
	
	// cast the related entity as statistics instrumentation
	root_appli_stats = (CMM_ApplicationSystemStatsInstrum ) root_app_rel.getDestination();
	
	// create a root appli child
	    MfManagedElementInfo child_app_info = server.makeManagedElementInfo();
	    
	child_app_info.setType(MfManagedElementType.CMM_APPLICATION_SYSTEM);
	child_app_info.setName("child_application");
	
	// create a managed element having the specified type and unique name given some information
	child_appli = ( CMM_ApplicationSystemInstrum) server.createManagedElement(child_app_info);
	
	// reuse the description for the child application statistics
	child_app_info.setType(MfManagedElementType.CMM_APPLICATION_SYSTEM_STATS);
	child_app_info.setName("child_application_stats");
	
	MfRelationInfo rel_child_app_info = server.makeRelationInfo();
	
	rel_child_app_info.setType(MfRelationType.CMM_ELEMENT_STATISTICAL_DATA);
	
	// create a relation having the specified type between the existing ManagedElement (Source) 
	// and a new ManagedElement described by info (destination)
	MfRelationInstrum child_app_rel = server.createRelationToNewManagedElement(child_appli, rel_child_app_info, child_app_info);
	
	// The destination is cast to the statistics type because the info passed in was set to
	// CMM_APPLICATION_SYSTEM_STATS just above.
	child_appli_stats = (CMM_ApplicationSystemStatsInstrum ) child_app_rel.getDestination();
	
	// assign the outboundassociation attribute of the child statistics
	child_appli_stats.setOutboundAssociations(1869);

	// give each application its settings, which its row of the network-services MIB reads
	MfRelationInfo rel_setting_info = server.makeRelationInfo();
	rel_setting_info.setType(MfRelationType.CMM_SCOPED_SETTING);
	MfManagedElementInfo setting_info = server.makeManagedElementInfo();
	setting_info.setType(MfManagedElementType.CMM_APPLICATION_SYSTEM_SETTING);
	setting_info.setName("root_application_setting");
	server.createRelationToNewManagedElement(root_appli, rel_setting_info, setting_info);
	setting_info.setName("child_application_setting");
	server.createRelationToNewManagedElement(child_appli, rel_setting_info, setting_info);
	
    MfRelationInfo rel_root_child_info = server.makeRelationInfo();
	
	// Both ends of this relation already exist, so createRelation is used instead of
	// createRelationToNewManagedElement.
	rel_root_child_info.setType(MfRelationType.CMM_APPLICATION_SYSTEM_HIERARCHY);
	
    // create a relation having the specified type between an existing root_appli entity 
	// and an existing created child_appli entity.
	server.createRelation(root_appli, rel_root_child_info, child_appli);
		
	// create a service, reusing the child description and the hierarchy relation descriptor
		child_app_info.setType(MfManagedElementType.CMM_SERVICE);
		// The child info and the hierarchy relation info are reused a second time; their earlier
		// elements and relations are already created, so only the new service uses these values.
		child_app_info.setName("svc_root_application");	
	    rel_root_child_info.setType(MfRelationType.CMM_HOSTED_SERVICE);

	    // declare the entity with type service, connected to root_appli with
	    // a hosted service relation
        MfRelationInstrum relSvc = server.createRelationToNewManagedElement(root_appli, rel_root_child_info, child_app_info);
	
	    // cast the related managed element to a serviceinstrum
        svc_root_appli = ( CMM_ServiceInstrum ) relSvc.getDestination();

    // Publishing comes after every element and relation is created, so all of them are in place
    // when the server publishes.
    server.publish();

	// wait for pressing enter
	waitForEnterPressed("stop the managed element server ", runS);
    
	// stop the managed element server
	server.stop();

	// The process exits on success; on an exception it only prints the trace and returns from the
	// method.
	System.exit(0);
    
    } catch (Exception ex) {
    
        echo("example1_proc1" + " error: " );
	ex.printStackTrace();
    }
	
   }

    // utilities
    private static void echo(String msg)
    {
		System.out.println(msg);
    }
    
    /**
     * Interruption is swallowed, so the sleep can end early without any notice to the caller.
     */
    private static void sleep(int milli)
    {
		try {
			Thread.sleep(milli);
		} catch (InterruptedException ex) {
			}
    }    

    /**
     * numRun is accepted but not used in the prompt.
     */
    private static void waitForEnterPressed( String message, String numRun)
    {
	System.out.println ("Please Press <Enter> to "+ message );
	boolean waitForEnter = true;
	while (waitForEnter) {
	    try { 
		int c = System.in.read();
		// stop on end of line or end of input
		if (c < 0 || c == (int) '\n') waitForEnter = false;
	    } catch (IOException ex) {
		ex.printStackTrace();
		waitForEnter = false;
	    }
	}
    }
}
