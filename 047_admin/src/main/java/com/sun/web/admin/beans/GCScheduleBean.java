/*
 * Builds, edits and deletes the cron garbage collection event of one instance in its configuration
 * tree, then writes the tree to conf_bk/server.xml. init must be called first: it sets the root,
 * the instance name and the output path, and wraps the instance's AdminConfig, which every method
 * reads. Edits and deletes find the event through getGarbageCollectionNode by name and type.
 * Changes stay in memory until saveXMLConfiguration.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.io.IOException;

/**
 * Edits the cron-based GarbageCollection event (EVENT name="GarbageCollection", type
 * "CronGarbageCollection") of an instance's server configuration, written to conf_bk/server.xml.
 * Its command runs the cache garbage collector, extras/cachegc/cachegc, for the instance.
 */
public class GCScheduleBean {
    private XmlNodeWrapper wrapperXmlNode_ = null;
    private String serverXml_ = null;
    private String serverRoot_ = null;
    /**
     * Trimmed name, passed as the argument of the event's command.
     */
    private String instanceName_ = null;

    public void init(String serverRoot, String instanceName) throws Exception {
        serverRoot_ = serverRoot.trim();
        instanceName_ = instanceName.trim();
        serverXml_ = serverRoot_ + File.separator + instanceName_ + File.separator + "conf_bk"
            + File.separator + "server.xml";
        wrapperXmlNode_ = new XmlNodeWrapper(AdminConfig.getInstance(serverRoot_, instanceName_));
    }

    public static String join(String delimiter, String[] args) {
        return RotateLogBean.join(delimiter, args);
    }

    public boolean createCronGCEvent(String days, String time) {
        XmlNode rootNode = wrapperXmlNode_.getServerRootNode();
        // Returns false, changing nothing, when the configuration has no server root.
        if (rootNode == null) {
            return false;
        }
        XmlNode eventNode = new XmlNode(rootNode, AdminConstants.GC_SCHEDULE_EVENT, "", "", 0);
        eventNode.setAttribute(AdminConstants.GC_EVENT_NAME, AdminConstants.GC_ROOTNODE);
        wrapperXmlNode_.setProperty(eventNode, AdminConstants.GC_EVENT_TYPE, AdminConstants.GC_CRON);
        XmlNode eventTimeNode = wrapperXmlNode_.createElement(eventNode, AdminConstants.GC_EVENTTIME);
        // Time of day and number of days are stored exactly as given; no format check happens
        // here.
        eventTimeNode.addChild(AdminConstants.GC_TIMEOFDAY, time);
        eventTimeNode.addChild(AdminConstants.GC_NOOFDAYS, days);
        XmlNode eventActionNode = wrapperXmlNode_.createElement(eventNode,
            AdminConstants.GC_EVENTACTION_ELEMENT);
        // The command is the server root, the event and command folder constants and the command
        // constant joined by the separator, then a space and the instance name, which the
        // collector receives as its argument.
        eventActionNode.addChild(AdminConstants.GC_EVENTACTION_COMMAND, serverRoot_
            + File.separator + AdminConstants.EVENT_ROOT_FOLDER + File.separator
            + AdminConstants.GC_COMMAND_ROOT_FOLDER + File.separator
            + AdminConstants.GC_COMMAND_VALUE + " " + instanceName_);
        // The event is attached only once it is fully built; nothing here looks for an existing
        // event, so each call adds another one.
        rootNode.addChild(eventNode);
        return true;
    }

    public boolean editCronGCEvent(String name, String type, String days, String time) {
        XmlNode eventNode = wrapperXmlNode_.getGarbageCollectionNode(name, type);
        if (eventNode == null) {
            return false;
        }
        // Only the two time values change; the event's name, type and command stay as they were.
        XmlNode eventTime = eventNode.findChildNode(AdminConstants.GC_EVENTTIME);
        eventTime.findChildNode(AdminConstants.GC_NOOFDAYS).setValue(days);
        eventTime.findChildNode(AdminConstants.GC_TIMEOFDAY).setValue(time);
        return true;
    }

    public boolean deleteCronGCEvent(String name, String type) {
        // Returns false when no event matches; otherwise the event is removed from the server
        // root, where createCronGCEvent places it.
        XmlNode eventNode = wrapperXmlNode_.getGarbageCollectionNode(name, type);
        if (eventNode == null) {
            return false;
        }
        wrapperXmlNode_.getServerRootNode().removeChild(eventNode);
        return true;
    }

    public boolean saveXMLConfiguration() throws IOException {
        // Writes the whole server root tree and returns true; a failed write surfaces as
        // IOException.
        AdminConfig.writeXmlToFile(wrapperXmlNode_.getServerRootNode(), serverRoot_, serverXml_);
        return true;
    }
}
