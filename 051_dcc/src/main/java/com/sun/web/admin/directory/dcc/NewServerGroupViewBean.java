/*
 * Drives the dialog that registers a new server group through the administration directory. On OK,
 * the handler checks that a non-blank name was typed and that no group of that name exists in the
 * session's topology cache. It then builds properties from the name, description and selected
 * members and registers them through an ADSContext. The outcome is left in two fields, which
 * beginDisplay copies into hidden fields of the redisplayed page.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSContextException;
import com.sun.directory.dcc.core.ADSCacheException;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.addremove.CCAddRemove;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.Properties;
import java.util.Set;

import javax.naming.NamingException;
import javax.servlet.ServletException;

public class NewServerGroupViewBean extends ViewBeanBase implements IViewBeanConstants {
	/**
	 * _errorMessage and _isOperationComplete are set by handleOKButtonRequest and read by
	 * beginDisplay on the same instance.
	 */
	private String _errorMessage;
	private boolean _isOperationComplete = false; 
    private static final String CHILD_FORM             = "Form";
    private static final String CHILD_MASTHEAD         = "Masthead";
    private static final String CHILD_PAGE_TITLE       = "PageTitle";
    private static final String CHILD_PAGE_TEXT        = "PageText";
    private static final String CHILD_LABEL_NAME       = "LabelName";
    private static final String CHILD_LABEL_DESCRIPTION= "LabelDescription";
	private static final String CHILD_LABEL_SERVERS   = "LabelServers";
    private static final String CHILD_TEXT_NAME        = "TextName";
    private static final String CHILD_TEXT_DESCRIPTION = "TextDescription";
	private static final String CHILD_ADDREMOVE = "AddRemove";
    private static final String CHILD_OK_BUTTON        = "OKButton";
    private static final String CHILD_CANCEL_BUTTON    = "CancelButton";
    private static final String CHILD_HIDDEN_OPERATION_COMPLETED = "OperationCompleted";
    private static final String CHILD_HIDDEN_ERROR_MESSAGE      = "ErrorMessage";
	private static final String CHILD_HIDDEN_CLOSE_LISTENERS = "CloseListeners";
	private static final String PROPERTY_ADD_REMOVE_MODEL_NAME = "AddRemoveModelName";
	private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() + "/NewServerGroup.jsp";
	private static final String SECTION = "newservergroup";

    /**
     * Takes its page name from the class through ViewBeanUtils and registers every child before
     * any can be created.
     */
    public NewServerGroupViewBean() {
        super("");
        setName(ViewBeanUtils.getPageName(getClass()));
        registerChildren();
    } 
    
    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }
    
    protected String getSection() {
        return SECTION;
    }
    
    public void handleCancelButtonRequest(RequestInvocationEvent event)
    throws ServletException, IOException {
        ViewBeanUtils.debug(
		    "NewServerGroupViewBean.handleCancelButtonRequest()");
    }

    /**
     * Label error flags are cleared first so that they do not carry over from earlier submissions.
     * Because of the else-if, the existence check runs only for a non-blank name.
     */
    public void handleOKButtonRequest(RequestInvocationEvent event)
    throws ServletException, IOException {
		ViewBeanUtils.debug("NewServerGroupViewBean.handleOKButtonRequest()");
		CCI18N i18n = ViewBeanUtils.get18N(event.getRequestContext());
		_errorMessage = null;
		ViewBeanUtils.setShowLabelError(this, CHILD_LABEL_NAME, false);
		ViewBeanUtils.setShowLabelError(this, CHILD_LABEL_SERVERS, false);
		if (!userProvidedName()) {
			_errorMessage = i18n.getMessage(getSection() + ".nonameprovidederror");
			ViewBeanUtils.setShowLabelError(this, CHILD_LABEL_NAME, true);
		} else if (nameAlreadyExists()) {
			_errorMessage = i18n.getMessage(getSection() + ".namealreadyexistserror");
			ViewBeanUtils.setShowLabelError(this, CHILD_LABEL_NAME, true);
		} 
		// Completion is marked and the session refreshed only after registerServerGroup returns.
		// An ADS communication failure and a rejected creation each map to their own message.
		if (_errorMessage == null) {
			try {
				createServerGroup(i18n);
				_isOperationComplete = true;
				ViewBeanUtils.doRefresh(getSession());
			} catch (NamingException e) {
				CCDebug.trace1("Error communicating with ADS", e);
				_errorMessage = i18n.getMessage("newservergroup.adserror");
			} catch (ADSContextException e) {
				CCDebug.trace1("Error creating server group", e);
				_errorMessage = i18n.getMessage("newservergroup.creationerror");
			} catch (ADSCacheException e) {
				CCDebug.trace1("Error updating topology cache", e);
			}
		}
		// Forwards to this same page in every case, so one view shows either the error or the
		// completion flag.
		forwardTo(event.getRequestContext());
    }
	
	public void beginDisplay(DisplayEvent event)
		throws ModelControlException {
		ViewBeanUtils.debug("NewServerGroupViewBean.beginDisplay");
		CCHiddenField operationCompleted = (CCHiddenField)getChild
			(CHILD_HIDDEN_OPERATION_COMPLETED);
		// The hidden fields receive true or false, and an empty string rather than null when there
		// is no error.
		operationCompleted.setValue((_isOperationComplete) ? "true" : "false");
		CCHiddenField errorMessage = (CCHiddenField)getChild
			(CHILD_HIDDEN_ERROR_MESSAGE);
		errorMessage.setValue((_errorMessage == null) ? "" : _errorMessage);
		super.beginDisplay(event);
	}
	
    protected void registerChildren() {
        registerChild(CHILD_FORM,        CCForm.class);
		registerChild(CHILD_MASTHEAD,    CCSecondaryMasthead.class);
		registerChild(CHILD_PAGE_TITLE,  CCPageTitle.class);
       	registerChild(CHILD_PAGE_TEXT,   CCStaticTextField.class);
       	registerChild(CHILD_LABEL_NAME,  CCLabel.class);
       	registerChild(CHILD_LABEL_DESCRIPTION, CCLabel.class);
		registerChild(CHILD_LABEL_SERVERS, CCLabel.class);
		registerChild(CHILD_TEXT_NAME,   CCTextField.class);
       	registerChild(CHILD_TEXT_DESCRIPTION, CCTextField.class);
       	registerChild(CHILD_ADDREMOVE,   CCAddRemove.class);
		registerChild(CHILD_OK_BUTTON,   CCButton.class);
		registerChild(CHILD_CANCEL_BUTTON,        CCButton.class);
       	registerChild(CHILD_HIDDEN_OPERATION_COMPLETED, CCHiddenField.class);
		registerChild(CHILD_HIDDEN_ERROR_MESSAGE, CCHiddenField.class);
		registerChild(CHILD_HIDDEN_CLOSE_LISTENERS, CCHiddenField.class);
    }
    
    /**
     * The masthead branch returns at once, and every other branch falls through to the single
     * return. A name unknown both here and to ViewBeanUtils.createChild raises
     * IllegalArgumentException.
     */
    protected View createChild(String name) {
		View child = null;
		if (name.equals(CHILD_MASTHEAD)) {
			child = new CCSecondaryMasthead(this, name);
			return child;
		} else if (name.equals(CHILD_FORM)) {
            child = new CCForm(this, name);
		} else if (name.equals(CHILD_PAGE_TITLE)) {
			CCPageTitleModel pageTitleModel = new CCPageTitleModel();
			pageTitleModel.setShowPageTitleSeparator(false);
            child = new CCPageTitle(this, pageTitleModel, name);
		} else if (name.equals(CHILD_PAGE_TEXT)) {
			child = new CCStaticTextField(this, name, null);
		} else if (name.equals(CHILD_LABEL_NAME) || name.equals(CHILD_LABEL_DESCRIPTION) ||
				   name.equals(CHILD_LABEL_SERVERS)) {
			child = new CCLabel(this, name, null);
		} else if (name.equals(CHILD_TEXT_NAME) || name.equals(CHILD_TEXT_DESCRIPTION)) {
			child = new CCTextField(this, name, null);
		} else if (name.equals(CHILD_ADDREMOVE)) {
			// The add/remove list is backed by the section's add/remove model
			child = new CCAddRemove(this, getAddRemoveModel(), name);
			((CCAddRemove)child).setSortOnAdd(true);
		} else if (name.equals(CHILD_OK_BUTTON) || name.equals(CHILD_CANCEL_BUTTON)) {
			child = new CCButton(this, name, null);
		} else if (name.equals(CHILD_HIDDEN_OPERATION_COMPLETED) || name.equals(CHILD_HIDDEN_ERROR_MESSAGE)) {
			child = new CCHiddenField(this, name, null);
		} else if (name.equals(CHILD_HIDDEN_CLOSE_LISTENERS)) {
			// The close-listeners field starts with the value from getCloseListenersValue, which a
			// subclass can override.
			child = new CCHiddenField(this, name, getCloseListenersValue());
		} else {
            child = ViewBeanUtils.createChild(this, name);
			if (child == null) {
	            throw new IllegalArgumentException("Illegal child name '" + 
				       name + "'");
			}
        }
		return child;      
    }

	/**
	 * Expects the cache under the session attribute Topology Cache. nameAlreadyExists uses the
	 * result without a null check.
	 */
	protected TopologyCache getTopologyCache() {
	    return (TopologyCache)getSession().getAttribute("Topology Cache");
	}
	
	/**
	 * A null value, or one holding only whitespace, counts as no name; for example, "  " gives
	 * false.
	 */
	private boolean userProvidedName() {
	    CCTextField nameText = (CCTextField)getChild(CHILD_TEXT_NAME);
	    String value = (String)nameText.getValue();
		boolean userProvidedName = (value != null);
		if (value != null) {
			userProvidedName = value.trim().length() > 0;
		}
		return userProvidedName;
	}

	/**
	 * Passes the untrimmed text to the lookup. A null value counts as not existing.
	 */
	private boolean nameAlreadyExists() {
		boolean nameAlreadyExists = false;
	    CCTextField nameText = (CCTextField)getChild(CHILD_TEXT_NAME);
	    String value = (String)nameText.getValue();
		if (value != null) {
		    nameAlreadyExists = nameAlreadyExists(value);
		}
		return nameAlreadyExists;
	}
	
	/**
	 * Matching follows ViewBeanUtils.getServerGroupByName across every group in the topology
	 * cache.
	 */
	protected boolean nameAlreadyExists(String name) {
		TopologyCache cache = getTopologyCache();
		Set serverGroups = cache.getAllServerGroups();
	    return ViewBeanUtils.getServerGroupByName(name, serverGroups) != null;
	}

	/**
	 * True when the add/remove model reports no selected options for this widget.
	 */
	private boolean groupIsEmpty() {
		CCAddRemove addRemove = (CCAddRemove)getChild(CHILD_ADDREMOVE);
	    CCAddRemoveModel addRemoveModel = getAddRemoveModel();
        OptionList selectedOptions = addRemoveModel.getSelectedOptionList(addRemove);
		return selectedOptions.size() == 0;
	}
    
	/**
	 * Reuses the model-building code of EditServerGroupViewBean, keyed by this dialog's section.
	 */
	private CCAddRemoveModel getAddRemoveModel() {
	    return EditServerGroupViewBean.getAddRemoveModel(this, getSection(), 
		    getRequestContext(), null);
	}
	
	protected String getCloseListenersValue() {
		return "Form-ServerGroups.SimpleReloadHref";
	}
	
	/**
	 * The name and description are always put. The member set is added only when at least one
	 * member is selected, so a group with no members is registered without a member property.
	 * NamingException and ADSContextException pass to the caller, which maps them to messages.
	 */
	private void createServerGroup(CCI18N i18n) throws NamingException, ADSContextException {
		Properties properties = new Properties();
		String name = getDisplayFieldStringValue(CHILD_TEXT_NAME);
		properties.put("servergroup-name", name);		
		String description = getDisplayFieldStringValue(CHILD_TEXT_DESCRIPTION);
		properties.put("servergroup-description", description);
		Set membersIds = ViewBeanUtils.getCCAddRemoveSelectedValue(
			getClass(), CHILD_ADDREMOVE, getRequestContext());
		if (membersIds != null && membersIds.size() > 0) {
			properties.put("servergroup-member", membersIds);
		}
		ADSContext ctx = ViewBeanUtils.getADSContext(getSession());
		ctx.registerServerGroup(properties);
    }

	private CCI18N getI18N() {
		return ViewBeanUtils.get18N(getRequestContext());
	}	
}
