package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSContextException;
import com.sun.directory.dcc.core.ADSCacheException;
import com.sun.directory.dcc.core.ServerGroupCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.addremove.CCAddRemove;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.Properties;
import java.util.Set;

import javax.naming.NamingException;
import javax.servlet.ServletException;

/**
 *  This generates the HTML for editing a server group
 */
public class EditServerGroupViewBean extends GlobalViewBean {

    /**
     * Error shown on redisplay; null means no error.
     */
    private String _errorMessage;
    private String _confirmationMessage;
    /**
     * Stops registerChildren from registering the full child set twice.
     */
    private boolean _registeredChildren = false;
    private ServerGroupCacheEntry _serverGroup;
    private CCPageTitleModel _pageTitleModel;
    protected CCBreadCrumbsModel _breadCrumbsModel = null;

    private static final String TITLE_MODEL_XML = ViewBeanUtils.getXMLPath() + "/okcanceltitle.xml";

    // Labels
    private static final String CHILD_LABEL_GENERAL = "LabelGeneral";
    private static final String CHILD_LABEL_NAME = "LabelName";
    private static final String CHILD_LABEL_DESCRIPTION = "LabelDescription";
    private static final String CHILD_LABEL_SERVERS = "LabelServers";

    // Fields
    private static final String CHILD_TEXT_NAME = "TextName";
    private static final String CHILD_TEXT_DESCRIPTION = "TextDescription";
    private static final String CHILD_ADDREMOVE = "AddRemove";
    // Bread Crumb
    private static final String CHILD_BREADCRUMB = "BreadCrumb";

    // Hrefs
    protected static final String CHILD_CALLER_HREF = "CallerHref";

    // Hidden fields
    private static final String CHILD_HIDDEN_CONFIRMATION_MESSAGE = "ConfirmationMessage";
    private static final String CHILD_CONFIRMED_HREF = "ConfirmedHref";

    private static final String PROPERTY_ADD_REMOVE_MODEL_NAME = "AddRemoveModelName";

    public static final String SERVER_GROUP_NAME = "Server Group Name";

