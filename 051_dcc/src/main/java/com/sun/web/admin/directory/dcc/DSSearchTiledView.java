/*
 * Handles clicks on an entry link in the search results table by opening the entry overview page
 * for the clicked DN.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCActionTableModel;

import java.io.IOException;

import javax.servlet.ServletException;

public class DSSearchTiledView
    extends TableTiledView
{
    private DSSearchViewBean _parent;
    private CCActionTableModel _model;

    public DSSearchTiledView( DSSearchViewBean parent, CCActionTableModel
        model, String name )
    {
        super( parent, model, name );
        _parent = parent;
        _model = model;
    }

    public void handleEntryHrefRequest( RequestInvocationEvent event )
        throws ServletException, IOException
    {
        String dn = ViewBeanUtils.getParameter( "entryDN", event.getRequestContext() );

        // Without the entryDN request parameter, a stack trace is printed and the search page is
        // shown again.
        if ( dn != null ) {
            DSEntryOverviewViewBean vb = (DSEntryOverviewViewBean)
                _parent.getViewBean( DSEntryOverviewViewBean.class );
            // Gives the overview page the DN, the parent's page session attributes and a
            // SearchCaller marker before its children are registered and the request is forwarded
            // to it.
            vb.setPageSessionAttribute( "DN", dn );
            _parent.setPageSessionAttributesInEntryViewBean( vb );
            vb.setPageSessionAttribute( "Caller2", "SearchCaller" );
            vb.registerChildren();
            vb.forwardTo( event.getRequestContext() );
        } else {
            ViewBeanUtils.printStackTrace();
            _parent.forwardTo( event.getRequestContext() );
        }
    }
}
