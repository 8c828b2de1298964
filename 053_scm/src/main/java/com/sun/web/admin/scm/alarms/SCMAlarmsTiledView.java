/*
 * Renders one alarm row per tile of the alarms table, with children defined by the shared table
 * model. Each Href link gets a click handler that resets the top header frame. Following a link
 * stores that row's alarm source in the session under open_alarm_node and forwards to
 * SCMBodyViewBean.
 */
package com.sun.web.admin.scm.alarms;

import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.event.TiledViewRequestInvocationEvent;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.view.html.CCHref;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;

public class SCMAlarmsTiledView extends RequestHandlingTiledViewBase
	implements SCMConsoleConstant {

    public static final String CHILD_ALARM = "Alarm";
    public static final String CHILD_COLUMN = "Col";
    public static final String CHILD_HREF = "Href";

    private CCActionTableModel model = null;

    public SCMAlarmsTiledView (View parent, CCActionTableModel model, 
	    String name) {
        super (parent, name);
	this.model = model;
	registerChildren();

	// The shared table model supplies every tile's values as the primary model.
	setPrimaryModel(model);
    }

    protected void registerChildren() {
	model.registerChildren (this);
    }


    protected View createChild (String name) {

	if (model.isChildSupported (name)) {
	    return model.createChild(this, name);
        } else {
	    throw new IllegalArgumentException (
		"Invalid child name ["+ name + "]");
	}
    }

    public boolean beginChildDisplay (ChildDisplayEvent event) {
	// Matches any child name containing Href, not only the exact name.
	if (event.getChildName().indexOf(CHILD_HREF) != -1 ) {
	    CCHref href = (CCHref) getChild (event.getChildName());
	    href.setExtraHtml
	("onclick=\"javascript:top.frames[0].location.href='/containers/common/SCMHeader?SCMHeader.Tabs.TabHref=0'\"");
        }
	return true;
    }

    public void handleHrefRequest (RequestInvocationEvent event) 
    throws ServletException, IOException {
	int index;
	// Only tiled events carry the tile number; any other event is ignored.
	if (event instanceof TiledViewRequestInvocationEvent) {
	    TiledViewRequestInvocationEvent evt =
		    (TiledViewRequestInvocationEvent) event;
	    index = evt.getTileNumber();

	    yokeToTreeView(index);
        }
    }

    private void yokeToTreeView(int index) {
	// Moving the model to the clicked tile's row makes the next read return that row's Href value,
	// the alarm source.
	model.setRowIndex (index);
	String data = (String) getDisplayFieldValue(CHILD_HREF);
	ViewBean vb = getViewBean (
	com.sun.web.admin.scm.common.SCMBodyViewBean.class);

	((Hashtable)getSession().getAttribute("scm_session")).
		put("open_alarm_node", data);
	vb.forwardTo(getRequestContext());
    }

}
