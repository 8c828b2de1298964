package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.io.IOException;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.servlet.ServletException;

/**
 * Browse page for a directory server; most of the work is delegated to a lazily created
 * BrowseBaseView.
 */
public class DSBrowseViewBean
extends DSInstanceGlobalViewBean
implements IBrowseParentView {


	private BrowseBaseView _browseBaseView;


	private static final String DISPLAY_URL =
		ViewBeanUtils.getJSPPath()+"/DSBrowse.jsp";
	private static final String DISPLAY_URL_NOT_RUNNING  =
		ViewBeanUtils.getJSPPath()+"/DSBrowseNotRunning.jsp";
	private static final String DISPLAY_URL_NOT_ACCESSIBLE =
		ViewBeanUtils.getJSPPath()+"/DSBrowseNotAccessible.jsp";

	private static final String HELP_FILE_NAME = "proc-entry-management.html";



	static final String CHILD_BROWSE_BASE_VIEW = "BrowseBaseView";


	// fields
	static final String[] FILTER_ATTRIBUTES =
	BrowseBaseView.FILTER_ATTRIBUTES;

	public static final String CHILD_NEW_ENTRY_DN =
		"NewEntryDN";

	public static final String CHILD_NEW_ENTRY_CREATED_HREF =
		"NewEntryCreatedHref";

	public static final String LAST_SET_VIEW_DN = "LastSetViewDN";
	static final String LAST_SET_SHOW_LEAFS     = "LastSetShowLeafs";

	static final String TRUE  = "true";
	static final String FALSE = "false";


    public DSBrowseViewBean() {
	super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE, DISPLAY_URL_NOT_RUNNING);
    } // DSBrowseViewBean()


    /**
     * A Back button pressed at the DS Entry View page.
     *
     */
    public void handleDSEntryBackHref(RequestContext context) {
	getBrowseBaseView().handleDSEntryBackHref( context );
    }


  /**
   * Handles requests that are routed to this view bean and whose action
   * corresponds to a href on that view bean.
   *
   * @param event The request invocation event.
   *
   * @exception ServletException if the servlet encounters difficulties
   * @exception IOException if an input or output error occurs.
   */
	public void handleRefreshViewRequest( RequestInvocationEvent event )
  	throws  ServletException, IOException {
		getBrowseBaseView().handleRefreshViewRequest( event );
	}


    /**
     * Initialize any properties.
     */
    protected void initializeProperties() {
	super.initializeProperties();
	setProperty("section", "dsbrowse");
	setProperty("Use Table", Boolean.FALSE);
	setProperty("help file", HELP_FILE_NAME);
    } // initializeProperties()


    /**
    Register children.
    */
      protected void registerChildren()
      {
        super.registerChildren();

		// only register when a directory server instance is available
		if (getDirectoryServerInstance() != null) {
			registerChild( CHILD_BROWSE_BASE_VIEW, BrowseBaseView.class );
		}
    }


        /**
   * Creates child views.
   *
   * @param name_ The name of the child to create.
   *
   * @return The specified <code>View</code>.
   */
  protected View createChild(String name_) {
		View child;

		 // Every other name is tried on the browse view first. If it returns null, the parent
		 // creates the child.
		 if (name_.equals(CHILD_BROWSE_BASE_VIEW)) {
			child = getBrowseBaseView();
		} else {
			// delegate
			child = getBrowseBaseView().createChild( name_ );
		}

		if (child == null) {
			child = super.createChild(name_);
		}
        return child;
	} // createChild()



	/**
	 * Created once and cached, so createChild, the handlers and beginDisplay all use the same
	 * view. The "DisplayButtons" flag is set only when the view is created.
	 */
	private BrowseBaseView getBrowseBaseView() {
		if ( _browseBaseView == null ) {
			_browseBaseView =
			new BrowseBaseView(this, CHILD_BROWSE_BASE_VIEW);
			_browseBaseView.setPageSessionAttribute( "DisplayButtons", TRUE );
		}
		return _browseBaseView;
	}



	// Override to make public
	public DSServerCacheEntry getDirectoryServerInstance() {
		return super.getDirectoryServerInstance();
	}

	// Override to make public
	public CCI18N getI18n() {
		return super.getI18n();
	}

	// Override to make public
	public void forwardToErrorMessage(
		RequestInvocationEvent event_, String section_, Set excludeSet_) {
		super.forwardToErrorMessage(event_, section_, excludeSet_);
	}

	// Override to make public
	public String getInstanceName() {
		return super.getInstanceName();
	}


	// Override to make public
	public String getSection() {
		return super.getSection();
	}


	public String getInstanceID() {
		return super.getInstanceID();
	}



    // Override to make public
    public void setAlertMessage( String type, String summary, String detail ) {
	super.setAlertMessage( type, summary, detail );
    }

    // Override to make public
    public void resetAlertMessage()
    {
	super.resetAlertMessage();
    }


    public void setInfoMessage( String type, String summary, String detail ) {
	super.setInfoMessage( type, summary, detail );
    }

    public void resetInfoMessage() {
	super.resetInfoMessage();
    }

    // Override to make public
    public DirContext getDirContext() throws NamingException {
	return super.getDirContext();
    }

    // Override to make public
    public void releaseDirContext(DirContext ctx) {
	super.releaseDirContext( ctx );
    }

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
	// The parent display runs before the browse view is prepared, so anything the parent sets up
	// in beginDisplay is in place first.
	super.beginDisplay(event);

	// prepare the base browse view
	getBrowseBaseView().beginDisplay( event );
    }


} // DSBrowseViewBean
