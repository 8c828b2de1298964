/*
 * Backs the import-host-data page. It registers a breadcrumb, help texts, an inline alert, labels,
 * a text field with a browse button, and Save and Cancel buttons, then builds each child by name
 * in createChild. Save reads the From field and strips one leading slash. It then posts a success
 * alert on the group page and redirects there along the breadcrumb path. Cancel takes the same
 * route without an alert.
 */
package com.sun.web.admin.changemgr.hosts;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.wizard.CCTextFieldWizard;

public class ImportHostsFileViewBean extends AppViewBeanBase {

    /**
     * Page name and default display URL.
     */
    public static final String PAGE_NAME = "ImportHostsFile";
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/hosts/ImportHostsFile.jsp";

    /**
     * Child names.
     */
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGEHELP  = "PageHelp";
    public static final String CHILD_HELP1  = "Help1";
    public static final String CHILD_ALERT      = "Alert";

    public static final String CHILD_CONTENTLABEL = "ContentLabel";
    public static final String CHILD_FROMLABEL = "FromLabel";
    public static final String CHILD_FROM      = "From";

    public static final String CHILD_SAVE      = "Save";
    public static final String CHILD_CANCEL    = "Cancel";

    public static final String ATTR_NAME       = "importhostdata.name";
    public static final String ATTR_TYPE       = "importhostdata.type";

    private static final int logoBorder = 0;
    private static final int logoHeight = 16;
    private static final int logoWidth  = 157;


    public ImportHostsFileViewBean() {

        super( PAGE_NAME );
        setDefaultDisplayURL( DEFAULT_DISPLAY_URL );
	// Children must be registered before they can be looked up by name.
	registerChildren();
    }


    /**
     * Every name registered here needs a matching branch in createChild, or it falls through to
     * the base class.
     */
    protected void registerChildren() {
        registerChild( CHILD_BREADCRUMB,
		       CCBreadCrumb.class );
        registerChild( CHILD_PAGEHELP,
		       StaticTextField.class );
        registerChild( CHILD_HELP1,
		       StaticTextField.class );

        registerChild( CHILD_ALERT,
                       com.sun.web.ui.view.alert.CCAlertInline.class );

        registerChild( CHILD_CONTENTLABEL,
		       StaticTextField.class );
	registerChild( CHILD_FROMLABEL,
		       StaticTextField.class );

        registerChild( CHILD_FROM, 
		       CCTextFieldWizard.class);

        registerChild( CHILD_SAVE, 
		       CCButton.class);
        registerChild( CHILD_CANCEL, 
		       CCButton.class);

    }

    protected View createChild( String name ) {

        View child = null;

        // The model is filled by BreadCrumb.init, using the "Group" key and a title key, before
        // the breadcrumb view is built on it.
        if ( name.equals( CHILD_BREADCRUMB )) {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            BreadCrumb.init(this, model, "Group", "breadcrumb.title");
            child = new CCBreadCrumb( this, model, name );

        } else if ( name.equals (CHILD_PAGEHELP) ) {
            child = new StaticTextField(this, name, "hosts.actionPage.importHostData");

        } else if ( name.equals (CHILD_HELP1) ) {
            child = new StaticTextField(this, name, "hosts.actionPage.importHostData.name");

        } else if ( name.equals (CHILD_ALERT) ) {
            // Unlike the other children, the alert comes from a helper that reads page-session
            // state rather than being constructed directly.
            child = createAlertFromPageSession(this, CHILD_ALERT);

        } else if ( name.equals(CHILD_CONTENTLABEL)) {
            child = new StaticTextField(this, name, "hosts.actionPage.importHostData.hostDataInformation.title");

	} else if ( name.equals(CHILD_FROMLABEL)) {
            child = new StaticTextField(this, name, "hosts.actionPage.importHostData.importFrom.label" );

	} else if ( name.equals(CHILD_FROM)) {
            // Starts empty. The browse button opens a relative local-browse page.
            child = new CCTextFieldWizard(this, name, "",
            	"hosts.button.browse", "../files/LocalBrowse");

        } else if ( name.equals(CHILD_SAVE)) {
            // Both buttons pass null as their value. Clicks reach handleSaveRequest and
            // handleCancelRequest through JATO's handle<Name>Request naming.
            child = new CCButton(this, name, null);

        } else if ( name.equals(CHILD_CANCEL)) {
            child = new CCButton(this, name, null);

        } else {
            // Any other name is delegated to the base class.
            child = super.createChild( name );
        }
        return child;
    }


    // Save button handler
    public void handleSaveRequest( RequestInvocationEvent event )
    	throws ICAPIException {

        BreadCrumb.getContainerPath(this, "Group");
        String fileAttr = getDisplayFieldStringValue(CHILD_FROM);

        //remove the leading "/" first
        if (fileAttr.startsWith("/")) {
            fileAttr = fileAttr.substring(1);
        }

        // The alert is attached to the group view bean, which is the page redirected to below, not
        // to this page.
        ViewBean gvb = getViewBean(GroupViewBean.class);
        Alert.info(gvb, "hosts.alert.importHostData.success.summary",
		   "hosts.alert.importHostData.success.details");

        // The breadcrumb path is forwarded to the target before the redirect is sent.
        BreadCrumb.forwardPath(this, gvb);
        sendRedirect(gvb);
    }

    // Cancel button handler
    public void handleCancelRequest(RequestInvocationEvent event) {
        // Same return path as Save, but no alert is posted.
        ViewBean gvb = getViewBean(GroupViewBean.class);
        BreadCrumb.forwardPath(this, gvb);
        sendRedirect(gvb);
    }

}
