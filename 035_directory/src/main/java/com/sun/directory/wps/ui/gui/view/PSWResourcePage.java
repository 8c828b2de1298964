/*
 * Wraps the console's resource page so that, while the shared registry initializer is running, the
 * page shows a busy progress bar and a status message, each cleared by a listener when the task
 * stops. Both the constructor and initialize check isExecuting at that moment, so a page built
 * after the task finished registers no listeners. It also hides the View menu's Toggle Tree check
 * box and can expand its tree rows.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.Framework;
import com.netscape.management.client.IFramework;
import com.netscape.management.client.IMenuItem;
import com.netscape.management.client.IResourceModel;
import com.netscape.management.client.MenuItemCheckBox;
import com.netscape.management.client.ResourcePage;
import com.netscape.management.client.StatusItemProgress;
import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.UITools;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.task.RegistryInitializer;
import com.sun.directory.wps.ui.task.TaskEvent;
import com.sun.directory.wps.ui.task.TaskListenerAdapter;

import javax.swing.tree.TreePath;

/**
 * Custom resource page wrapper for monitoring
 * registry initialization progress.
 */
public class PSWResourcePage extends ResourcePage {


    public PSWResourcePage(IResourceModel resourceModel) {
	super(resourceModel);

	// Runs during construction, so the progress state matches whether the initializer is executing
	// when the page is built.
	setProgressBarStatus();
    }

    protected void setProgressBarStatus() {
	// show a busy progress bar while the registry initializer runs
	RegistryInitializer init = RegistryInitializer.getInstance();
	if (init.isExecuting()) {
            Debug.println("is initializing in PSW page " +
		getPageTitle());
	    _statusItemProgress.setState(StatusItemProgress.STATE_BUSY);
	    init.addTaskListener(new TaskListenerAdapter() {
                public void taskStopped(TaskEvent evt) {
                    Debug.println(
                        "stopping progress for PSW page " +
                         getPageTitle());
		    // An Integer of zero replaces the busy state, leaving the bar empty once the task
		    // stops.
		    _statusItemProgress.setState(new Integer(0));
                }
            });
	}
    }

    /**
     * {@inheritDoc}
     */
    public void initialize(IFramework fw) {
	super.initialize(fw);
	RegistryInitializer init = RegistryInitializer.getInstance();
	Debug.println("resource page added");
	if (init.isExecuting()) {
            Debug.println(
                "setting status message from PSW page " + getPageTitle());
	    // The framework is only available here, not in the constructor, so the status message is
	    // set in initialize rather than alongside the progress bar.
	    PSWUtilities.setStatusMessage(init,
              PSWResourceSet.getString(
		"general",
                "REGISTRY_INIT"), fw);
	    init.addTaskListener(new TaskListenerAdapter() {
                public void taskStopped(TaskEvent evt) {
                    Debug.println(
                        "clearing status message from PSW page " +
                         getPageTitle());
		    // Clears the message by setting an empty string for the same initializer on the same
		    // framework.
		    PSWUtilities.setStatusMessage(init, "", fw);
                }
            });
	}
    }

    /**
     * Leaves out the Toggle Tree item of the View menu.
     */
    protected void addMenuItem(String categoryID, IMenuItem menuItem) {
	if (menuItem == null) {
	    return;
	}
	// Only View check boxes are compared by label; other View items and all other categories go
	// straight to the superclass.
	if (categoryID.equalsIgnoreCase("VIEW")) {
	    if (menuItem instanceof MenuItemCheckBox) {
		MenuItemCheckBox m = (MenuItemCheckBox)menuItem;
		String lbl = m.getText();
		String i18nLabel = Framework.i18n("menu",
		    "ViewToggleTree");
		// The localized label is turned into its display form before the case-insensitive
		// comparison with the check box text.
		String compareLabel = UITools.getDisplayLabel(
		    i18nLabel);
		if (!lbl.equalsIgnoreCase(compareLabel)) {
		    super.addMenuItem(categoryID, menuItem);
		}
	    } else {
		super.addMenuItem(categoryID, menuItem);
	    }
	} else {
	    super.addMenuItem(categoryID, menuItem);
	}
    }

    /**
     * Expand all rows currently visible in the tree.
     */
    protected void expandAllTreePaths() {
	if (super._tree != null) {
	    TreePath tp = null;
	    // getRowCount is read again on each pass, and expanding row i inserts its children right
	    // after it, so newly shown rows are also visited and expanded in this loop.
	    for(int i = 0; i < super._tree.getRowCount(); i++) {
		tp = super._tree.getPathForRow(i);
		if(tp != null)
		    super._tree.expandPath(tp);
	    }
	}
    }

}
