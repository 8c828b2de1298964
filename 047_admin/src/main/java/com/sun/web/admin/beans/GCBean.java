package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.io.IOException;

/**
 * The proxy cache's garbage collection settings of an instance (SERVER/CACHE/GC: enabled and the
 * margins), and its cron schedule, written to conf_bk/server.xml.
 */
public class GCBean {
    private XmlNodeWrapper wrapperXmlNode_ = null;
    private String serverXml_ = null;
    private String serverRoot_ = null;

    public void init(String serverRoot, String instanceName) throws Exception {
        serverRoot_ = serverRoot.trim();
        serverXml_ = serverRoot_ + File.separator + instanceName.trim() + File.separator
            + "conf_bk" + File.separator + "server.xml";
        wrapperXmlNode_ = new XmlNodeWrapper(AdminConfig.getInstance(serverRoot_, instanceName.trim()));
    }

    /**
     * Adds the GC element (and the CACHE element it sits in, when missing). Mode "enabled" turns
     * automatic collection on; any other mode leaves it off.
     */
    public void createNewGCNode(String mode, String hiMargin, String loMargin,
        String extraMargin, String leaveFsFull) {
        // A missing CACHE element is created under the server root first.
        XmlNode cache = wrapperXmlNode_.getCacheNode();
        if (cache == null) {
            cache = wrapperXmlNode_.createElement(wrapperXmlNode_.getServerRootNode(),
                AdminConstants.CACHE_ELEMENT);
        }
        XmlNode gc = wrapperXmlNode_.createElement(cache, AdminConstants.GC_ELEMENT);
        // Only the exact string "enabled" gives "true". In contrast, setGCMode stores its value
        // unchanged.
        gc.setAttribute(AdminConstants.GC_MODE, "enabled".equals(mode) ? "true" : "false");
        setTuning(gc, hiMargin, loMargin, extraMargin, leaveFsFull);
    }

    public void setGCMode(String value) {
        XmlNode gc = wrapperXmlNode_.getGCNode();
        // Without a GC element this does nothing; createNewGCNode must have run first.
        if (gc != null) {
            gc.setAttribute(AdminConstants.GC_MODE, value);
        }
    }

    public void setGCTuningParams(String hiMargin, String loMargin, String extraMargin,
        String leaveFsFull) {
        XmlNode gc = wrapperXmlNode_.getGCNode();
        if (gc != null) {
            setTuning(gc, hiMargin, loMargin, extraMargin, leaveFsFull);
        }
    }

    private void setTuning(XmlNode gc, String hiMargin, String loMargin, String extraMargin,
        String leaveFsFull) {
        // A null argument leaves that attribute as it is. An empty string is written as given,
        // unlike FileCacheBean, which removes the attribute.
        if (hiMargin != null) gc.setAttribute(AdminConstants.GC_HI_MARGIN, hiMargin);
        if (loMargin != null) gc.setAttribute(AdminConstants.GC_LO_MARGIN, loMargin);
        if (extraMargin != null) gc.setAttribute(AdminConstants.GC_EXTRA_MARGIN, extraMargin);
        if (leaveFsFull != null) gc.setAttribute(AdminConstants.GC_LEAVE_FS_FULL, leaveFsFull);
    }

    /**
     * True when a cron GarbageCollection event is scheduled.
     */
    public boolean isScheduled() {
        // The event is looked up by both its name and the cron type, the same pair that
        // GCScheduleBean creates.
        return wrapperXmlNode_.getGarbageCollectionNode(AdminConstants.GC_ROOTNODE,
            AdminConstants.GC_CRON) != null;
    }

    /**
     * Removes the cron GarbageCollection event, if any.
     */
    public void resetSchedule() {
        XmlNode event = wrapperXmlNode_.getGarbageCollectionNode(AdminConstants.GC_ROOTNODE,
            AdminConstants.GC_CRON);
        if (event != null) {
            // Removed from the server root because that is where GCScheduleBean adds the event.
            wrapperXmlNode_.getServerRootNode().removeChild(event);
        }
    }

    public boolean saveXMLConfiguration() throws IOException {
        AdminConfig.writeXmlToFile(wrapperXmlNode_.getServerRootNode(), serverRoot_, serverXml_);
        return true;
    }
}
