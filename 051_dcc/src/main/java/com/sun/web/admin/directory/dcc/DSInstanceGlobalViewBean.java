/*
 * Abstract base for directory server instance pages. It names the page after its concrete class,
 * registers children once an instance id is in the page session, and supplies the server help file
 * and the delegate class. getDirectoryServerInstance narrows the loaded instance to a directory
 * server entry. Each display stores a fresh unique value as the info passer before the superclass
 * display runs.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public abstract class DSInstanceGlobalViewBean 
    extends InstanceGlobalViewBean {

    // Info passer variable
    protected static final String INFO_PASSER_IN_SESSION = 
	"Info passer";

    private static final String HELP_FILE_NAME = "proc-server.html";

    /**
     * Initialize variable "info passer"
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        // A new unique value is stored on every display, replacing the previous render's value
        // before the superclass begins its own display work.
        setPageSessionAttribute(INFO_PASSER_IN_SESSION,
            String.valueOf(HtmlUtil.getUniqueValue()));
        super.beginDisplay(event);
    }

    protected void initializeProperties () {
        super.initializeProperties();
        setProperty("help file", HELP_FILE_NAME);
    }

    /**
     * Constructor function
     */
    protected DSInstanceGlobalViewBean (
        String mainURL, String notAccessibleURL, String notRunningURL) {

        super(mainURL, notAccessibleURL, notRunningURL);
        // getClass() returns the runtime subclass, so each concrete page gets its own name.
        setName(ViewBeanUtils.getPageName(getClass()));

        // Register children once, when an instance id is in page session
        if (getPageSessionAttribute("instance id") != null &&
            !_registeredChildren) {
            registerChildren();
            _registeredChildren = true;
        }
    }

    //--------------------------------------------------------------------------
    // Overwritten methods
    //--------------------------------------------------------------------------

    protected Class getDelegateClass() {
        return DirectoryGlobalInstanceDelegate.class;
    }

    //--------------------------------------------------------------------------
    // From DSInstanceGlobalViewBean
    //--------------------------------------------------------------------------

    protected DSServerCacheEntry getDirectoryServerInstance() {
        DSServerCacheEntry directoryServer = null;
        ServerCacheEntry sce = getInstance();
        // Returns null when no instance is loaded or the loaded one is not a DSServerCacheEntry,
        // so callers receive null in both cases.
        if (sce instanceof DSServerCacheEntry) {
            directoryServer = (DSServerCacheEntry)sce;
        }
        return directoryServer;
    }
}
