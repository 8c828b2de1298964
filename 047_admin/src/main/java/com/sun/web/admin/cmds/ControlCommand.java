/*
 * Sets the state of virtual servers in an instance's server.xml to on, off or disabled, chosen by
 * -start, -stop or -disable. It targets either the VS given by -id or every VS in the VSCLASS
 * named by -cl. Missing -d or -sinst prints a usage hint and exits with status 0. Otherwise
 * config/server.xml is parsed, its SERVER node is taken, state children are edited in that tree,
 * and the whole tree is saved with CmdUtil.writeToXmlFile.
 */
package com.sun.web.admin.cmds;

import com.sun.web.admin.util.XmlConfig;
import com.sun.web.admin.util.XmlNode;

import java.util.HashMap;
import java.util.Iterator;

public class ControlCommand {
    /**
       class controlCommand which changes state to on/off/disabled
    **/
    
public String process(HashMap argsMap) throws Exception{
	String serverRoot;
	String serverInstance;
	String clid;
	String vsid;
	String state = null;
	XmlNode vsn;
	XmlNode ar;
	Iterator iter;

	serverRoot= (String)argsMap.get("-d");
		if(serverRoot == null){
		    System.out.println("serverRoot is null");

		    // Print help / usage
		    CmdUtil.usage();
		    System.exit(0);
		}
	serverInstance = (String)argsMap.get("-sinst");
	if(serverInstance == null ){
	    System.out.println("serverInstance is null");

	    // Print help / usage
	    CmdUtil.usage();
	    System.exit(0);
	}
	clid = (String)argsMap.get("-cl"); // get class name
	vsid = (String)argsMap.get("-id");  // get server  name

	String fileName = serverRoot+"/"+serverInstance
	    +"/config/server.xml";
	XmlNode serverNode = new XmlConfig( fileName).parseConfig().findConfig("SERVER");

	vsn = new XmlNode();
	// When several flags are given, -start wins over -stop, which wins over -disable.
	if(argsMap.containsKey("-start")){
	    state = "on";
	}else if (argsMap.containsKey("-stop")){
	    state = "off";
	}else if (argsMap.containsKey("-disable")){
	    state = "disabled";
	}
	
	   
    	// The loop does not break, so the last VSCLASS with a matching id wins. A missing -cl
    	// (null) never matches, and vsn then stays the freshly built node.
    	iter = serverNode.iterate("VSCLASS");
       	while(iter.hasNext()){
       	    XmlNode vsclass = (XmlNode)iter.next();
    	    String id = vsclass.getString("id","null");
    	    // Search for the virtual server class id
    	    if(id.equals(clid))
    		vsn = vsclass;
    	}

	if(state == null){
	    return ("Unknown option");
	}
	iter = vsn.iterate("VS");
	while(iter.hasNext()){
	    
	    ar = (XmlNode)iter.next();
	    // Without -id every VS is changed, and the file is rewritten after each state update.
	    if(vsid == null){
		Iterator literator =ar.iterate("state");
			while(literator.hasNext()){
				XmlNode arr = (XmlNode)literator.next();
					if(arr.getName().equals("state")){
						arr.setValue(state);
						CmdUtil.writeToXmlFile(serverRoot, serverNode, 
		    	fileName);
					}
			}
				// The success message comes only after the last VS; with no options nothing is
				// written and "Unknown option" is returned.
				if (!iter.hasNext()) {
				    return ("all servers "+state+" done");
				}
	    }else {
		String tmp = ar.getString("id","null");
		// With -id the first VS whose id matches is updated, saved once, and the method returns.
		if(tmp.equals(vsid)){
		  Iterator literator =ar.iterate("state");
	    	  while(literator.hasNext()){
	    		XmlNode arr = (XmlNode)literator.next();
	    		if(arr.getName().equals("state")){
	    		   arr.setValue(state);
	    		   CmdUtil.writeToXmlFile(serverRoot, serverNode,fileName);
	    		   return ("server "+state+" done"); 
	    		}
	    	  }
	    	} 
	    }       
	}

	// Reached when no VS matches -id or the class has no VS entries.
	return ("Unknown option");
    }
}
