package com.sun.web.admin.scm.TaskWizard;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.web.ui.servlet.wizard.WizardWindowServlet;

/**
 * Task wizard servlet, inherits from WizardWindowServlet.
 *
 */

public class SCMTaskWizardServlet extends WizardWindowServlet {
    
    /**
     * Used only when the superclass reports no module URL.
     */
    public static final String DEFAULT_MODULE_URL = "../TaskWizard";
    
    /**
     * Computed once at class load from this class's own name, so the view bean manager resolves
     * pages inside this servlet's package.
     */
    public static String PACKAGE_NAME =
            ApplicationServletBase.getPackageName(SCMTaskWizardServlet.class.getName());
    
    /**
     *Overridden in order to set a vb manager
     */
    protected void initializeRequestContext(RequestContext rc){
        super.initializeRequestContext(rc);
        
        // Create the vb manager for the package
        ViewBeanManager vbm = new ViewBeanManager(rc, PACKAGE_NAME);
        
        ((RequestContextImpl) rc).setViewBeanManager(vbm);
    }
    
    /**
     * override WizardWindowServlet#getModuleURL
     */
    public String getModuleURL() {
        // A null from the superclass falls back to DEFAULT_MODULE_URL; any non-null value, even
        // empty, is returned as is.
        return (super.getModuleURL() != null ?
        super.getModuleURL() : DEFAULT_MODULE_URL);
    }
    
}
