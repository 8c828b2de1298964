package com.sun.web.ui.servlet.wizard;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.command.ExecuteAndForwardCommandDescriptor;
import com.meltatra.jato.view.command.GotoViewBeanCommand;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.model.CCWizardModel;
import com.sun.web.ui.model.CCWizardModelInterface;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.model.CCWizardWindowModelInterface;
import com.sun.web.ui.servlet.common.TagsViewBeanBase;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.wizard.CCWizard;

import java.io.Serializable;
import java.util.Map;

/**
* <B>WizardWindowViewBean</B> is the view class which defines the html structure
* for the CCWizardWindow component.
*/
public class WizardWindowViewBean extends TagsViewBeanBase implements Serializable {

    public static final String PAGE_NAME = "WizardWindow";
    public final String DEFAULT_DISPLAY_URL = "/com_sun_web_ui/jsp/wizard/WizardWindow.jsp";

    public static final String CHILD_MASTHEAD ="Masthead";
    public static final String CHILD_WIZARD ="Wizard";

    public static final String CHILD_FORM ="wizWinForm";
    public static final String CHILD_WIZARD_NAME ="wizName";
    public static final String CHILD_WIZARD_CLASS_NAME ="wizClassName";
    public static final String CHILD_MASTHEAD_SRC = "wizWinMsthdSrc";
    public static final String CHILD_MASTHEAD_ALT = "wizWinMsthdAlt";
    public static final String CHILD_BASENAME   = "wizWinBaseName";
    public static final String CHILD_BUNDLEID   = "wizWinBundleId";
    public static final String CHILD_TITLE      = "wizWinTitle";

    public static final String CHILD_WIZARDWINDOW_NAME = "wizWinName";
    public static final String CHILD_BUTTON_FORM="wizBtnForm";

    public static final String WIZARD_REFRESH_CMDCHILD="wizRefreshCmdChild";
    public static final String CHILD_CMD_FIELD = "cmdField";

    private CCWizardWindowModelInterface wizardWindowModel;
    private String wizardWindowModelName;

    private CCWizardModelInterface wizardModel;
    private String wizardName;

    //------------------ Child names ends here ---------------------------------

    /**
    * Constructor
    * @param requestContext
    */
    public WizardWindowViewBean(RequestContext requestContext) {
        super(PAGE_NAME);
        debugout("Entering");
        // Order matters. The request context must be set before the two model helpers read it, and
        // wizardModel must exist before it becomes the default model. Children are registered
        // last, because the wizard and hidden fields are built from the two models.
        try {
            setRequestContext(requestContext);        //set the request context
            setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
            createWizardWindowModel();
            createWizardModel();
            // set the required default model
            setDefaultModel(wizardModel);
            // point the module URL of the wizard package back to "../wizard"
            initModuleUrl();

            // register children
            registerChildren();
        } catch (Exception e) {
            // Any failure becomes an IllegalArgumentException. Only the message survives, or the
            // class/method text from CCDebug when the message is null.
            throw new IllegalArgumentException(e.getMessage() == null ?
            CCDebug.getClassMethod(0)
            : e.getMessage());
        }
        debugout("Leaving");
    }

    protected void registerChildren() {
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_WIZARD, CCWizard.class);

