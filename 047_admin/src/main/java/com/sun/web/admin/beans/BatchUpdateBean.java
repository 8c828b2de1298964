/*
 * Builds, changes and removes scheduled batch-update events in an instance's in-memory server
 * configuration through an XmlNodeWrapper. init must run first, because it fixes the server root,
 * the instance and the target path that every other method uses. Create, edit and delete only
 * change the tree, so nothing reaches disk until saveXMLConfiguration writes the whole
 * configuration to conf_bk/server.xml.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.io.IOException;

/**
 * Edits the cron-based BatchUpdate events of an instance's server configuration, one per
 * configuration name (EVENT name="BatchUpdate" with properties type="CronBatchUpdate" and
 * config=the name), written to conf_bk/server.xml. Its command runs extras/bu/bu for the instance,
 * the configuration and the mode.
 */
public class BatchUpdateBean {
    private XmlNodeWrapper wrapperXmlNode_ = null;
    private String serverXml_ = null;
    private String serverRoot_ = null;
    private String instanceName_ = null;
    private String configName_ = null;

    public void init(String serverRoot, String instanceName, String configName) throws Exception {
        // Root and instance are trimmed because both go into file paths and into the event
        // command.
        serverRoot_ = serverRoot.trim();
        instanceName_ = instanceName.trim();
        configName_ = configName;
        serverXml_ = serverRoot_ + File.separator + instanceName_ + File.separator + "conf_bk"
            + File.separator + "server.xml";
        wrapperXmlNode_ = new XmlNodeWrapper(AdminConfig.getInstance(serverRoot_, instanceName_));
    }

    public static String join(String delimiter, String[] args) {
        return RotateLogBean.join(delimiter, args);
    }

    public boolean createCronBatchUpdateEvent(String configName, String days, String time,
        String mode) {
        XmlNode rootNode = wrapperXmlNode_.getServerRootNode();
        // Without a loaded SERVER root there is nowhere to attach the event, so false is returned
        // and nothing changes.
        if (rootNode == null) {
            return false;
        }
        XmlNode eventNode = new XmlNode(rootNode, AdminConstants.SCHE_BATCH_ELEMENT, "", "", 0);
        eventNode.setAttribute(AdminConstants.SCH_EVENT_NAME, AdminConstants.SCH_BATCHUPDATE_ROOTNODE);
        wrapperXmlNode_.setProperty(eventNode, AdminConstants.SCH_BATCH_UPDATE_EVENT_TYPE,
            AdminConstants.SCHE_CRON_BATCH_UPDATE);
        wrapperXmlNode_.setProperty(eventNode, AdminConstants.SCH_BATCH_UPDATE_CONFIG_NAME, configName);
        XmlNode eventTimeNode = wrapperXmlNode_.createElement(eventNode,
            AdminConstants.SCHE_BU_EVENTTIME);
        eventTimeNode.addChild(AdminConstants.TIMEOFDAY, time);
        eventTimeNode.addChild(AdminConstants.SCHE_BU_NOOFDAYS, days);
        XmlNode eventActionNode = wrapperXmlNode_.createElement(eventNode,
            AdminConstants.EVENTACTION_ELEMENT);
        eventActionNode.addChild(AdminConstants.EVENTACTION_COMMAND, command(configName, mode));
        // The event is attached only after its properties, time and action are filled in.
        rootNode.addChild(eventNode);
        return true;
    }

    public boolean editCronBatchUpdateEvent(String name, String configName, String type,
        String days, String time, String mode) {
        // The wrapper picks the event by name, configuration and type; with no match, false is
        // returned and the tree is left alone.
        XmlNode eventNode = wrapperXmlNode_.getSuitableBatchUpdateNode(name, configName, type);
        if (eventNode == null) {
            return false;
        }
        // Expects the event to have the time and action children that createCronBatchUpdateEvent
        // makes; only their values are replaced.
        XmlNode eventTime = eventNode.findChildNode(AdminConstants.SCHE_BU_EVENTTIME);
        eventTime.findChildNode(AdminConstants.SCHE_BU_NOOFDAYS).setValue(days);
        eventTime.findChildNode(AdminConstants.TIMEOFDAY).setValue(time);
        eventNode.findChildNode(AdminConstants.EVENTACTION_ELEMENT)
            .findChildNode(AdminConstants.EVENTACTION_COMMAND).setValue(command(configName, mode));
        return true;
    }

    public boolean deleteCronBatchUpdateEvent(String name, String configName, String type) {
        XmlNode eventNode = wrapperXmlNode_.getSuitableBatchUpdateNode(name, configName, type);
        if (eventNode == null) {
            return false;
        }
        wrapperXmlNode_.getServerRootNode().removeChild(eventNode);
        return true;
    }

    /**
     * Example on a Unix host with root /srv, instance https-a, configuration c1 and mode full:
     * /srv, then the three command constants joined by /, then " https-a c1 full"; a null mode
     * drops the last word.
     */
    private String command(String configName, String mode) {
        return serverRoot_ + File.separator + AdminConstants.EVENT_ROOT_FOLDER + File.separator
            + AdminConstants.SCHE_BU_COMMAND_ROOT_FOLDER + File.separator
            + AdminConstants.SCHE_BU_COMMAND_VALUE + " " + instanceName_ + " " + configName
            + (mode == null ? "" : " " + mode);
    }

    /**
     * Writes the whole tree held by the wrapper, not just the batch events, and reports true; a
     * write failure surfaces as IOException.
     */
    public boolean saveXMLConfiguration() throws IOException {
        AdminConfig.writeXmlToFile(wrapperXmlNode_.getServerRootNode(), serverRoot_, serverXml_);
        return true;
    }
}
