/*
 * Base for proxy wizard pages whose default model carries the directory context and instance id.
 * Subclasses get hooks for display, next and previous steps. The page holds a hidden field for its
 * error message, and the server is looked up from the model's instance id through the session.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.web.admin.directory.dcc.dpcfg.DirContextProvider;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCHiddenField;

import java.util.ArrayList;
import java.util.List;

import javax.naming.directory.DirContext;

public abstract class AbstractProxyWizardPage
    extends AbstractWizardPage
    implements DirContextProvider {
    
    public static final String CHILD_WIZARD_PAGE_ERROR_MESSAGE_HIDDEN =
        "WizardPageErrorMessageHidden";

    public AbstractProxyWizardPage(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        setName(name);
    }

    /*
     * Lets subclasses prepare the default model before display
     */
    @Override
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        // The hook runs only after the parent's display setup and only when a default model is
        // set.
        super.beginDisplay(event);
        Model model = getDefaultModel();
        if (model != null) {
            onBeginDisplay(model);
        }
    }

    /*
     * Base class for previous step processing, do nothing.
     */
    public void onPreviousStep(CCI18N i18n, Model model) {}
    
    /**
     * Do processing from previous panel.
     * @return errors List of error messages.
     */
    public List onNextStep(CCI18N i18n, Model model) { 
        // An empty list means the step produced no errors; a new list is returned each time, so
        // callers may add to it.
        return new ArrayList();
    }

    public void onBeginDisplay(Model model) {}

    public String getErrorMsg() { return null; }

    public DirContext getDirContext() {
        Model model = getDefaultModel();
        // Returns null if the model has no value under this key; a value of another type throws
        // ClassCastException.
        DirContext dirContext = (DirContext)
            model.getValue("DIRECTORYCONTEXT");
        return dirContext;
    }

    public String getInstanceId() {
        Model model = getDefaultModel();
        String instanceId = (String)
            model.getValue(AbstractBaseWizardImpl.INSTANCE_ID);
        return instanceId;
    }

    public ServerCacheEntry getServer() {
	// Resolves the model's instance id against the session's servers.
	return ViewBeanUtils.getServerForID(getInstanceId(), getSession());
    }

    /**
     * Register child views
     */
    protected void registerChildren() {
        // This is the only child registered here; other names fall through to the parent in
        // createChild.
        registerChild(CHILD_WIZARD_PAGE_ERROR_MESSAGE_HIDDEN,
	    CCHiddenField.class);
    }

    /**
     * Instantiate child view
     */
    @Override
    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_WIZARD_PAGE_ERROR_MESSAGE_HIDDEN)) {
            // The hidden field starts with a null value until setErrorMessage is called.
            child = new CCHiddenField(this, name, null);
        } else {
            child = super.createChild(name);
        }
        return child;
    }

    /**
     * Set error message for display in error summary table.
     */
    protected void setErrorMessage(String errMsg) {
        // The cast relies on createChild having built a CCHiddenField for this name.
        CCHiddenField wizpageErrorMsg = (CCHiddenField)
            getChild(CHILD_WIZARD_PAGE_ERROR_MESSAGE_HIDDEN);
        wizpageErrorMsg.setValue(errMsg);
    }

}
