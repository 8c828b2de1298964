package com.sun.directory.slapy.context;

/**
 * Value lists shared by the slapy library and its command line.
 */
public class SlapyProperties {

    /**
     * The plug-in types nsslapd-pluginType takes. The last entry, "", stands for no value; the
     * commands that create a plug-in leave it out.
     */
    public static final String[] CST_TYPE_PLUGIN_LIST = { "preoperation", "postoperation",
            "internalpreoperation", "internalpostoperation", "bepreoperation", "bepostoperation",
            "extendedop", "object", "database", "syntax", "matchingrule", "pwdstoragescheme",
            "reverpwdstoragescheme", "ldbmentryfetchstore", "" };

    /** The plug-ins (cn of their entry under cn=plugins,cn=config) the server needs to work. */
    public static final String[] CST_DS_SYSTEM_PLUGIN_LIST = { "ACL Plugin", "ACL preoperation",
            "ldbm database", "chaining database", "Multimaster Replication Plugin",
            "Legacy Replication Plugin", "Class of Service", "Roles Plugin", "Views",
            "State Change Plugin", "Internationalization Plugin" };

    /**
     * The class holds only static lists, and the private constructor keeps it from being
     * instantiated. CliProperties refers to the same plug-in type array object.
     */
    private SlapyProperties() {
    }
}
