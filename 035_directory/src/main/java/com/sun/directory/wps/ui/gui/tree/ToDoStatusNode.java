package com.sun.directory.wps.ui.gui.tree;

import com.netscape.management.client.ResourceObject;
import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.view.ConfigurationManagerView;
import com.sun.directory.wps.ui.gui.view.ToDoListStatusView;

import java.awt.Component;

import javax.swing.Icon;

/**
 * The to-do list node. The view associated with this node is the to-do list status view.
 */
public class ToDoStatusNode extends ResourceObject {


    /** The view associated with this node */
    private ToDoListStatusView viewStatus = null;
    private ConsoleInfo info = null;
    /**
     * This key is public but is not used by this node.
     */
    public static final String PROPERTY_CONNECTOR = "ConnectorArray";


    /**
     * Constructs a to-do list node with no children.
     *
     * @param managingView The parent view for the configuration manager
     */
    public ToDoStatusNode(ConfigurationManagerView managingView) {

       // The managing view is used only to get the console info; it is not kept.
       super(PSWResourceSet.getString("config", "WPS_TODOLIST"));
       info = managingView.getConsoleInfo();
       setAllowsChildren(false);
    }


    // PUBLIC METHODS //////////////////////////////////////////////////////////

    /**
     * Returns the icon for this node
     *
     * @see com.netscape.management.client.IResourceObject#getIcon
     *
     * @return The icon for the tree view
     */
    public Icon getIcon() {

        return ImageFactory.getImage("INFO_16");
    }


    /**
     * Returns the view associated with this node.
     *
     * @see com.netscape.management.client.IResourceObject#getCustomPanel
     *
     * @return The view for this node
     */
    public Component getCustomPanel() {

        // The status view is created lazily on first display and then reused, so it is built with
        // the console info captured at construction.
        if (viewStatus == null)
            viewStatus = new ToDoListStatusView(info);

        return viewStatus;
    }



    /**
     * Empty, since this node allows no children.
     */
    private void setChildren(){
    }
}
