/*
 * Names the server.xml attributes as string constants, so the beans' getters and setters and their
 * callers use the same spelling for each key.
 */
package com.meltatra.ias.config.serverbeans;

/**
 * The attribute names of the server.xml elements.
 */
public class ServerTags {
    public static final String ACCEPTLANGUAGE = "acceptlanguage";
    public static final String ACLIDS = "aclids";
    public static final String CONNECTIONS = "connections";
    public static final String DESCRIPTION = "description";
    public static final String DISPLAYNAME = "displayname";
    public static final String DOCROOT = "docroot";
    /**
     * Webapp reads this through ConfigBean.toBoolean, so "yes", "on" and "1" count as enabled too,
     * while setEnabled writes "true" or "false".
     */
    public static final String ENABLED = "enabled";
    public static final String ERRORLOG = "errorlog";
    /**
     * The key behind getId and setId in Aclfile, Ls, Mime and Userdb.
     */
    public static final String ID = "id";
    public static final String LOCKDB = "lockdb";
    public static final String LOCKDBUPDATEINTERVAL = "lockdbupdateinterval";
    public static final String MAXHITS = "maxhits";
    public static final String MAXPROPDBSIZE = "maxpropdbsize";
    public static final String MAXPROPDEPTH = "maxpropdepth";
    public static final String MAXXMLREQUESTBODYSIZE = "maxxmlrequestbodysize";
    public static final String MIME = "mime";
    public static final String MINLOCKTIMEOUT = "minlocktimeout";
    /**
     * The key behind ElementProperty's getName and setName.
     */
    public static final String NAME = "name";
    public static final String OBJECTFILE = "objectfile";
    /**
     * Read and written by Webapp's getPath and setPath.
     */
    public static final String PATH = "path";
    public static final String PROPDBUPDATEINTERVAL = "propdbupdateinterval";
    public static final String QOSACTIVE = "qosactive";
    public static final String QOSMETRICSINTERVAL = "qosmetricsinterval";
    public static final String QOSRECOMPUTEINTERVAL = "qosrecomputeinterval";
    public static final String ROOTOBJECT = "rootobject";
    public static final String SOURCEURI = "sourceuri";
    public static final String STATE = "state";
    /**
     * Read and written by Webapp's getUri and setUri.
     */
    public static final String URI = "uri";
    public static final String URLHOSTS = "urlhosts";
}
