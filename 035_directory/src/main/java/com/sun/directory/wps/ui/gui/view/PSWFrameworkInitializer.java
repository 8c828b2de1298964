package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.AboutDialog;
import com.netscape.management.client.FrameworkInitializer;
import com.netscape.management.client.IPage;
import com.netscape.management.client.TaskPage;
import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.topology.INodeInfo;
import com.netscape.management.client.topology.NodeData;
import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.ResourceSet;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Framework initializer for the managed server
 */
public class PSWFrameworkInitializer extends FrameworkInitializer {

    // license resources
    private static final ResourceSet licenseResource = new ResourceSet(
           "com.sun.directory.wps.ui.wpsLicense");

    private String serverId = null;
    private ConsoleInfo consoleInfo = null;
    private ManagingConfigurationView managingView = null;


    /**
     * Constructor
     *
     * @param consoleInfo console info
     * @param nodeInfo current node info
     */
    public PSWFrameworkInitializer(ConsoleInfo consoleInfo, INodeInfo nodeInfo) {

        super();

        Debug.println(5);

        // The clone keeps the "SIE" entry and later page state off the caller's ConsoleInfo; the
        // pages below get this copy.
        this.consoleInfo = (ConsoleInfo)consoleInfo.clone();
        // The current DN must contain "cn=" and a comma, or getSIE throws.
        this.consoleInfo.put("SIE", getSIE(consoleInfo));

        // nodeInfo must be a PSWServer, or this cast throws ClassCastException.
        serverId = ((PSWServer)nodeInfo).getServerId();

        // The original consoleInfo is passed here, not the clone, so this view does not see the
        // "SIE" entry.
        managingView = new ManagingConfigurationView(consoleInfo);

        // register the serverId with the unique key for this server
        String serverIdKey = this.consoleInfo.getCurrentDN();
        if(serverId != null) {
            // Keyed by the current DN, so later code can look up the server id from the DN alone.
            PSWUtilities.registerServerId(serverIdKey, serverId);
        } else {
            Debug.println("PSWFrameworkInitializer:  "+
             "ERROR - NO SERVER ID");
        }

        // add tabs
        try {
            // A failure building the task tab is logged and skipped, so the configuration and
            // status tabs are still added.
            TaskPage taskPage = new PSWTaskPage(this.consoleInfo,
                                    new PSWTaskModel(this.consoleInfo));
            Debug.println(6, "adding Task Tab ....");
            addPage(taskPage);
        } catch (Exception e) {
            PSWDebug.logUnexpectedException(e, getClass());
        }

        Debug.println(6, "adding Configuration Tab ....");
        addPage(new ConfigurationPage(this.consoleInfo, nodeInfo,
                                  managingView));

        Debug.println(6, "adding Status Tab ....");
        addPage(new StatusPage(this.consoleInfo, nodeInfo,
                                  managingView));

        ImageIcon minimizedIcon = null;
        minimizedIcon = getMinimizedIcon();
        if(minimizedIcon != null) {
            setMinimizedImage(minimizedIcon.getImage());
        } else {
            Debug.println(0, "WPSServerFrameworkInitializer:  "+
             "cannot load minimized icon");
        }

        // add a desktop banner
        ImageIcon bannerImage = null;
        bannerImage = ImageFactory.getImage("BANNER");
        if(bannerImage != null) {
            setBannerImage(bannerImage.getImage());
        } else {
            Debug.println("PSWFrameworkInitializer:  cannot load banner image");
        }

        // Logging only; nothing read here is kept.
        for(int i = 0; i < nodeInfo.getNodeDataCount(); i++) {
            NodeData nd = nodeInfo.getNodeData(i);
            Debug.println(9,"node info data["+nd.getID()+"]="+
             nd.getValue());
        }

        //set the window title
        //include host machine name, product name, and the part of the
        //server id after the first '-'

        StringBuffer sb = new StringBuffer();
        sb.append(((PSWServer)nodeInfo).getHostName());
        sb.append(" - ");
        sb.append(((PSWServer)nodeInfo).getProductName());
        String id = serverId;
        if(id != null) {
            // Example: "wps-main" gives "main". An id with no '-' or ending in '-' is shown whole.
            int pos = id.indexOf('-');
            if((pos != -1) && (pos < (id.length() - 1)))
              id = id.substring(pos+1);
            sb.append(" - ");
            sb.append(id);
        }
        setFrameTitle(sb.toString());

        setBannerText(PSWResourceSet.getString("server", "VERSION"));

    } // end constructor