        registerChild(CHILD_WIZARD_NAME, HiddenField.class);
        registerChild(CHILD_WIZARD_CLASS_NAME, HiddenField.class);
        registerChild(CHILD_MASTHEAD_SRC, HiddenField.class);
        registerChild(CHILD_MASTHEAD_ALT, HiddenField.class);
        registerChild(CHILD_BASENAME, HiddenField.class);
        registerChild(CHILD_BUNDLEID, HiddenField.class);
        registerChild(CHILD_TITLE, HiddenField.class);

        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_WIZARDWINDOW_NAME, HiddenField.class);
        registerChild(CHILD_BUTTON_FORM, HiddenField.class);
        registerChild(WIZARD_REFRESH_CMDCHILD, HiddenField.class);
        registerChild(CHILD_CMD_FIELD, BasicCommandField.class);
    }

    protected View createChild(String name) {
        debugout("Entering to create " + name);
        if (name.equals(CHILD_MASTHEAD) ){
            View child = new CCSecondaryMasthead(this, name);
            return child;
        } else if (name.equals(CHILD_FORM) ){
            View child = new CCForm(this, name);
            return child;
        } else if (name.equals(CHILD_WIZARD) ) {
            // The wizard child gets both models; they are null unless the constructor has already
            // created them.
            View child = new CCWizard(this, wizardModel, name, wizardWindowModel);
            return child;
        } else if (name.equals(CHILD_WIZARD_NAME) ||
        name.equals(CHILD_WIZARD_CLASS_NAME) ||
        name.equals(CHILD_MASTHEAD_SRC) ||
        name.equals(CHILD_MASTHEAD_ALT) ||
        name.equals(CHILD_BASENAME) ||
        name.equals(CHILD_BUNDLEID) ||
        name.equals(CHILD_TITLE) ||
        name.equals(CHILD_WIZARDWINDOW_NAME) ||
        name.equals(CHILD_BUTTON_FORM)||
        name.equals(WIZARD_REFRESH_CMDCHILD)
           ) {
            View child;
            // All of these hidden fields are bound to the per-window model, so their values live
            // in that model, not the default wizard model.
            child = new HiddenField(this, wizardWindowModel, name, null);
            return child;
        } else if(name.equals(CHILD_CMD_FIELD)) {
            // This plain command field is bound to an execute-and-forward descriptor wrapping a
            // GotoViewBeanCommand.
            View child = new BasicCommandField(this, name);
            // simple command field which gets bound to a forwarding command.
            ExecuteAndForwardCommandDescriptor frwdDescr =
                new ExecuteAndForwardCommandDescriptor();
            frwdDescr.setCommand(new GotoViewBeanCommand());
            ((BasicCommandField)child).setCommandDescriptor(frwdDescr);
            return child;
        } else {
            // Names here must stay in step with registerChildren; anything unregistered throws.
            throw new IllegalArgumentException(CCDebug.getClassMethod(0) +
            " : Invalid child name [" + name + "]");
        }
    }

    /**
    * Append the input to this page's qualified name
    * @param name the named element
    * @return a fully qualified name string
    */
    private String toQualifiedName( String name) {
        // For example, "wizName" becomes getQualifiedName() + ".wizName".
        return getQualifiedName() + "." + name;
    }

    /**
    * Returns true if the input is "true", false otherwise.
    * @return boolean
    * @param String value
    */
    private boolean isTrue(String value) {
        // The comparison ignores case, so "TRUE" and "True" count as true; null and any other text
        // give false.
        return (value != null) && value.toLowerCase().equals("true");
    }

    /**
    * Returns the value of the parameter that match to the "name" in the
    * parameter Map
    * @return String
    * @param String name
    * @param Map params
    */
    private String getQualifiedParamValue( String name, Map params) {
        // Only the first value of a multi-valued parameter is used; a missing parameter gives
        // null.
        String[] parmAry = (String[])params.get(toQualifiedName(name));
        String returnStr = (parmAry != null ? parmAry[0] : null);
        return returnStr;
    }

    /**
    * Returns the value of page session attribute that match to
    * the "name" in the pageSession Map
    * @return String
    * @param String name
    */
    private String getQualifiedPageSessAttr( String name) {
        return (String)getPageSessionAttribute( toQualifiedName(name));
    }

    /**
    * Translates the value of the parameter that match to the "name" in the
    * parameter Map to boolean and returns the value.
    * @return boolean
    * @param name
    * @param params
    */
    private boolean getBooleanValue( String name, Map params) {
        String param  = getQualifiedParamValue( name, params);
        // A missing parameter reads as false; otherwise the same case-insensitive "true" test as
        // isTrue applies.
        return param != null ? param.toLowerCase().equals("true") : false;
    }

    /**
    * Sets the wizard name hidden field before the page is displayed.
    */
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
        debugout("Entering - setting wizardModel");
        // The base display setup runs before the wizard name field is filled.
        super.beginDisplay(event);
        DisplayFieldImpl field = (DisplayFieldImpl)getChild(CHILD_WIZARD_NAME);
        // wizardName is the value returned by wizardModel.initialize in createWizardModel.
        field.setValue(wizardName);
        debugout("Leaving");
        return;
    }

    /**
    * Sets the module URL of the wizard package to "../wizard" in the
    * servlet context.
    */
    private void initModuleUrl() {
        // This is the same literal as WizardWindowServlet.DEFAULT_MODULE_URL; the two are
        // separate, so change them together.
        String moduleUrl = "../wizard";

        // The key combines the wizard servlet's package with a wildcard and "moduleURL", and it is
        // stored on the shared servlet context.
        String key = "jato:" + WizardWindowServlet.PACKAGE_NAME + ".*:moduleURL";
        RequestManager.getRequestContext().getServletContext().setAttribute(
            key, moduleUrl);
    }

    /*
    * Trace hook; does nothing.
    */
    private void debugout(String msg) {
    }


    /**
    * This method creates the wizardWindowModel.
    */
    private void createWizardWindowModel() {

        debugout("In createWizardWindowModel");
        // Get the request context and the model manager
        RequestContext     rc = getRequestContext();
        ModelManager       mm = rc.getModelManager();

        // Create a unique wizard window model name for this instance of
        // the wizard window.
        wizardWindowModelName = "WWM_"+HtmlUtil.getUniqueValue();
        // Use the ModelManager class to create an instance of CCWizardWindowModel
        wizardWindowModel =
            (CCWizardWindowModelInterface)mm.getModel(CCWizardWindowModel.class,
            wizardWindowModelName, false, false);
        debugout("Leaving createWizardWindowModel");
    }


    /**
    * This method creates the wizardModel and initializes it.
    */
    private void createWizardModel() {

        debugout("In createWizardModel");
        // Get the request context and the model manager
        RequestContext     rc = getRequestContext();
        ModelManager       mm = rc.getModelManager();
        wizardModel =
        (CCWizardModelInterface)mm.getModel(CCWizardModel.class);
        // initialize is called with null, and the name it returns is kept for the wizard name
        // hidden field.
        wizardName = wizardModel.initialize(null);
        debugout("Leaving createWizardModel");
    }

}
