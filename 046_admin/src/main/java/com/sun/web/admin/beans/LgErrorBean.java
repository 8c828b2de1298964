/*
 * Edits the error-log settings of one server instance's configuration and writes the result back
 * to server.xml. init finds the configuration root through AdminConfig and the server and log
 * nodes through XmlNodeWrapper. It must run before any getter, setter or flush, since they all
 * dereference logNode_ or serverNode_. Getters read the log node live and fall back to the default
 * fields when a value is absent, while setters create the named child when it is missing and then
 * set its value. Changes stay in memory until flush serializes serverNode_ to the path chosen in
 * init.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.SlashUtil;
import com.sun.web.admin.util.XmlNode;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class LgErrorBean {

    private String rootDir_;
    private String instanceName_;
    private XmlNode logNode_;
    private XmlNode rootNode_;
    private XmlNode serverNode_;
    private String serverXml_;
    /**
     * Fallbacks the getters return when the log node has no value; only defaultLogLevelVal is also
     * used by a setter, when setLogLevel gets null.
     */
    private String defaultLogLevelVal     = "info";
    private String defaultLogVsIdVal      = "false";
    private String defaultLogStdOutVal    = "true";
    private String defaultLogStdErrVal    = "true";
    private String defaultLogToConsoleVal = "true";
    private String defaultCreateConsoleVal= "false";
    private String defaultUseSysLogVal    = "false";
    /**
     * Snapshots taken in init; the getters read logNode_ directly instead, so these fields do not
     * follow later setter calls.
     */
    private String logFile;
    private String logLevel;
    private String logVsId;
    private String logStdOut;
    private String logStdErr;
    private String logToConsole;
    private String logCreateConsole;
    private String logUseSysLog;

    public LgErrorBean() {
        super();
    }

    public void init(String rootDir_, String instanceName_) throws Exception {
        this.instanceName_ = instanceName_;
        this.rootDir_      = rootDir_;
        // The admin instance keeps its file under config and every other instance under conf_bk;
        // for example rootDir /opt/ws and instance https-foo give
        // /opt/ws/https-foo/conf_bk/server.xml.
        if (instanceName_.equals("https-admserv")) {
            this.serverXml_ = new StringBuffer().append(this.rootDir_).append("/").append(this.instanceName_)
               .append("/config/server.xml").toString();
        } else {
            this.serverXml_ = new StringBuffer().append(this.rootDir_).append("/").append(this.instanceName_)
               .append("/conf_bk/server.xml").toString();
        }
        rootNode_ = getRootNode(this.rootDir_, this.instanceName_);
        // Fills serverNode_ and, when a server root exists, logNode_; the reads below need
        // logNode_ to be set.
        getLogNode();

        logFile       = logNode_.getString("file",      null);
        logLevel      = logNode_.getString("loglevel",  null);
        logVsId       = logNode_.getString("logvsid",   null);
        logStdOut     = logNode_.getString("logstdout", null);
        logStdErr     = logNode_.getString("logstderr", null);
        logToConsole  = logNode_.getString("logtoconsole", null);
        logCreateConsole = logNode_.getString("createconsole", null);
        logUseSysLog     = logNode_.getString("usesyslog", null);
    }

    private XmlNode getRootNode(String rootDir, String instanceName) throws Exception {
        return    AdminConfig.getInstance(rootDir, instanceName);
    }

    /**
     * Resolves both nodes through one wrapper around rootNode_; logNode_ is left unchanged when
     * there is no server root node.
     */
    private void getLogNode() throws Exception {
        XmlNodeWrapper w = new XmlNodeWrapper(this.rootNode_);
        this.serverNode_ = w.getServerRootNode();
        if (serverNode_ != null) {
            this.logNode_ = w.getLOGNode();
        }
    }

    public String getLogFile() {
        // Unlike the other getters there is no fallback here, so this returns null when the file
        // value is absent.
        return this.logNode_.getString("file",  null);
    }
    
    public void setLogFile(String s) {
        // Looks the child up again after addChild so n refers to the node now in the tree; a null
        // s still creates the child but leaves its value as addChild set it.
        XmlNode n = this.logNode_.findChildNode("file");
        if (n == null) {
            this.logNode_.addChild("file", "", "", 0, true);
            n = this.logNode_.findChildNode("file");
        }
        if (s != null) {
            n.setValue(s);
        }
    }

    public String getLogLevel() {
         return this.logNode_.getString("loglevel", null );
     }

    public void setLogLevel(String s) {
        XmlNode n = this.logNode_.findChildNode("loglevel");
        if (n == null) {
            this.logNode_.addChild("loglevel", "", "", 0, true);
            n = this.logNode_.findChildNode("loglevel");
        }
        // Null resets the level to the default, so setLogLevel(null) stores info.
        if (s != null) {
            n.setValue(s);
        } else {
            n.setValue(this.defaultLogLevelVal);
        }
    }
    
    public String getLogVsId() {
        String s = this.logNode_.getString("logvsid", null);
        if (s != null) {
            return s;
        } else {
            return this.defaultLogVsIdVal;
        }
    }
    
    /**
     * This setter and the flag setters below pass s to setValue as given, null included, with no
     * default applied.
     */
    public void setLogVsId(String s) {
        XmlNode n = this.logNode_.findChildNode("logvsid");
        if (n == null) {
            this.logNode_.addChild("logvsid", "", "", 0, true);
            n = this.logNode_.findChildNode("logvsid");
        }
        n.setValue(s);
    }
    
    public String getLogStdOut() {
        String s = this.logNode_.getString("logstdout", null);
        if (s != null) {
            return s;
        } else {
            return this.defaultLogStdOutVal;
        }
    }
    
    public void setLogStdOut(String s) {
        XmlNode n = this.logNode_.findChildNode("logstdout");
        if (n == null) {
            this.logNode_.addChild("logstdout", "", "", 0, true);
            n = this.logNode_.findChildNode("logstdout");
        }
        n.setValue(s);
    }
    
    public String getLogStdErr() {
        String s = this.logNode_.getString("logstderr", null);
        if (s != null) {
            return s;
        } else {
            return this.defaultLogStdErrVal;
        }
    }
    
    public void setLogStdErr(String s) {
        XmlNode n = this.logNode_.findChildNode("logstderr");
        if (n == null) {
            this.logNode_.addChild("logstderr", "", "", 0, true);
            n = this.logNode_.findChildNode("logstderr");
        }
        n.setValue(s);
    }
    
    public String getLogToConsoleFlag() {
        String s = this.logNode_.getString("logtoconsole", null);
        if (s != null) {
            return s;
        } else {
            return this.defaultLogToConsoleVal;
        }
    }
    
    public void setLogToConsoleFlag(String s) {
        XmlNode n = this.logNode_.findChildNode("logtoconsole");
        if (n == null) {
            this.logNode_.addChild("logtoconsole", "", "", 0, true);
            n = this.logNode_.findChildNode("logtoconsole");
        }
        n.setValue(s);
    }
    
    public String getCreateConsoleFlag() {
        String s = this.logNode_.getString("createconsole", null);
        if (s != null) {
            return s;
        } else {
            return this.defaultCreateConsoleVal;
        }
    }
    
    public void setCreateConsoleFlag(String s) {
        XmlNode n = this.logNode_.findChildNode("createconsole");
        if (n == null) {
            this.logNode_.addChild("createconsole", "", "", 0, true);
            n = this.logNode_.findChildNode("createconsole");
        }
        n.setValue(s);
    }
    
    public String getUseSysLogFlag() {
        String s = this.logNode_.getString("usesyslog", null);
        if (s != null) {
            return s;
        } else {
            return this.defaultUseSysLogVal;
        }
    }
    
    public void setUseSysLogFlag(String s) {
        XmlNode n = this.logNode_.findChildNode("usesyslog");
        if (n == null) {
            this.logNode_.addChild("usesyslog", "", "", 0, true);
            n = this.logNode_.findChildNode("usesyslog");
        }
        n.setValue(s);
    }
    
    /**
     * Overwrites serverXml_ with an XML declaration, a license comment, a DOCTYPE naming the DTD
     * under rootDir_, and then the whole serverNode_ tree, all encoded as UTF-8.
     */
    public void flush() throws IOException  {
        
        FileOutputStream fos = new FileOutputStream(this.serverXml_);
        PrintWriter out      = new PrintWriter(new BufferedWriter(new OutputStreamWriter(fos, "UTF-8")) );
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"); // NOI18N
        out.println();
        out.println("<!--"); // NOI18N
        out.println("   Copyright (c) 2003 Example Vendor Corp.  All rights reserved." );
        out.println("   Use is subject to license terms." );
        out.println("-->"); // NOI18N
        // rootDir_ is normalized in place and stays changed after flush; a leading slash is added
        // when missing so the file URL holds an absolute path, e.g. opt/ws becomes /opt/ws.
        this.rootDir_ = SlashUtil.de_slashes (this.rootDir_);
        if (!rootDir_.startsWith("/")) { // NOI18N
            this.rootDir_ = new StringBuffer().append("/").append(this.rootDir_).toString(); // NOI18N
        }
        out.println( new StringBuffer().append( "<!DOCTYPE SERVER PUBLIC \"-//Sun Microsystems Inc.//DTD Sun ONE Web Server 6.1//EN\" " ) // NOI18N
                       .append( "\"file://" ).append( this.rootDir_ ).append( "/bin/https/dtds/sun-web-server_6_1.dtd\">" ).toString() );
        this.serverNode_.writexml( out, 0 );
        // Closing the writer flushes its buffer; without it the written file could be left
        // incomplete.
        out.close();
        fos.close();
    }

    /**
     * Exact, case-sensitive match against yes, on, 1 and true, so TRUE, Yes and null all give
     * false.
     */
    public boolean isTrue(String s) {
        String[] a = { "yes", "on", "1", "true" };
        if (s != null) {
            for (int i = 0; i < a.length; i++) {
                if (s.equals(a[i])) {
                    return true;
                }
            }
        }
        return false;
    }

}
