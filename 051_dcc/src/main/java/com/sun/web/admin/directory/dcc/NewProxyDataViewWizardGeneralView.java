/*
 * The first step of the new-data-view wizard collects a name and a description for an LDAP data
 * view. onBeginDisplay fills the text fields from the wizard's pending object, if there is one,
 * and shows a fixed localized type. onNextStep writes the fields back. On the first pass it
 * creates the LdapDataView through DataFacade and stores it with setNewObject, so later passes
 * reuse that object and only rename it. Facade, naming and version failures become localized
 * messages in the returned list instead of propagating.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.IllegalNameException;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataView;
import com.sun.web.admin.directory.dcc.util.ProxyViewBeanUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.List;

import javax.naming.NamingException;

public class NewProxyDataViewWizardGeneralView 
    extends AbstractProxyWizardPage
    implements 
        CCWizardPage,
        IViewBeanConstants	
{
	
	/**
	 * These names must match the field names in the JSP, because values are read and written
	 * through them.
	 */
	public static final String CHILD_NAME_TEXTFIELD = "NameTextField";
    public static final String CHILD_DESCRIPTION_TEXTFIELD = "DescriptionTextField";
	public static final String CHILD_TYPE_TEXT = "TypeText";

	private static final String PAGELET_URL = 
		ViewBeanUtils.getJSPPath()
		+ "/NewProxyDataViewWizardGeneralView.jsp";
    
	public NewProxyDataViewWizardGeneralView(
	    					View parent,
                            Model model) {
	
        super(
             parent,
             model,
             ViewBeanUtils.getPageName(
						CopySuffixConfigurationWizardPage1View.class));
        // The text fields are registered at construction so they exist before display or step
        // handling reads them.
        registerChildren();
    }
    

    public void registerChildren() {
        registerChild(CHILD_NAME_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_DESCRIPTION_TEXTFIELD, CCTextField.class);
    }    
	
    public String getPageletUrl() {
    	return PAGELET_URL;
    }


    /**
     * Prefilling from the pending data view keeps earlier input when the user comes back to this
     * step. With no pending object, the fields keep their defaults.
     */
    public void onBeginDisplay(Model model) {
        super.onBeginDisplay(model);
        LdapDataView dv = (LdapDataView)getNewObject();
        if (dv != null ) { 
	    setDisplayFieldValue(CHILD_NAME_TEXTFIELD, 
                                 dv.getName());
            setDisplayFieldValue(CHILD_DESCRIPTION_TEXTFIELD, 
                                 dv.getDescription());
	}
	// The type text is set on every display, whether or not a data view exists yet.
	setDisplayFieldValue(CHILD_TYPE_TEXT, getI18n().getMessage("proxygeneral.dataview.type.ldap"));
    }
 


    public List onNextStep(CCI18N i18n, Model model) 
    {
        // Errors from the parent come first; this method adds its own to the same list.
        List errors = super.onNextStep(i18n, model);
        try {
            LdapDataView dv = (LdapDataView)getNewObject();
            if (dv == null) {
                // The object is created only on the first pass, named from the name field.
                DataFacade df = DataFacade.getInstance(this);
	        dv = df.createLdapDataView(
                        getDisplayFieldStringValue(CHILD_NAME_TEXTFIELD), 
                        false);
                // Storing the object sends every later call into the rename branch below.
                setNewObject(dv);
                
            } else {
            try {
                // Any exception from the rename is turned into an error message, and the
                // description is still applied afterwards.
                dv.setName(getDisplayFieldStringValue(CHILD_NAME_TEXTFIELD));
            } catch (Exception pe) {
    	        errors.add(ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe, getInstanceId(), i18n));
	      }
            }
	    			try {
                            // The description is written in both branches, after either the create
                            // or the rename.
                            dv.setDescription(getDisplayFieldStringValue(CHILD_DESCRIPTION_TEXTFIELD));
		    } catch (PropertyException pe) {
		        errors.add(ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe, getInstanceId(), i18n));
		    }

	} catch (DataFacadeException e) {
	    // Facade failures are traced and reported with a null instance id, while property and
	    // version errors use getInstanceId().
	    CCDebug.trace1("error accessing facade", e);
            String errorMessage = ProxyViewBeanUtils.getErrorMessageUpdatingServer(e,
										       null,
										       i18n);
	    errors.add(errorMessage);
        } catch (IllegalNameException e) {
            // The message key and arguments come from the exception itself, so the user sees the
            // specific naming problem rather than a generic server error.
            String key = e.getMessageKey();
            Object[] args =  e.getMessageArguments();
            errors.add(i18n.getMessage(key, args));
        } catch (NamingException e) {
	    CCDebug.trace1("error accessing facade", e);
            String errorMessage = ProxyViewBeanUtils.getErrorMessageUpdatingServer(e,
										       null,
										       i18n);
	    errors.add(errorMessage);
	} catch (VersionException ve) {
                                ViewBeanUtils.debug(ve);
                                errors.add(ProxyViewBeanUtils.getErrorMessageUpdatingServer(
                                                                       ve, getInstanceId(), i18n)); 
	}
        return errors;
    }

}
