/*
 * Reads and edits the cron-driven log-rotation event in a server instance's configuration. init
 * loads the instance's config tree through AdminConfig, wraps it in XmlNodeWrapper and caches the
 * rotation time and days. It takes them from the CronRotateLog event when one is present and from
 * server root attributes otherwise. The edit, delete and create methods change only the in-memory
 * tree. saveXMLConfiguration then writes the server root node to server.xml under the instance's
 * conf_bk directory, so it must come after init and after any edits.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

public class RotateLogBean {
    private XmlNodeWrapper wrapperXmlNode_ = null;
    private String internalRotateLogTime = null; //original values
    private String cron_RotateLog = null;
    private String rotation_interval = null;
    private String command = null;
    private String configName_ = null;
    private String serverXml_ = null;
    private String serverRoot_ = null;
    private String instanceName_ = null;
    private PrintWriter out = null;
    private String concatenateDays = null;
    private String cronRotateLogCheck = null;
    private String intRotateLogCheck = null;
    XmlNode rootNode = null;
    XmlNode internalEventRootNode = null;
    XmlNode cronEventRootNode = null;
    

    public RotateLogBean() {
    }

  
    
    public void init(String serverRoot, String instanceName) throws IllegalArgumentException, Exception
    {
    	serverRoot_ = serverRoot.trim();
    	instanceName_ = instanceName.trim();
    	
    	// On Windows, forward slashes in the root become backslashes, so the path built next uses
    	// a single separator style.
    	if (System.getProperty( "os.name" ).toLowerCase().startsWith("win"))
    	{   serverRoot_ = serverRoot_.replace('/','\\');
    	}
  
    	serverXml_ = serverRoot_ + System.getProperty("file.separator") + instanceName_ + 
    				 System.getProperty("file.separator") + "conf_bk" + System.getProperty("file.separator") + 
    				 "server.xml";
     
    	rootNode = AdminConfig.getInstance(serverRoot_, instanceName_);
    	wrapperXmlNode_ = new XmlNodeWrapper(rootNode);
    	XmlNode serverRootNode = wrapperXmlNode_.getServerRootNode();

    	// Whether this event exists decides the check flag. If it does, the flag is "Yes" and the
    	// values come from its TIMEOFDAY and DAYOFWEEK. If not, the flag is "No" and the values
    	// come from the server root's EVENTTIME and DAYOFWEEK attributes, or are empty when those
    	// are absent.
    	cronEventRootNode= wrapperXmlNode_.getSuitableRotateLogNode("RotateLog", "CronRotateLog");
    			if (cronEventRootNode != null) {
    				cron_RotateLog= cronEventRootNode.findChildNode("EVENTTIME").findChildNode("TIMEOFDAY").getValue();
    				concatenateDays = cronEventRootNode.findChildNode("EVENTTIME").findChildNode("DAYOFWEEK").getValue();
    				cronRotateLogCheck="Yes";
    			}
    			else {
    				cron_RotateLog=(serverRootNode.getString("EVENTTIME",""));
    				concatenateDays=(serverRootNode.getString("DAYOFWEEK",""));
    				cronRotateLogCheck="No";
    			}
   
    }

    public String getIntRotateLogCheck(){
    	return intRotateLogCheck;
    }
    public String getCronRotateLogCheck(){
    	return cronRotateLogCheck;
    }
    
    public String getRotationIntervalTime(){
    	return rotation_interval;
    }
    public String getCronRotateLogDays() {
    	return concatenateDays;
    }
    
    public String getInternalRotateLog() {
    	return internalRotateLogTime;
    }
    
    public String getCronRotateLog() {
    	return cron_RotateLog;
    }

/**
 * Splits on whitespace using StringTokenizer's default delimiters: "10 30" gives {"10","30"}, an
 * empty string gives an empty array, and null gives null.
 */
