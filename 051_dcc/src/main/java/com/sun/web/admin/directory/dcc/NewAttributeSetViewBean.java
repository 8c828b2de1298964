/*
 * Drives a page where the user moves attribute names from an available list into a selected list
 * and confirms with OK. Both display (beginDisplay) and submit (handleOKButtonRequest) first
 * resolve the directory server from the page-session instance id through the topology cache in the
 * HTTP session, and forward to an error page when no server is found. The add/remove model is kept
 * in the model manager under a generated name stored in the page session, so it can be looked up
 * again on later requests. getErrorMessage checks the selection, and the resulting message and a
 * completion flag are written into hidden fields on the next display. Children are built on demand
 * by createChild for the names given in registerChildren.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.addremove.CCAddRemove;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletException;

public class NewAttributeSetViewBean
    extends ViewBeanBase
    implements IViewBeanConstants
{

    // Variable that contains the error message
    private String _errorMessage;

    // Whether the operation has completed
    private boolean _isOperationComplete = false;
    // The cci18n
    private CCI18N _i18n;

    // The server
    private DSServerCacheEntry _server;

    // The addr remove model
    private CCAddRemoveModel _addRemoveModel;

    // Constants

    private static final String CHILD_FORM = "Form";
    /**
     * Each CHILD_ name is registered in registerChildren and needs a matching branch in
     * createChild; a registered name with no branch makes createChild throw
     * IllegalArgumentException.
     */
    private static final String CHILD_MASTHEAD = "Masthead";
    private static final String CHILD_PAGE_TITLE = "PageTitle";
    private static final String CHILD_PAGE_TEXT = "PageText";
    private static final String CHILD_LABEL = "Label";
    protected static final String CHILD_TEXTFIELD = "TextField";
    private static final String CHILD_ADDREMOVE = "AddRemove";
    private static final String CHILD_OK_BUTTON = "OKButton";
    private static final String CHILD_CANCEL_BUTTON = "CancelButton";
    private static final String CHILD_HIDDEN_ERROR_MESSAGE = "ErrorMessage";
    private static final String CHILD_HIDDEN_OPERATION_COMPLETED = "OperationCompleted"; 
    private static final String CHILD_HIDDEN_CLOSE_LISTENERS = "CloseListeners";

    /**
     * Serves two roles: it is the page-session key under which the model name is stored, and it is
     * also the prefix of that generated name.
     */
    private static final String ADD_REMOVE_MODEL_NAME = "AddRemoveModelName";



    // The url of the display jsp
    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/NewAttributeSet.jsp";


    // Say if the populated data are already okay
    protected static final String POPULATED_DATA = "populated data";

    // True 
    protected static final String TRUE = "true";
    protected static final String FALSE = "false";

    // Section
    private static final String SECTION = "newattributeset";

    /**
     * Page-session key read by getDirectoryServer to find the server; nothing in this class writes
     * it, so it must already be in the page session before display or submit.
     */
    public static final String INSTANCE_ID = "instance id";
   

    // Constructor

    public NewAttributeSetViewBean()
    {

        // The view bean name is set right after construction from the class, through
        // ViewBeanUtils.getPageName, not passed to the super constructor.
        super("");

        setName(ViewBeanUtils.getPageName(getClass()));

        // Children are created lazily, so registering them does not read the instance id yet.
        registerChildren();
        
    }


    public String getDefaultDisplayURL()
    {

        return DISPLAY_URL;
    }


    public void handleCancelButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException
    {

    }

    public void handleOKButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException
    {
        // A missing server sends the user to the error page instead of validating; otherwise
        // validation runs and the page is redisplayed.
        if (getDirectoryServer() != null) {
            // Check if all is okay
            _errorMessage = getErrorMessage();

            if (_errorMessage == null) {

                    // Update the server model
                    updateServer();

                    // The completion flag is raised only when validation passes; on failure it
                    // stays false and the message travels to the page through the hidden error
                    // field.
                    _isOperationComplete = true;
               
            }
            // Forwarding to this same view bean runs beginDisplay again, which copies
            // _errorMessage and _isOperationComplete into the hidden fields.
            forwardTo(event.getRequestContext());
        } else {
            forwardToErrorPage(event.getRequestContext());
        }
    }

    public void beginDisplay(DisplayEvent event)
        throws ModelControlException
    {

        if (getDirectoryServer() != null) {

            // Init the hiddenfields

            // Error message
            CCHiddenField errorMessage =
                (CCHiddenField)getChild(CHILD_HIDDEN_ERROR_MESSAGE);
            // An empty string stands for "no error", so the hidden field never receives null.
            errorMessage.setValue(_errorMessage == null ? "" : _errorMessage);


            // Operation completed
            CCHiddenField operationCompleted =
                (CCHiddenField) getChild(CHILD_HIDDEN_OPERATION_COMPLETED);
            // The flag is sent to the page as the string "true" or "false".
            operationCompleted.setValue(_isOperationComplete ? TRUE : FALSE);

            // Populate the datas if needed
            if (getPageSessionAttribute(POPULATED_DATA) == null) {

                initData();

                setPageSessionAttribute(POPULATED_DATA, TRUE);
            }

            // The superclass display only runs when a server was found; otherwise the request goes
            // to the error page.
            super.beginDisplay(event);
        } else {
            forwardToErrorPage(getRequestContext());
        }
    }

    public void registerChildren() 
    {
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_PAGE_TEXT, CCStaticTextField.class);
        registerChild(CHILD_LABEL, CCLabel.class);
        registerChild(CHILD_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
        registerChild(CHILD_ADDREMOVE, CCAddRemove.class);
        registerChild(CHILD_HIDDEN_OPERATION_COMPLETED, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_ERROR_MESSAGE, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_CLOSE_LISTENERS, CCHiddenField.class);
    }

    protected View createChild(String name) 
    {

        View child = null;

        // The masthead returns straight away; every other name is built in the else branch and
        // returned at its end.
        if (name.equals(CHILD_MASTHEAD)) {

            
            child = new CCSecondaryMasthead(this, name);

            return child;
        } else {

            View theChild = null;

            if (name.equals(CHILD_FORM)) {

                theChild = new CCForm(this, name);

            } else if (name.equals(CHILD_PAGE_TITLE)) {

                CCPageTitleModel pageTitleModel = new CCPageTitleModel();

                // No separator
                pageTitleModel.setShowPageTitleSeparator(false);
                theChild = new CCPageTitle(this, pageTitleModel, name);

            } else if (name.equals(CHILD_PAGE_TEXT)) {

                theChild = new CCStaticTextField(this, name, null);

            } else if (name.equals(CHILD_LABEL)) {

                theChild = new CCLabel(this, name, null);

            } else if ( (name.equals(CHILD_OK_BUTTON)) ||
                        (name.equals(CHILD_CANCEL_BUTTON))) {

                theChild = new CCButton(this, name, null);

            } else if (name.equals(CHILD_TEXTFIELD)) {
                theChild = new CCTextField(this, name,  null);

            } else if ((name.equals(CHILD_HIDDEN_OPERATION_COMPLETED)) ||
                       (name.equals(CHILD_HIDDEN_ERROR_MESSAGE))) {

                theChild = new CCHiddenField(this, name, null);

            } else if (name.equals(CHILD_HIDDEN_CLOSE_LISTENERS)) {

                // The close-listeners value is fixed when this child is created: three form reload
                // link names joined by "&".
                theChild = new CCHiddenField(this, name, getCloseListenersValue());

            } else if (name.equals(CHILD_ADDREMOVE)) {
                // Building this child calls getAddRemoveModel, so the first request for the
                // add/remove child is also what creates and fills the model.
                theChild = new CCAddRemove(this, getAddRemoveModel(), name);
                // Sort by default.
                ((CCAddRemove)theChild).setSortOnAdd(true);
            } else { 
                // Any name not handled above is rejected, so new children must be added both here
                // and in registerChildren.
                throw new IllegalArgumentException(
                       "NewAttributeSetViewBean.createChild unknown :" + name); 
            }
            return theChild;
        }
    }

    protected CCAddRemoveModel getAddRemoveModel() 
    {
        // The model is cached in the field for the life of this bean instance; the page-session
        // name decides which stored model is fetched.
        if (_addRemoveModel ==null) {

            ModelManager modelManager =
                getRequestContext().getModelManager();
            String addRemoveModelName = (String)getPageSessionAttribute(ADD_REMOVE_MODEL_NAME);
            // No stored name means first use in this page session: a unique name is generated and
            // saved, and the model gets fresh available and selected lists. When a name exists,
            // the named model is fetched without rebuilding its lists; the move up/down buttons
            // are turned off in both branches.
            if (addRemoveModelName == null) {

                addRemoveModelName = ADD_REMOVE_MODEL_NAME + HtmlUtil.getUniqueValue();

                setPageSessionAttribute(ADD_REMOVE_MODEL_NAME, addRemoveModelName);

                // Get the model
                _addRemoveModel = (CCAddRemoveModel)modelManager.getModel(CCAddRemoveModel.class,
                                                                                   addRemoveModelName);

                // Create the option lists

                // Available list
                OptionList available = createAvailableOptionList();

                _addRemoveModel.setAvailableOptionList(available);

                // Selected list
                OptionList selected = createSelectedOptionList();

                _addRemoveModel.setSelectedOptionList(selected);

                // Set the title for lists
                _addRemoveModel.setAvailableLabel(SECTION + ".available.label");
                _addRemoveModel.setSelectedLabel(SECTION + ".selected.label");

                // No move up move down buttons
                _addRemoveModel.setShowMoveUpDownButtons(FALSE);
                                                                   
            } else {
                // Get the model
                _addRemoveModel = (CCAddRemoveModel)modelManager.getModel(CCAddRemoveModel.class,
                                                                   addRemoveModelName);

                // No move up move down buttons
                _addRemoveModel.setShowMoveUpDownButtons(FALSE);
            }
        }
        return _addRemoveModel;
    }

    private void updateServer() 
    {

    }

    /**
     * Get the topology cache
     */
    protected TopologyCache getTopologyCache() 
    {

        return (TopologyCache)getSession().getAttribute("Topology Cache");
    }

    // Init the datas
    protected void initData()
    {

    }

    /**
     *  Get the directory server with the id in parameter
     */
    protected DSServerCacheEntry getDirectoryServer() 
    {

        // A found server is cached in _server; a null result is not cached, so each later call
        // repeats the lookup.
        if (_server == null) {

            // Get the id
            String id = (String)getPageSessionAttribute(INSTANCE_ID);

            // Get the server
            _server = ViewBeanUtils.getDirectoryServerForID(id,
                                                   getTopologyCache().getAllDSServers());

        }
        
        return _server;

    }

    /**
     * Get the i18n helper
     */
    protected CCI18N getI18n() 
    {
        if (_i18n == null) {
            // Built once per bean instance from the request context and reused for all message
            // lookups.
            _i18n = ViewBeanUtils.get18N(getRequestContext());
        }
        return _i18n;
    }

    /**
     * Returns the string error message. return nul if no error.
     */
    protected String getErrorMessage() 
    {
        // A selection is valid only when at least one name is selected and at least one is left
        // available. With the ten default names: selecting none gives ".noneselected", selecting
        // all ten gives ".allselected", and selecting three returns null.
        String errorMessage = null;

        // Get the addremove model
        CCAddRemove addRemoveChild =
            (CCAddRemove)getChild(CHILD_ADDREMOVE);
        CCAddRemoveModel addRemoveModel = getAddRemoveModel();

        // Get the selected list
        OptionList selectedList = addRemoveModel.getSelectedOptionList(addRemoveChild);

        // Size 0 ?
        if (selectedList.size() == 0) {

            errorMessage = getI18n().getMessage(SECTION + ".noneselected");

        } else {

            // Get the available list
            OptionList availableList = addRemoveModel.getAvailableOptionList(addRemoveChild);

            // no names in available list (all selected)
            if (availableList.size() == 0) {

                errorMessage = getI18n().getMessage(SECTION + ".allselected");
            }
        }

        return errorMessage;
    }

    /**
     * Create hte available list
     */
    protected OptionList createAvailableOptionList() 
    {
        // Ten fixed attribute names; each option uses the same string as label and value.
        String[] attr = {"cn", "adminRole", "aci", "sn",
                         "description", "userpassword", "uid", "o",
                         "ou", "givenname"};

        // None
        OptionList list = new OptionList();

        // Populate it
        for (int i = 0; i < attr.length; i++) {
            // Options are added in array order; the add/remove child was set to sort on add, which
            // affects later moves.
            list.add(new CCOption(attr[i],attr[i]));
        }
        return list;
    }

    /**
     * Create the selected list
     */
    protected OptionList createSelectedOptionList()
    {
        // None
        return new OptionList();
    }

    // Get the close listeners value
    private String getCloseListenersValue() 
    {
        // The three link names are joined with "&" into one string held by the close-listeners
        // hidden field.
        return "Form-EditAgreements.SimpleReloadHref" +
                 "&" +
               "Form-EditInstanceAgreements.SimpleReloadHref" + 
                "&" +
                "Form-DSInstanceReplicationSettings.SimpleReloadHref";
    }

    /**
     * Builds the error page for a missing server: it sets the "general.serverdoesnotexist"
     * message, copies every close listener from StartServerOperation, and forwards the given
     * request context.
     */
    protected void forwardToErrorPage(RequestContext context) 
    {
        // Set the message
        String errorMessage = getI18n().getMessage("general.serverdoesnotexist");

        // Get the viewbean
        ErrorMessageViewBean viewBean = (ErrorMessageViewBean)
                                          getViewBean(ErrorMessageViewBean.class);
        viewBean.setErrorMessage(errorMessage);

        // Add the close listeners
        Iterator iterator = StartServerOperation.getCloseListeners().iterator();

        while(iterator.hasNext()) {
            // Each element of the close-listener collection is cast to PairFormLink, so the
            // collection must hold only that type.
            PairFormLink elem = (PairFormLink)iterator.next();
            viewBean.addCloseListener(elem);
        }

        // Forward
        viewBean.forwardTo(context);
    }
}
