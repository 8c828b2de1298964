/*
 * Defines the wizard's button panel page. The constructor names the page, points it at its JSP and
 * registers ten children: a title field, a text field, seven buttons and one button tab set.
 * createChild then builds each child from its registered name, so the CHILD_ constants tie the two
 * methods together. The Next and ButtonPanel handlers forward the current request to the parent
 * view bean, while the Ok, Cancel and Finish handlers have empty bodies.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.web.admin.changemgr.model.ICHostModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.wizard.CCWizardButtonTabs;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 *
 * Wizard panel 
 *
 */

public class WizardButtonPanelViewBean extends ViewBeanBase
{
    /**
     *
     *<p>Version Info:
     */

    private static final String SCCS_ID =
	"@(#)WizardButtonPanelViewBean.java\t1.13\t02/09/25 SMI";

    /**
     * Passed to the base class as this view bean's name.
     */
    public static final String PAGE_NAME = "WizardButtonPanel";
    public static final String DEFAULT_DISPLAY_URL =
	"/jsp/wizard/WizardButtonPanel.jsp";

    ICHostModel hostModel;
    public static final String CHILD_TITLE = "Title";
    public static final String CHILD_TEXT1 = "Text1";
    public static final String CHILD_OK = "Ok";
    public static final String CHILD_CANCEL = "Cancel";
    public static final String CHILD_NEXT = "Next";
    public static final String CHILD_BACK = "Back";
    public static final String CHILD_FINISH = "Finish";
    public static final String CHILD_STEPS = "Steps";
    public static final String CHILD_HELP = "Help";
    public static final String CHILD_TABS = "buttonTab";
   
    
    /**
     * blank constructor
     */

    public WizardButtonPanelViewBean()
    {
	// The base constructor must run first, and registering children last means every child name is
	// known as soon as the bean exists.
	super(PAGE_NAME);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	registerChildren();
    }

    /**
     * Sets up default behavior
     */
  
    protected void registerChildren()
    {
	// Each child is registered with its class. Every name registered here needs a matching branch
	// in createChild.
	registerChild(CHILD_TITLE, StaticTextField.class);
	
	registerChild(CHILD_TEXT1,StaticTextField.class); 
	
	registerChild(CHILD_OK, CCButton.class);
	
	registerChild(CHILD_CANCEL, CCButton.class);
	
	registerChild(CHILD_NEXT, CCButton.class);
	
	registerChild(CHILD_BACK, CCButton.class);
	
	registerChild(CHILD_FINISH, CCButton.class);
	
	registerChild(CHILD_STEPS, CCButton.class);
	
	registerChild(CHILD_HELP, CCButton.class);
	registerChild(CHILD_TABS,CCWizardButtonTabs.class);
    }
    
    /**
     * Creates the child view
     */

    protected View createChild(String name)
    {
	// Title and Text1 are both built with the same third argument, wizard.button.panel.text, so
	// they start from the same value string.
	if (name.equals(CHILD_TITLE)) {
	    return new StaticTextField(this, name, 
		"wizard.button.panel.text");
	} else if (name.equals(CHILD_TEXT1)) {
	    return new StaticTextField(this, name,
		"wizard.button.panel.text");
	} else if (name.equals(CHILD_OK)) {
	    // The seven buttons differ only by name, and the handler methods below for Ok, Cancel,
	    // Next and Finish line up with these child names.
	    return new CCButton(this, name, null);
	} else if (name.equals(CHILD_CANCEL)) {
	    return new CCButton(this, name, null);
	} else if (name.equals(CHILD_NEXT)) {
	    return new CCButton(this, name, null);
	} else if (name.equals(CHILD_BACK)) {
	    return new CCButton(this, name, null);
	} else if (name.equals(CHILD_FINISH)) {
	    return new CCButton(this, name, null);    
	} else if (name.equals(CHILD_STEPS)) {
	    return new CCButton(this, name, null);    
	} else if (name.equals(CHILD_HELP)) {
	    return new CCButton(this, name, null); 
        } else if (name.equals(CHILD_TABS)) {
	    return new CCWizardButtonTabs(this, name, null);
	} else {
	    // Any other name fails at once; for example, createChild("Foo") throws with the message
	    // Invalid child name [Foo].
	    throw new IllegalArgumentException(
		      "Invalid child name [" + name + "]");
	}
    }

    
    /**
     * Handle ok request
     */

    public void handleOkRequest(RequestInvocationEvent event)
        {
        }

        /**
         * Handle cancel request
         */

        public void handleCancelRequest(RequestInvocationEvent event)
        {
        }

       /**
        * Shows the parent view bean again for the same request context instead of rendering this
        * panel. Servlet and I/O exceptions from the forward pass up to the caller.
        */
       public void handleButtonPanelRequest(RequestInvocationEvent event)
       throws ServletException, IOException {
	  getParentViewBean().forwardTo(getRequestContext());
       }
       
        public void handleFinishRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        }

       
      /**
        * Handle next request
       */

       public void handleNextRequest(RequestInvocationEvent event)
       throws ServletException, IOException
       {
	    // Same forward as handleButtonPanelRequest: the parent view bean is displayed again for
	    // the current request.
	    getParentViewBean().forwardTo(getRequestContext());
       }
       
      
       /*
       * Class loading support
       */

 
}