    /**
     * Method to expand visible tree structures describing
     * the server resources.
     */
    public void expandTree() {
        IPage ip = null;
        // Only PSWResourcePage tabs have a tree to expand; other pages are passed over.
        for(int i = 0; i < getPageCount(); i++) {
            ip = getPageAt(i);
            if(ip instanceof PSWResourcePage) {
                PSWResourcePage p = (PSWResourcePage)ip;
                p.expandAllTreePaths();
            }
        }
    } // end expandTree

    /**
     * Get node data value given a node and id
     *
     * @param info node info
     * @param id node id
     * @return node string value
     */
    public String getNodeDataValue(INodeInfo info,
                                   String id) {
        String value = null;
        NodeData nd = null;
        Object o = null;

        // A null node or id returns null rather than searching.
        if(info == null)
          return(value);
        else if(id == null)
          return(value);

        for(int i = 0; i < info.getNodeDataCount(); i++) {
            nd = info.getNodeData(i);
            // nd is dereferenced here before the null test on the next line.
            Debug.println(9,"node info data["+nd.getName()+"]="+
             nd.getValue());

            // The match ignores case. When several entries match, the last String value wins; a
            // non-String value leaves the earlier result.
            if((nd != null) && (nd.getID().equalsIgnoreCase(id))) {
                o = nd.getValue();

                if(o instanceof String)
                  value = (String)o;
            }
        }

        return(value);

    } // end getNodeDataValue

    /**
     * Get console information
     */
    public ConsoleInfo getConsoleInfo() {
        return(consoleInfo);

    } // end getConsoleInfo


    /**
     * Parse the DN to find the SIE/cn value and return it.
     * <P> For example in cn=203.0.113.6:370, o=example, o=isp return 203.0.113.6:370
     *
     * @param consoleInfo
     * @return <CODE>String</CODE> cn name
     */
    protected String getSIE(ConsoleInfo consoleInfo) {
        Debug.println(5);
        String currentDN = consoleInfo.getCurrentDN();
        Debug.println(6,"PSWFrameworkInitializer.getSIE: currentDN= "+currentDN);

        return (currentDN.substring(currentDN.indexOf("cn=") + 3,
                                   currentDN.indexOf(",")));
    } // end getSIE

    public String getServerId() {
        return(serverId);

    } // end getServerId


    //
    // private methods
    //

    /**
     * Get the minimized icon.
     *
     * @return minimized icon
     */
    private ImageIcon getMinimizedIcon() {
        ImageIcon icon = null;

        Debug.println(5);

        // Windows gets its own icon; every other OS uses the default one.
        if(PSWUtilities.getOS().equals("Win32"))
          icon = ImageFactory.getImage("WPS_SERVER_NT");
        else
          icon = ImageFactory.getImage("WPS_SERVER");
        return(icon);

    } // getMinimizedIcon


    public void aboutInvoked(JFrame parent) {
      // The dialog is built once and reused on later calls.
      if (aboutDialog == null) {
          aboutDialog = new AboutDialog(parent, licenseResource.getString("defaultAbout", "dialogTitle"));
          aboutDialog.setProduct(null, licenseResource.getString("defaultAbout", "productCopyright"),
              licenseResource.getString("defaultAbout", "productLicense"));
      }
      aboutDialog.show();
    }

    public ManagingConfigurationView getManagingConfigurationView() {
        return managingView;
    }
}
