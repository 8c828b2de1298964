/*
 * Loads and rewrites the LOG settings of one server instance. init finds the instance config
 * through AdminConfig, locates the server and LOG nodes through XmlNodeWrapper, and copies each
 * LOG attribute into a field, keeping the field defaults when there is no LOG node. updateLogNode
 * replaces the LOG node with a new one built by createNewLogNode, and saveXMLConfiguration writes
 * the whole server tree to the path chosen in init. init must therefore run before any method that
 * changes or saves the config.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.io.IOException;

public class LgErrorBean {

    private String rootDir_ = null;
    private String instanceName_ = null;
    private XmlNode rootNode_ = null, serverNode_ = null, logNode_ = null;
    /**
     * Target of saveXMLConfiguration; it depends on the instance name passed to init.
     */
    private String serverXml_ = null;

    /**
     * These defaults apply when init finds no LOG node or a LOG node lacks the attribute;
     * createNewLogNode uses "false" for missing arguments instead.
     */
    private final static String DEFAULT_STDOUT_LOGLEVEL      = "true";
    private final static String DEFAULT_STDERROR_LOGLEVEL    = "true";
    private final static String DEFALUT_LOGTO_CONSOLE        = "true";

    private final static String DEFAULT_SYSTEMLOG           = "false";
    private final static String DEFAULT_CREATECONSOLE_LOG   = "false";

    public LgErrorBean() {
        super();
    }

    private String logFile           = "";
    private String logLevel          = "info";
    private String logStdOut         = DEFAULT_STDOUT_LOGLEVEL;
    private String logStdErr         = DEFAULT_STDERROR_LOGLEVEL;
    private String logToConsole      = DEFALUT_LOGTO_CONSOLE;
    private String logCreateConsole  = DEFAULT_CREATECONSOLE_LOG;
    private String logUseSysLog      = DEFAULT_SYSTEMLOG;

    /* XML xObject.*/
    private XmlNodeWrapper wrapperXmlNode_;


    public void init(String aSrvRoot, String aInst)
        throws Exception
    {
        instanceName_ = aInst;
        rootDir_      = aSrvRoot;

        // The admin server edits its live config; other instances edit the conf_bk copy.
        if (instanceName_.equals("proxy-admserv")) {
            serverXml_ = rootDir_ + System.getProperty("file.separator") + instanceName_ + 
                System.getProperty("file.separator") + "config" + 
                System.getProperty("file.separator") + "server.xml";
        } else {
            serverXml_ = rootDir_ + System.getProperty("file.separator") + instanceName_ + 
                System.getProperty("file.separator") + "conf_bk" + 
                System.getProperty("file.separator") + "server.xml";
        }
       
        // Loaded through AdminConfig rather than from serverXml_, so the tree read and the file
        // written may differ.
        rootNode_      = AdminConfig.getInstance(rootDir_, aInst);

        wrapperXmlNode_ = new XmlNodeWrapper(rootNode_);
        serverNode_     = wrapperXmlNode_.getServerRootNode();
        logNode_        = wrapperXmlNode_.getLOGNode();

        // With no LOG node, every field keeps its initial default.
        if (logNode_ != null)
        {
            logFile          = logNode_.getString("file","");
            logLevel         = logNode_.getString("loglevel","info");
            logStdOut        = logNode_.getString("logstdout", DEFAULT_STDOUT_LOGLEVEL);
            logStdErr        = logNode_.getString("logstderr", DEFAULT_STDERROR_LOGLEVEL);
            logToConsole     = logNode_.getString("logtoconsole", DEFALUT_LOGTO_CONSOLE);
            logCreateConsole = logNode_.getString("createconsole", DEFAULT_CREATECONSOLE_LOG);
            logUseSysLog = logNode_.getString("usesyslog", DEFAULT_SYSTEMLOG);
        }
        return;
    }


    public String getLogFile() 
    {
        return logFile;
    }

    public String getLogLevel() 
    {
        return logLevel;
    }

    public String getLogStdOut() 
    {
        return logStdOut;
    }

    public String getLogStdErr() 
    {
        return logStdErr;
    }

    public String getLogToConsoleFlag() 
    {
        return logToConsole;
    }

    public String getCreateConsoleFlag() 
    {
        return logCreateConsole;
    }

    public String getUseSysLogFlag() 
    {
        return logUseSysLog;
    }

    /**
     * Writes the server root node from the wrapper, or passes null when init has not set the
     * wrapper; it returns true whenever the write does not throw.
     */
    public boolean saveXMLConfiguration() throws IOException 
    {
        XmlNode lRootNode = null;

        if(wrapperXmlNode_ != null)
        {
            lRootNode = wrapperXmlNode_.getServerRootNode();
        }

        AdminConfig.writeXmlToFile(lRootNode, rootDir_, serverXml_);
        return true;
    }

    /**
     * A null argument falls back to "" for file, "info" for loglevel and "false" for the rest;
     * nothing is added when the server node is missing.
     */
    public void createNewLogNode(String aLogFile, String aLoglevel, 
                                 String aLogstdout, String aLogstderr, 
                                 String aLogtoconsole, String aCreateconsole, 
                                 String aUsesyslog) 
    {
        XmlNode lNewLogNode = null;
        serverNode_ = wrapperXmlNode_.getServerRootNode();
        if(serverNode_ != null){
            lNewLogNode = new XmlNode(serverNode_,"LOG","","",0);
            lNewLogNode.setAttribute("file", 
                                     (aLogFile != null) ? aLogFile : "");
            lNewLogNode.setAttribute("loglevel", 
                                     (aLoglevel != null) ? aLoglevel : "info");
            lNewLogNode.setAttribute("logstdout", 
                                     (aLogstdout != null) ? aLogstdout : "false");
            lNewLogNode.setAttribute("logstderr", 
                                     (aLogstderr != null) ? aLogstderr : "false");
            lNewLogNode.setAttribute("logtoconsole", 
                                     (aLogtoconsole != null) ? aLogtoconsole : "false");
            // The createconsole attribute is written only when the os.name property starts with
            // "win", case-insensitively.
            if(System.getProperty("os.name").toLowerCase().startsWith("win")) {
                lNewLogNode.setAttribute("createconsole", 
                                         (aCreateconsole != null) ? aCreateconsole : "false");
            }
            lNewLogNode.setAttribute("usesyslog", (aUsesyslog != null) ? aUsesyslog : "false");

            // The new LOG node is appended as the last child of the server node.
            serverNode_.addChild(lNewLogNode);
        }
    }

    /**
     * Removes the LOG node found by init and creates a replacement; logNode_ is not updated, so it
     * still refers to the removed node afterwards.
     */
    public void updateLogNode(String aLogFile, String aLoglevel, 
                              String aLogstdout, String aLogstderr, 
                              String aLogtoconsole, String aCreateconsole, 
                              String aUsesyslog) throws Exception {

        serverNode_.removeChild(logNode_);

        createNewLogNode(aLogFile, aLoglevel, aLogstdout, aLogstderr, aLogtoconsole, aCreateconsole, aUsesyslog);
        return;
    }

}