public String[] breakString(String time) {
	
	if (time != null) {
		StringTokenizer st = new StringTokenizer(time);
		int tokCount = st.countTokens();
		
		String extractedValue[] = new String[tokCount];
		
		for (int i = 0; i < tokCount; i++) {
			extractedValue[i] = st.nextToken();
		}
		return extractedValue;
	}
	else
		return null;
}


    /**
     * Puts the delimiter only between elements, so join(",", {"a","b"}) yields "a,b". An empty
     * array yields "" and null yields null. Each element must be non-null.
     */
    public static String join(String delimiter, String[] args)
    {
        String result = "";

        if ( args == null )
            return null;

        for( int i = 0; i < args.length; i++ )
        {
            if( i != 0 )
                result += delimiter;

            result += args[i].toString();
        }



        return result;
    }    
   
    public boolean saveXMLConfiguration() throws IOException {
        XmlNode rootNode = null;        

        // Without init the wrapper is null, and a null root is passed on to the writer.
        if (wrapperXmlNode_ != null)  {
            rootNode = wrapperXmlNode_.getServerRootNode();
   
        }
        AdminConfig.writeXmlToFile(rootNode, serverRoot_, serverXml_);
        return true;
    }
    
    /**
     * Overwrites the days and time of the existing cron rotation event. With no such event nothing
     * changes, yet true is still returned.
     */
    public boolean editCronRotateLogEvent(String type, String name, String actionDays,
                                            String actioname) {
         XmlNode eventNode =  wrapperXmlNode_.getSuitableRotateLogNode("RotateLog", "CronRotateLog");
            if (eventNode != null) {
            	eventNode.findChildNode("EVENTTIME").findChildNode("DAYOFWEEK").setValue(actionDays);
            	eventNode.findChildNode("EVENTTIME").findChildNode("TIMEOFDAY").setValue(actioname);
            }
        return true;
    }

/**
 * Removes the cron rotation event from the server root, and returns true whether or not one
 * existed.
 */
public boolean deleteCronRotateLogEvent(String type, String name) {
        XmlNode rootNode = wrapperXmlNode_.getServerRootNode();
        XmlNode eventNode =  wrapperXmlNode_.getSuitableRotateLogNode("RotateLog", "CronRotateLog");
        if (eventNode != null) {
            rootNode.removeChild(eventNode);
        }

        return true;
    }

/**
 * A non-null proxyFlag selects the admin rotlog script with the instance name as its argument;
 * otherwise the instance's own rotate script is used. Each call appends a new event, so an
 * existing one remains unless it is deleted first.
 */
public boolean createCronRotateLogEvent(String days, String time,
                                         String proxyFlag) {

    String rotateCommand = null;

    if(proxyFlag != null) {
        rotateCommand = serverRoot_+System.getProperty("file.separator")+ "bin" + System.getProperty("file.separator") + "proxy" +
                                        System.getProperty("file.separator") + "httpadmin" + System.getProperty("file.separator") +
                                        "bin" +  System.getProperty("file.separator") + "rotlog   " + instanceName_;
    }
    else {
        rotateCommand=serverRoot_+System.getProperty("file.separator")+ instanceName_ + System.getProperty("file.separator") + "rotate";
    }
    XmlNode rootNode = wrapperXmlNode_.getServerRootNode();
    if (rootNode != null) {
        // Assembled as EVENT name=RotateLog with a type property of CronRotateLog, an EVENTTIME
        // and an EVENTACTION holding COMMAND. The name and type match those that init and the edit
        // method pass to getSuitableRotateLogNode.
        XmlNode eventNode = new XmlNode (rootNode,"EVENT", "","",0);
        eventNode.setAttribute("name","RotateLog");

		wrapperXmlNode_.setProperty(eventNode,"type", "CronRotateLog"); 
		XmlNode eventTimeNode = wrapperXmlNode_.createElement(eventNode,"EVENTTIME");
								
        // With a null time TIMEOFDAY and DAYOFWEEK are added empty, since init later
        // expects them when reading the event back.
        if(time!=null) {                      
            			eventTimeNode.addChild("TIMEOFDAY", time);
            			eventTimeNode.addChild("DAYOFWEEK", days);
            		}
        else {
            			eventTimeNode.addChild("TIMEOFDAY", "");
            			eventTimeNode.addChild("DAYOFWEEK", "");
            		}
        XmlNode eventActionNode= wrapperXmlNode_.createElement(eventNode,"EVENTACTION");
        eventActionNode.addChild("COMMAND",rotateCommand);
        rootNode.addChild(eventNode);
    }
    return true;
}

}
