/*
 * A page title view with no child views. It holds a required page title model, set through
 * setModel, which rejects null. It also holds an optional container view that stays null until
 * setContainerView is called.
 */
package com.sun.web.ui.view.pagetitle;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.model.CCPageTitleModelInterface;

public class CCPageTitle extends RequestHandlingViewBase {

    private CCPageTitleModelInterface model = null;
    /**
     * Not set by the constructor; getContainerView returns null until a view is supplied.
     */
    private ContainerView containerView = null;

    public CCPageTitle(ContainerView parent, CCPageTitleModelInterface model, String name) {
        super(parent, name);
	CCDebug.initTrace();
	// A null model makes construction fail with IllegalArgumentException, after the superclass
	// constructor has already run.
	setModel(model);
        registerChildren();
    }

    public void registerChildren() {
    }

    /**
     * No children are registered, so every name is rejected.
     */
    protected View createChild(String name) {
	throw new IllegalArgumentException(
	    "Invalid child name [" + name + "]");
    }         

    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
	// Adds nothing beyond the superclass display setup.
	super.beginDisplay(event);
    }
    
    public ContainerView getContainerView() {
	return containerView;
    }
    
    public void setContainerView(ContainerView view) {
        containerView = view;
    }

    public CCPageTitleModelInterface getModel() {
	return model;
    } 
    
    public void setModel(CCPageTitleModelInterface model) throws IllegalArgumentException {
        if (model == null) {
            throw new IllegalArgumentException("Invalid parameter.");
        }
	this.model = model;
    }
}
