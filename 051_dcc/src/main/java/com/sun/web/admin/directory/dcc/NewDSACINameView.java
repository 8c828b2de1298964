/*
 * Provides the name step of the new-ACI wizard, with a label and one text field. getErrorMsg
 * rejects a missing or empty name and flags the label. beginComponentDisplay renders the page only
 * when the model holds no "error property"; otherwise it forwards to ErrorMessageViewBean with
 * that message.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextField;

import java.util.Iterator;

public class NewDSACINameView
    extends AbstractWizardPage
{
    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() +
	"/NewDSACIName.jsp";
    private static final String SECTION = "newdsaciname";
    
    static final String CHILD_LABEL_NAME = "NameLabel";
    static final String CHILD_TEXTFIELD_NAME = "NameTextField";
    
    ////////////////////////////////////////////////////////////////////////////
    public NewDSACINameView(View parent, Model model, String name)
    {
	super(parent, name);
	// set default model
	setDefaultModel(model);
	
	registerChildren();
    }
    
    public NewDSACINameView(View parent, Model model)
    {
	this(parent,
	     model,
	     ViewBeanUtils.getPageName(NewDSACINameView.class));
    }
    
    public String getPageletUrl()
    { 
	return PAGELET_URL; 
    }

    // -- getErrorMsg --
    public String getErrorMsg()
    {
	String errorMsg = null;
	CCI18N i18n = ViewBeanUtils.get18N(getRequestContext());
	
	String name = (String)getDefaultModel().getValue(CHILD_TEXTFIELD_NAME);
	// Whitespace counts as a name; only null and the empty string are rejected.
	if ( name == null || name.length() == 0 )
	{
	    errorMsg = i18n.getMessage(SECTION+".noname");
	}

	// Show info icon on label
	setShowLabelError(CHILD_LABEL_NAME, (errorMsg != null) );

	return errorMsg;
    }

    // -- beginComponentDisplay --
    public void beginComponentDisplay(DisplayEvent event) throws 
	ModelControlException
    {
	// When an error is present, the normal display is skipped entirely and the request goes to the
	// error page instead.
	if ( getDefaultModel().getValue("error property") == null )
	{
	    super.beginComponentDisplay(event);
	}
	else 
	{
	    // Forward to error page
	    forwardToErrorPage(getRequestContext());
	}
    }

    ///////////////////////////////////////////////////////////////////////////
    // -- registerChildren --
    protected void registerChildren()
    {
	registerChild(CHILD_LABEL_NAME, CCLabel.class);
	registerChild(CHILD_TEXTFIELD_NAME, CCTextField.class);
    }

    protected View createChild(String name)
    {
	View child = null;
	
	if (name.equals(CHILD_LABEL_NAME)) 
	{
	    child = new CCLabel(this, name, null);
	}
	else if (name.equals(CHILD_TEXTFIELD_NAME)) 
	{
	    child = new CCTextField(this, name, null);
	}
	else 
	{
	    child = super.createChild(name);
	}
	return child;
    }

    ///////////////////////////////////////////////////////////////////////////
    private void forwardToErrorPage(RequestContext context)
    {
	// Get the error message
	String msg = (String)getDefaultModel().getValue("error property");
	
	// The error page is obtained as a view bean and given the message read from the model under
	// the same key that beginComponentDisplay checks.
	ErrorMessageViewBean errorPage = (ErrorMessageViewBean)
	    getViewBean(ErrorMessageViewBean.class);
	errorPage.setErrorMessage(msg);
	
	// Set all close listeners for the error page
	Iterator it = 
	    StartServerOperation.getCloseListeners().iterator();
	// Every close listener registered with StartServerOperation is copied onto the error page, and
	// each element must be a PairFormLink or the cast fails.
	while ( it.hasNext() )
	{
	    errorPage.addCloseListener((PairFormLink)it.next());
	}
	
	// Forwarding comes last, after the message and the listeners are in place.
	errorPage.forwardTo(context);
    }
}
