/*
 * Loads one server instance's configuration tree through AdminConfig and edits its virtual server
 * entries in memory through an XmlNodeWrapper. init must run first, because every other method
 * uses the wrapper and the paths it sets. init also reads each virtual server class into parallel
 * arrays, one slot per class, and collects the ids of enabled virtual servers. The set and remove
 * methods change only the in-memory tree, and saveXMLConfiguration writes that tree to
 * conf_bk/server.xml under the instance. The two reset methods reparse config/server.xml from disk
 * and copy a virtual server's log setting from it back into the in-memory tree.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.SlashUtil;
import com.sun.web.admin.util.ValidateUtil;
import com.sun.web.admin.util.XmlConfig;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;
import java.util.Vector;

public class VirtualServers
{

	
    public VirtualServers()
    {
    }

    /**
     * Both arguments are trimmed before use, so a null argument throws NullPointerException. For
     * example, serverRoot "/opt/ws" and instanceName "https-a" give the save path
     * "/opt/ws/https-a/conf_bk/server.xml".
     */
    public void init(String serverRoot, String instanceName) throws Exception
    {
        serverRoot_ = serverRoot.trim();
        instanceName_ = instanceName.trim();
        XmlNode instanceNode = AdminConfig.getInstance(serverRoot_, instanceName_);
        wrapperXmlNode_ = new XmlNodeWrapper(instanceNode);                            
        serverXml_ = (new StringBuffer()).append(serverRoot_).append("/").append(instanceName_).append("/") 
                           .append("conf_bk").append("/").append("server.xml").toString();

		XmlNode vsClassNodes[] = wrapperXmlNode_.getAllVSClassNodes(); // get ALL VSCLASS nodes

        // Every per-class array gets the class count as its length, so index j refers to the same
        // class in all of them. With no classes, all arrays are empty and so is enabledvslist.
        int i = vsClassNodes.length;
        covslist = new String[i];
        cgiuserlist = new String[i];
        cgigrouplist = new String[i];
        cgichrootlist = new String[i];
        cginicelist = new String[i];
        cgidirlist = new String[i];

		// qos-param arrays for vsclass 
		qos_maxbps = new String[i];
		qos_bw = new String[i];
		qos_maxconn = new String[i];
		qos_cnx = new String[i];

        Vector vector = new Vector();

        for(int j = 0; j < i; j++)
        {
            
			// for VSCLASS nodes
			XmlNode qosnode = wrapperXmlNode_.getQOSNode( vsClassNodes[j] );
			// Without a QOS node, maxbps and maxconn stay null while both enforce flags become
			// "off".
			if( qosnode !=null ) {
				qos_maxbps[j] = qosnode.getString("maxbps","");
				qos_bw[j] = qosnode.getString("enforcebandwidth", "off");
				qos_maxconn[j] = qosnode.getString("maxconn","");
				qos_cnx[j] = qosnode.getString("enforceconnections", "off");
			} else {
				qos_bw[j] = "off";
				qos_cnx[j] = "off";
			}
			// A missing id becomes the literal string "null", whereas missing CGI fields stay
			// null.
			covslist[j] = vsClassNodes[j].getString("id", "null");
            cgiuserlist[j] = vsClassNodes[j].getString("user", null);
            cgigrouplist[j] = vsClassNodes[j].getString("group", null);
            cgichrootlist[j] = vsClassNodes[j].getString("chroot", null);
            cginicelist[j] = vsClassNodes[j].getString("nice", null);
            cgidirlist[j] = vsClassNodes[j].getString("dir", null);
            XmlNode vsNodes[] = wrapperXmlNode_.getAllVSNodes(vsClassNodes[j]);
			if ( vsNodes != null ) {
				for(int k = 0; k < vsNodes.length; k++)
				{
					// Enabled ids from all classes go into one flat list in class order. Only ids
					// whose state passes ValidateUtil.isTrue are kept, and duplicate ids are not
					// merged.
					String vsId = vsNodes[k].getString("id", "null").trim();
					String state = vsNodes[k].getString("state", "null").trim();
			
					if(ValidateUtil.isTrue(state))
					{
						vector.add(vsId);
					}
				}
			}
        }

        enabledvslist = (String[])vector.toArray(new String[vector.size()]);

    }

    /**
     * If the class or the virtual server is not found, nothing changes, and the result is true
     * either way.
     */
    public boolean removeVS(String className, String vsId)
    {
        if(wrapperXmlNode_.getServerRootNode() != null)
        {
            XmlNode classNode = wrapperXmlNode_.getClassNode(className);

            if(classNode != null)
            {
                XmlNode vsNode = wrapperXmlNode_.getVSNode(className, vsId);
                
                if(vsNode != null)
                    classNode.removeChild(vsNode);
                
            }
        }
        return true;
    }
    
    
    /**
     * A null state removes the state attribute, but an empty state is written as is. connections
     * and urlHosts are removed when null or blank after trimming, so "  " removes the attribute.
     */
    public boolean editAttributes(String className, String vsId, String state, String connections, String urlHosts)
    {
        if(wrapperXmlNode_.getServerRootNode() != null && wrapperXmlNode_.getClassNode(className) != null)
        {
            XmlNode vsNode = wrapperXmlNode_.getVSNode(className, vsId);
            
            if( vsNode != null ) {
				if( state != null )
					wrapperXmlNode_.updateOrCreateAttribute(vsNode,"state",state);
				else
					wrapperXmlNode_.removeAttribute(vsNode,"state");

				if( connections != null && !connections.trim().equals("") )
	  				wrapperXmlNode_.updateOrCreateAttribute(vsNode,"connections",connections);
				else
					wrapperXmlNode_.removeAttribute(vsNode,"connections");

				if( urlHosts != null && !urlHosts.trim().equals("") )
					wrapperXmlNode_.updateOrCreateAttribute(vsNode, "urlhosts", urlHosts);
				else
					wrapperXmlNode_.removeAttribute(vsNode,"urlhosts");
			}
        }
        return true;
    }
    

    public boolean setAccessLog(String vs, String accessLog)
    {
        XmlNode rootNode = wrapperXmlNode_.getServerRootNode();
        if(rootNode != null)
        {
            wrapperXmlNode_.getPropertyValue(rootNode, "accesslog");
			XmlNode vsNode = wrapperXmlNode_.getVSNode(vs);
			
			if( vsNode != null ) {
				// A null accessLog returns false and changes nothing. An empty string removes the
				// accesslog property, and any other value is stored as the property. If the
				// virtual server is not found, the call returns true without changes.
				if( accessLog == null ) return false;
				
				if( accessLog != null && accessLog.equals("") )
					wrapperXmlNode_.removeProperty(vsNode, "accesslog");
				else
					wrapperXmlNode_.setProperty(vsNode, "accesslog", accessLog);
			}
                   	
        }     
        return true;
    }
	
	   /**
	    * Parses config/server.xml on every call rather than the conf_bk copy that saves go to. Any
	    * parse exception makes the method return false.
	    */
	   public boolean resetAccessLog(String vs)
	   {
	       XmlNode xmlnode0 = null;
	       String svr_config_dir = SlashUtil.de_slashes(serverRoot_)+"/"+instanceName_+"/config";
	       String serverXml = svr_config_dir + "/server.xml";
	       
	       try {
		       XmlConfig xmlconf0 = new XmlConfig(serverXml);
		       xmlnode0 = xmlconf0.parseConfig();
	       } catch ( Exception ex ) {
	           return false;
	       }

		   XmlNodeWrapper xtmp = new XmlNodeWrapper(xmlnode0);
		   // The virtual server's class is looked up in the disk copy, so an id that exists only
		   // in memory returns false.
		   String className = xtmp.getParentClassName(vs);
		   if( className == null ) return false;
		   XmlNode xmlnode1 = xtmp.getVSNode(className,vs);
		   if( xmlnode1 != null ) {
			// The old value is read as a property of the disk node, matching how setAccessLog
			// stores it.
			String oldVal = xtmp.getPropertyValue(xmlnode1, "accesslog");
			XmlNode xmlnode2 = wrapperXmlNode_.getVSNode(vs);
			if ( oldVal == null || oldVal.equals("") )
				wrapperXmlNode_.removeProperty(xmlnode2, "accesslog");
			else
				wrapperXmlNode_.setProperty(xmlnode2, "accesslog", oldVal);
		   } else {
			return false; 
		   }
	   	
		  return true;
	   }


	   /**
	    * Works like resetAccessLog, but treats errorlog as an attribute, matching setErrorLog.
	    */
	   public boolean resetErrorLog(String vs)
	   {
	       XmlNode xmlnode0 = null;
	       String svr_config_dir = SlashUtil.de_slashes(serverRoot_)+"/"+instanceName_+"/config";
	       String serverXml = svr_config_dir + "/server.xml";
	       
	       try {
		       XmlConfig xmlconf0 = new XmlConfig(serverXml);
		       xmlnode0 = xmlconf0.parseConfig();
	       } catch ( Exception ex ) {
	           return false;
	       }

		   XmlNodeWrapper xtmp = new XmlNodeWrapper(xmlnode0);
		   String className = xtmp.getParentClassName(vs);
		   if( className == null ) return false;
		   XmlNode xmlnode1 = xtmp.getVSNode(className,vs);
		   if( xmlnode1 != null ) {
			String oldVal = xmlnode1.getString("errorlog", null);
			XmlNode xmlnode2 = wrapperXmlNode_.getVSNode(vs);
			// An empty or missing errorlog attribute in config/server.xml drops the errorlog
			// attribute. Otherwise that value is written back as the attribute.
			if ( oldVal == null || oldVal.equals("") )
				xmlnode2.removeChild("errorlog");
			else
				wrapperXmlNode_.updateOrCreateAttribute(xmlnode2, "errorlog", oldVal);
		   } else {
			return false; 
		   }
	   	
		  return true;
	   }



    /**
     * Uses the same null and empty rules as setAccessLog, but errorlog is stored as an attribute
     * of the virtual server node, not as a property.
     */
    public boolean setErrorLog(String vs, String errorLog)
    {
        XmlNode rootNode = wrapperXmlNode_.getServerRootNode();

        if(rootNode != null)
        {
			wrapperXmlNode_.getPropertyValue(rootNode,"errorlog");
			XmlNode vsNode = wrapperXmlNode_.getVSNode(vs);
			
			if( vsNode != null ) {
				if( errorLog == null ) return false;
                
				if( errorLog != null && errorLog.equals("") )
					vsNode.removeChild("errorlog");
				else
                    wrapperXmlNode_.updateOrCreateAttribute(vsNode, "errorlog", errorLog);
			}
                  	
        }     
        return true;
    }

	/**
	 * Each of the five values is removed when null or empty and otherwise stored as a property.
	 * The values are not trimmed, so whitespace-only input is stored, unlike in editAttributes. An
	 * unknown vsid changes nothing and still returns true.
	 */
	public boolean setCgiVars(String vsid, String cgiUser, String cgiGroup, String cgiChroot, String cgiNice, String cgiDir) {
			
		XmlNode vsnode = wrapperXmlNode_.getVSNode(vsid);
		if( vsnode != null ) {
			if( cgiUser != null && !cgiUser.equals("") )
				wrapperXmlNode_.setProperty(vsnode, "user", cgiUser);
			else
				wrapperXmlNode_.removeProperty(vsnode, "user");
				
			if( cgiGroup != null && !cgiGroup.equals("") )
				wrapperXmlNode_.setProperty(vsnode, "group", cgiGroup);
			else
				wrapperXmlNode_.removeProperty(vsnode, "group");
				
			if( cgiChroot != null && !cgiChroot.equals("") )
				wrapperXmlNode_.setProperty(vsnode, "chroot", cgiChroot);
			else
				wrapperXmlNode_.removeProperty(vsnode, "chroot");
				
			if( cgiNice != null && !cgiNice.equals("") )
				wrapperXmlNode_.setProperty(vsnode, "nice", cgiNice);
			else
				wrapperXmlNode_.removeProperty(vsnode, "nice");
				
			if( cgiDir != null && !cgiDir.equals("") )
				wrapperXmlNode_.setProperty(vsnode, "dir", cgiDir);
			else
				wrapperXmlNode_.removeProperty(vsnode, "dir");
				
		}
		
		return true;
	}

    /**
     * The rootNode stays null when the wrapper was never set. The target is the conf_bk path built
     * in init.
     */
    public boolean saveXMLConfiguration() throws IOException
    {
        
        XmlNode rootNode = null;
        
        if( wrapperXmlNode_ != null )	
            rootNode = wrapperXmlNode_.getServerRootNode();
        
        AdminConfig.writeXmlToFile(rootNode, serverRoot_, serverXml_);
        return true;
    }
    
    



    /**
     * docroot is passed to setProperty unchanged, with no check for null or empty.
     */
    public boolean setDocroot(String str, String docroot)
   	{
		XmlNode vsNode = wrapperXmlNode_.getVSNode(str);
		
		if( vsNode != null )
		    wrapperXmlNode_.setProperty(vsNode, "docroot", docroot);
		
		
		return true;
	}



	public boolean removeDocroot(String str)
	{
		XmlNode vsNode = wrapperXmlNode_.getVSNode(str);
		
		if( vsNode != null )
 		    wrapperXmlNode_.removeProperty(vsNode, "docroot");
		
		return true;
	}




	/**
	 * Creates a QOSPARAMS child when the virtual server has none. Returns false only when the
	 * virtual server is not found or no QOS element can be obtained.
	 */
	public boolean setQOSParams( String vs, String s_maxbps, String enforce_bw, 
								 String s_maxconn, String enforce_cnx) {
			
			XmlNode qosnode = null;
		
			XmlNode vsNode = wrapperXmlNode_.getVSNode(vs);
			if ( vsNode != null ) {
				qosnode = wrapperXmlNode_.getQOSNode(vsNode);
				if( qosnode == null ) 
					qosnode = wrapperXmlNode_.createElement(vsNode, "QOSPARAMS");
				
				if( qosnode != null ) {
			
					// Blank maxbps and maxconn values are removed after trimming, while a null
					// enforce flag leaves any existing flag attribute unchanged.
					if( s_maxbps != null && s_maxbps.trim().length() > 0 )
						wrapperXmlNode_.updateOrCreateAttribute(qosnode,"maxbps", s_maxbps);
					else
						wrapperXmlNode_.removeAttribute(qosnode, "maxbps");

					if( enforce_bw != null )
						wrapperXmlNode_.updateOrCreateAttribute(qosnode,
																"enforcebandwidth", enforce_bw);

					if( s_maxconn != null && s_maxconn.trim().length() > 0 )
						wrapperXmlNode_.updateOrCreateAttribute(qosnode,"maxconn", s_maxconn);
					else				
						wrapperXmlNode_.removeAttribute(qosnode, "maxconn");

					if( enforce_cnx != null )
						wrapperXmlNode_.updateOrCreateAttribute(qosnode,
																"enforceconnections", enforce_cnx);
					return true;
				}

			} // if vsNode 
			return false;
		}

	/**
	 * Removes the QOSPARAMS element of the named virtual server and returns true.
	 */
	public boolean removeQOSParams( String vs ) {
			
			XmlNode vsNode = wrapperXmlNode_.getVSNode(vs);
			wrapperXmlNode_.removeElement(vsNode, "QOSPARAMS");
				
			return true;
		}

	/**
	 * A null state or an unknown id leaves the tree unchanged.
	 */
	public boolean setState(String s, String state) {
		    XmlNode vsNode = wrapperXmlNode_.getVSNode(s);
			if ( vsNode != null && state != null ) {
	  			wrapperXmlNode_.updateOrCreateAttribute(vsNode,"state", state);
			}
			return true;
	}


	/**
	 * Writes mf as the mime attribute, leaving the tree unchanged when mf is null or the id is
	 * unknown.
	 */
	public boolean setMime(String s, String mf) {
		    XmlNode vsNode = wrapperXmlNode_.getVSNode(s);
			if ( vsNode != null && mf != null ) {
  				wrapperXmlNode_.updateOrCreateAttribute(vsNode,"mime", mf);
			}
			return true;
	}

	/**
	 * This wrapper holds the in-memory tree that all editing methods change and that
	 * saveXMLConfiguration writes out.
	 */
	private XmlNodeWrapper wrapperXmlNode_;
	private String serverRoot_, instanceName_, serverXml_;
	/**
	 * Filled by init: enabledvslist holds ids across all classes, and the other arrays are indexed
	 * by class position.
	 */
	private String covslist[], enabledvslist[], qos_maxbps[], qos_bw[];
	private String qos_maxconn[], qos_cnx[], cgiuserlist[];
	private String cgigrouplist[], cgichrootlist[], cginicelist[];
	private String cgidirlist[]; 


}