    protected static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() + "/EditServerGroup.jsp";

    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }


    /**
     * Initialize properties that we know before creating views
     */
    @Override
    protected void initializeProperties() {
		// The section key prefixes i18n keys such as "editservergroup.pagetitle".
		setProperty("section", "editservergroup");
    }

    @Override
    protected GlobalTabDelegate createTabDelegate() {
        // Null means this page shows no tabs.
        return null;
    }

    /**
     * Lazy initializer for the bread crumbs model
     */
    protected CCBreadCrumbsModel getBreadCrumbsModel() {
        if (_breadCrumbsModel == null) {
            String name;

            if (getServerGroup() != null) {
                name = getServerGroup().getName();
            }
            else {
                // An empty title stops the breadcrumb model from getting a null name when the
                // group is gone.
                name = "";
            }
            //  create a breadcrumb model with 1 item (the details page itself)
            _breadCrumbsModel = new CCBreadCrumbsModel(name);

            _breadCrumbsModel.setUseGrayBg("true");

            // first breadcrumb item
            _breadCrumbsModel.appendRow();
            // The crumb calls handleCallerHrefRequest, which returns to the group list.
            _breadCrumbsModel.setValue("commandField", "CallerHref");
            _breadCrumbsModel.setValue("label", getSection() + ".servergroup.label");
            _breadCrumbsModel.setValue("status", getSection() + ".servergroup.title");
        }

        return _breadCrumbsModel;
    }

    protected Class getParentViewBeanClass() {
        return ServerGroupsViewBean.class;
    }

    @Override
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {

        // The group can vanish after a rename or refresh; the page then returns to the list
        // instead of rendering.
        if (getServerGroup() == null) {
            // Let's go back to parent viewbean if we lost the server group
            // attribute
            ViewBean targetView = getViewBean(getParentViewBeanClass());
            targetView.forwardTo(getRequestContext());
        } else {
            // Stash _confirmationMessage away in a hidden field
            CCHiddenField confirmationMessage =
                (CCHiddenField) getChild(CHILD_HIDDEN_CONFIRMATION_MESSAGE);
            // An empty string, not null, means no confirmation is pending; the JSP then submits
            // ConfirmedHref only when asked.
            confirmationMessage.setValue(
                (_confirmationMessage == null) ? "" : _confirmationMessage);

            // Do the display
            super.beginDisplay(event);
        }
    }

    /**
     * The event handler for the Caller callback.  Called when the breadcrumb
     * bar is used to return to an InfoPage.
     * Just a normal forward, so do not perform operation.
     * <p>
     * @param event The invocation event for this handler.
     * @exception ServletException
     * @exception IOException
     */
    public void handleCallerHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        forwardToServerGroups(event.getRequestContext());
    }

    /**
     * The event handler for the OK button.
     * <p>
     * @param event The request invocation event for this handler.
     * @exception ServletException
     * @exception IOException
     */
    public void handleOKButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        if (getServerGroup() != null) {
            // Reset errors and warnings
            _errorMessage = null;
            _confirmationMessage = null;

            // Hide Labels that will be displayed as having an error
            ViewBeanUtils.setShowLabelError(this, CHILD_LABEL_NAME, false);
            // Both labels are cleared first so a fixed error from an earlier submit no longer
            // shows.
            ViewBeanUtils.setShowLabelError(this, CHILD_LABEL_SERVERS, false);

            if (!userProvidedName()) {
                // Must provide name
                _errorMessage = 
                    getI18n().getMessage(getSection() + ".nonameprovidederror");
                ViewBeanUtils.setShowLabelError(this, CHILD_LABEL_NAME, true);

            } else if (nameAlreadyExists()) {
                // Confirm name already exists
                _confirmationMessage = 
                    getI18n().getMessage(getSection() + ".namealreadyexistsconfirmation");
            }

            // A name taken by another group needs the user's confirmation; the save then goes
            // through handleConfirmedHrefRequest.
            if ((_errorMessage == null) && (_confirmationMessage == null)) {
                updateAndForward(event.getRequestContext());
            } else {
                // We have some errors or some confirmations, stay here.
                forwardTo(event.getRequestContext());
            }
        } else {
            // We never should get here, but just in case
            forwardToServerGroups(event.getRequestContext());
        }
    }

    /**
     * Runs after the user confirms reuse of an existing name; it saves without checking again.
     */
    public void handleConfirmedHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        if (getServerGroup() != null) {
            updateAndForward(event.getRequestContext());
        } else {
            // We never should get here, but just in case
            forwardToServerGroups(event.getRequestContext());
        }
    }

    /**
     * Saves the server group and reloads the data, then goes back to the server groups, or stays
     * here to show the error.
     */
    private void updateAndForward(RequestContext context) {
        try {
            // Update server group
            updateServer();

            // Reload data
            ViewBeanUtils.doRefresh(getSession());
        } catch (NamingException e) {
            CCDebug.trace1("Error communicating with ADS", e);
            _errorMessage = 
                getI18n().getMessage("newservergroup.adserror");

        } catch (ADSContextException e) {
            CCDebug.trace1("Error creating server group", e);
            _errorMessage = 
                getI18n().getMessage("newservergroup.creationerror");
        } catch (ADSCacheException e) {
            // This can be thrown by doRefresh
            CCDebug.trace1("Error updating topology cache", e);

            // Continue                                    
        }

        if (_errorMessage != null) {
            // Stay here to show the error
            forwardTo(context);
        } else {
            // Go back
            forwardToServerGroups(context);
        }
    }

    /**
     * The event handler for the Cancel button.
     * <p>
     * @param event The request invocation event for this handler.
     * @exception ServletException
     * @exception IOException
     */
    public void handleCancelButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        forwardToServerGroups(event.getRequestContext());
    }

    /**
     * Registers only the children needed for the current state of the page
     */
    @Override
    public void registerChildren() {

        // With a group, all children are registered once. Without one, only what the return path
        // needs is registered, and only while the page session still holds a group name.
        if ((getServerGroup() != null) && !_registeredChildren) {
            super.registerChildren();

            // Labels
            registerChild(CHILD_LABEL_GENERAL, CCLabel.class);
            registerChild(CHILD_LABEL_NAME, CCLabel.class);
            registerChild(CHILD_LABEL_DESCRIPTION, CCLabel.class);
            registerChild(CHILD_LABEL_SERVERS, CCLabel.class);

            // Fields
            registerChild(CHILD_TEXT_NAME, CCTextField.class);
            registerChild(CHILD_TEXT_DESCRIPTION, CCTextField.class);
            registerChild(CHILD_ADDREMOVE, CCAddRemove.class);

            // Hidden fields
            registerChild(CHILD_HIDDEN_CONFIRMATION_MESSAGE, CCHiddenField.class);

            // HRefs
            registerChild(CHILD_CONFIRMED_HREF, CCHref.class);

            // Bread Crumb
            registerChild(CHILD_BREADCRUMB, CCBreadCrumbs.class);
            registerChild(CHILD_CALLER_HREF, CCHref.class);

            // Page title
            getPageTitleModel().registerChildren(this);

            _registeredChildren = true;
        } else {
            // Only the children needed to go back to the parent page
            if (getPageSessionAttribute(SERVER_GROUP_NAME) != null) {
                super.registerChildren();

                // HRefs
                registerChild(CHILD_CONFIRMED_HREF, CCHref.class);

                // Just to have the breadCrumbs hrefs working
                registerChild(CHILD_BREADCRUMB, CCBreadCrumbs.class);
                // Registered so a click on the breadcrumb can still be dispatched when the group
                // is gone.
                registerChild(CHILD_CALLER_HREF, CCHref.class);

                // Page title
                getPageTitleModel().registerChildren(this);
            }
        }

    }

    @Override
    protected View createChild(String name) {
        View child = null;

        if(name.equals("PageTitle")) {
            child = new CCPageTitle(this, getPageTitleModel(), name);
            if (getServerGroup() != null) {
                String arg[] = {getServerGroup().getName()};
                String title = getI18n().getMessage(getSection() + ".pagetitle", arg);
                getPageTitleModel().setPageTitleText(title);
            }
        } else if(name.equals(CHILD_LABEL_GENERAL) ||
                  name.equals(CHILD_LABEL_NAME) ||
                  name.equals(CHILD_LABEL_DESCRIPTION) ||
                  name.equals(CHILD_LABEL_SERVERS)) {
            child = new CCLabel(this, name, null);
        } else if(name.equals(CHILD_TEXT_NAME)) {
            Object value = null;
            if (getServerGroup() != null) {
                value = getServerGroup().getName();
            }
            child = new CCTextField(this, name, value);
        } else if(name.equals(CHILD_TEXT_DESCRIPTION)) {
            Object value = null;
            if (getServerGroup() != null) {
                value = getServerGroup().getDescription();
            }
            child = new CCTextField(this, name, value);
        } else if (name.equals(CHILD_ADDREMOVE)) {
            // Sort on add keeps the selected list ordered as servers are moved in.
            child = new CCAddRemove(this, getAddRemoveModel(), name);
            ((CCAddRemove) child).setSortOnAdd(true);
        } else if(name.equals(CHILD_HIDDEN_CONFIRMATION_MESSAGE)) {
            child = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_CONFIRMED_HREF) ||
                   name.equals(CHILD_CALLER_HREF)) {
            child = new CCHref(this, name, null);
        } else if (name.equals(CHILD_BREADCRUMB)) {
            child = new CCBreadCrumbs(this, getBreadCrumbsModel(), name);
        } else if (getPageTitleModel().isChildSupported(name)) {
            child = getPageTitleModel().createChild(this, name);
        } else {
            child = super.createChild(name);
        }

        return child;
    }

    private CCPageTitleModel getPageTitleModel() {
        if(_pageTitleModel == null) {
            _pageTitleModel = 
                new CCPageTitleModel(
                    RequestManager.getRequestContext().getServletContext(),
                    TITLE_MODEL_XML);
        }
        return _pageTitleModel;
    }

    protected ServerGroupCacheEntry getServerGroup() {

        if (_serverGroup == null) {
            // Look for the group
            String serverGroupName = (String)
                getPageSessionAttribute(SERVER_GROUP_NAME);

            // Expects the topology cache in the session; without it this throws
            // NullPointerException.
            TopologyCache cache = (TopologyCache) getSession().getAttribute("Topology Cache");
            _serverGroup = ViewBeanUtils.getServerGroupByName(serverGroupName, 
                cache.getAllServerGroups());
        }
        return _serverGroup;
    }

    private CCAddRemoveModel getAddRemoveModel() {
        ServerGroupCacheEntry sg = getServerGroup();
        return getAddRemoveModel(this, getSection(), getRequestContext(), sg);
    }

    private boolean userProvidedName() {

        CCTextField nameText = (CCTextField) getChild(CHILD_TEXT_NAME);
	String value = (String) nameText.getValue();
	// Null or whitespace-only input counts as no name.
	boolean userProvidedName = (value != null);
	if (value != null) {
	    userProvidedName = (value.trim().length() > 0);
	}
        return userProvidedName;
    }

    private boolean nameAlreadyExists() {
        boolean nameAlreadyExists = false;
        CCTextField nameText = (CCTextField) getChild(CHILD_TEXT_NAME);
	String value = (String) nameText.getValue();

	// The current name itself never counts as taken. This check is case-sensitive, while
	// updateServer's nameChanged check is not.
	if (value != null && 
            !value.equals(getServerGroup().getName())) {
            // The name is different from the current name
            TopologyCache cache = (TopologyCache) getSession().getAttribute("Topology Cache");
            nameAlreadyExists =
                (ViewBeanUtils.getServerGroupByName(value, cache.getAllServerGroups()) != null);
        }
        return nameAlreadyExists;
    }

    private boolean groupIsEmpty() {
        CCAddRemove addRemove = (CCAddRemove) getChild(CHILD_ADDREMOVE);
        CCAddRemoveModel addRemoveModel = getAddRemoveModel();

        OptionList selectedOptions =
            addRemoveModel.getSelectedOptionList(addRemove);

        boolean isEmpty;
        if (selectedOptions != null) {
            isEmpty = (selectedOptions.size() == 0);
        } else {
            isEmpty = true;
        }

        return isEmpty;
    }

    private void updateServer()
        throws NamingException, ADSContextException {
        // Update server group
	String name = getDisplayFieldStringValue(CHILD_TEXT_NAME);
	String description = getDisplayFieldStringValue(CHILD_TEXT_DESCRIPTION);

	Set memberIds = ViewBeanUtils.getCCAddRemoveSelectedValue(getClass(), 
            CHILD_ADDREMOVE, getRequestContext());

        // Loads and caches the group before the fields are compared with it.
        getServerGroup();

        // Prepare Properties
        Properties properties = new Properties();
	properties.put("servergroup-name", name);
	properties.put("servergroup-description", description);
	properties.put("servergroup-member", memberIds);

        ADSContext ctx = ViewBeanUtils.getADSContext(getSession());

        // Determine what to do
        boolean nameChanged = 
            !name.equalsIgnoreCase(getServerGroup().getName());

        boolean nameExists = nameAlreadyExists();

        // A new free name registers a new group. An unchanged or existing name updates by name.
        // After a rename the old entry is then removed, so with an existing name the two groups
        // merge into one.
        if (nameChanged && !nameExists) {
            // Register the group under its new name
            ctx.registerServerGroup(properties);
        } else {
            ctx.updateServerGroup(properties);
        }

        // If the name has changed, unregister the old server group
        if (nameChanged) {
            Properties oldProperties = new Properties();
            oldProperties.put("servergroup-name", getServerGroup().getName());
            oldProperties.put("servergroup-description", getServerGroup().getDescription());

            // Removes the old group by its old name and description, after the new one is saved.
            ctx.unregisterServerGroup(oldProperties);
        }
    }

    private void forwardToServerGroups(RequestContext context) {
        // A special forwardTo method to return to the caller page
        ViewBean targetView = getViewBean(getParentViewBeanClass());
        targetView.forwardTo(context);
    }

    public static CCAddRemoveModel getAddRemoveModel(ViewBean view, 
        String section, 
        RequestContext rc,
        ServerGroupCacheEntry sg) {
        ModelManager modelManager = view.getRequestContext().getModelManager(); 
        CCAddRemoveModel model;

        // Get the model name (if any)
        String modelName = 
            (String) view.getPageSessionAttribute(PROPERTY_ADD_REMOVE_MODEL_NAME);

        // The model name lives in the page session, so on a postback the model holds the user's
        // selections instead of being rebuilt from the cache.
        if (modelName == null) {
            // There is no model, so create one

            // Generate the model name and stash it
            modelName = PROPERTY_ADD_REMOVE_MODEL_NAME +
                HtmlUtil.getUniqueValue();

            // Remember it so we can get it later when needed
            view.setPageSessionAttribute(PROPERTY_ADD_REMOVE_MODEL_NAME, modelName);

            // Get the model
            model = 
                (CCAddRemoveModel) modelManager.getModel(
                    CCAddRemoveModel.class, modelName);

            model.setAvailableLabel(section + ".available.label");
            model.setSelectedLabel(section + ".selected.label");
            model.setShowMoveUpDownButtons("false");
        
            Set servers = ViewBeanUtils.getTopologyCache(view.getSession()).getAllServers();

            OptionList availableOptionList = 
                ViewBeanUtils.createServersOptionList(rc, servers, false, true);

            if (sg != null) {
                OptionList selectedOptionList = 
                    ViewBeanUtils.createServersOptionList(rc, sg.getMembers(), false, true);

                // Process filtering algorithm first, before the selected set changes
                availableOptionList = 
                    ViewBeanUtils.filterOptionList(availableOptionList, selectedOptionList);

                // Set the default selection
                model.setSelectedOptionList(selectedOptionList);
            }

            // Set the available options
            model.setAvailableOptionList(availableOptionList);
        } else {
            // Reuse model
            model = 
                (CCAddRemoveModel) modelManager.getModel(
                    CCAddRemoveModel.class, modelName);

            // This is to remove the Move Up/Down buttons
            model.setShowMoveUpDownButtons("false");
        }

        return model;
    }

    @Override
    protected String getErrorMessage() {
        return _errorMessage;
    }
}
