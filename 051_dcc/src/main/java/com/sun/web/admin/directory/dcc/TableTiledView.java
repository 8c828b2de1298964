package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildContentDisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.view.html.CCHref;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;

/**
 * This class extends the RequestHandlingTiledView class to provide
 * a tabular view based on a ActionTableModel.
 * <p>
 *
 * <pre>
 * ======
 * Usage:
 * ======
 *
 *      TableTiledView myTable = new TableTiledView(this, myModel,
 *          "MyTableName");
 * </pre>
 *
 */
public class TableTiledView
    extends RequestHandlingTiledViewBase {
    
    /**
     * The table model is stored before children are registered, since registration and child
     * creation both read it.
     */
    public TableTiledView(View parent, CCActionTableModel model, 
			     String name) {
	super(parent, name);
	_tableModel = model;
	// Register Child Views.
	registerChildren();
	setPrimaryModel(_tableModel);
    }


    /**
     * Without a handler, an edit link request fails on the null handler.
     */
    public TableTiledView(View parent, TableTiledViewHrefHandler handler, 
			     CCActionTableModel model, String name) {
	this(parent, model, name);

	this.handler = handler;
    }


    /**
     * Called when an actionapp tiled view mapped child view
     * gets request
     *
     * @param event request invocation event object
     */
    public void handleEditLinkHrefRequest(RequestInvocationEvent event)
	throws ServletException, IOException {

	// Requests for the edit link child are forwarded unchanged to the handler.
	handler.handleEditLinkHrefRequest(event);
    }
    
    
    /**
     * Registers the child views of this component with the table model.
     */
    protected void registerChildren() {
	_tableModel.registerChildren(this);
    }
    
    
    /**
     * Creates the <code>View</code> object for the child passed in.
     * This method is called by JATO if a View object needs
     *   to be instantiated for the child.
     * @param name Name of the child to create.
     * @return The View object for the child.
     */
    protected View createChild(String name) {
	View child = null;
	// Only names the table model supports can be created; any other name throws
	// IllegalArgumentException.
	if (_tableModel.isChildSupported(name)) {
	    child = _tableModel.createChild(this, name);
	} else {
	    throw new IllegalArgumentException(
		"TableTiledView.createChild Invalid child name [" + name + "]");
	}

	// Setup an extra values map to be used for URL parameter substitution
	if (name.equals(TableTiledViewHrefHandler.CHILD_HREF)) {
	    Map extraValues = new HashMap();
	    extraValues.put("instance id", getInstanceId());
	    extraValues.put("instance name", getInstanceName());
	    
	    ((CCHref)child).setExtraValuesMap(extraValues);
	}
	
	return child;
    }
    
    
    protected TopologyCache getTopologyCache() {
	// The cache is read from the session attribute; null when it has not been stored there.
	return (TopologyCache)getSession().getAttribute("Topology Cache");
    }


    /**
     * The edit link is always displayed.
     */
    public boolean beginEditLinkHrefDisplay(ChildContentDisplayEvent event) {
	boolean showHref = true;
	
	return showHref;
    }


    private String getInstanceId() {
	String id = null;
	
	View parent = getParent();
	if (parent instanceof InstanceGlobalViewBean) {
	    id = ((InstanceGlobalViewBean)parent).getInstanceID();
	}

	return id;
    }


    private String getInstanceName() {
	String id = null;
	
	View parent = getParent();
	if (parent instanceof InstanceGlobalViewBean) {
	    id = ((InstanceGlobalViewBean)parent).getInstanceName();
	}

	return id;
    }


    private CCActionTableModel _tableModel;
    private TableTiledViewHrefHandler handler;
}
