/*
 * A pagelet container view for threshold preferences, rendered through the JSP at PAGELET_URL. It
 * registers its own fields plus every child of a page title model, and createChild builds each
 * named child when it is first needed. The page title model and the localization helper are both
 * created lazily on first use and kept for the life of the view. The error message text and the
 * text field's qualified name are exposed as static text children.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.view.ContainerViewBase;
import com.meltatra.jato.view.View;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.common.CCPagelet;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCImageField;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

public class ThresoldPreferencesView extends ContainerViewBase 
    implements CCPagelet {

    public ThresoldPreferencesView(View container, String name) {
	super(container, name);
	registerChildren();
    }


    protected void registerChildren() {
	registerChild(CHILD_FORM, CCForm.class);
	registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
	registerChild(CHILD_THRESOLD_TEXT,
		      CCStaticTextField.class);
	registerChild(CHILD_THRESOLD_TEXTFIELD,
		      CCTextField.class);
	registerChild(CHILD_THRESOLD_TEXT2,
		      CCStaticTextField.class);
	registerChild(CHILD_THRESOLD_TEXT3,
		      CCStaticTextField.class);
	registerChild(CHILD_IMAGE, CCImageField.class);
	registerChild(CHILD_PARENT_FORM,
		      CCStaticTextField.class);
	registerChild(CHILD_PARENT_LINK,
		      CCStaticTextField.class);
	registerChild(CHILD_ERRORMESSAGE,
		      CCStaticTextField.class);
	registerChild(CHILD_TEXTFIELD_NAME,
		      CCStaticTextField.class);
	// Placed after the local registrations so that the page title model adds its own children,
	// such as the buttons named in its XML, to this view.
	getPageTitleModel().registerChildren(this);
    }

    
    /**
     * Branch order matters: the form, the three threshold texts and the page title are matched
     * before the page title model is asked. Any name that model supports is created by it before
     * the remaining local names are checked.
     */
    protected View createChild(String name) {
	View child;

	if (name.equals(CHILD_FORM)) {
	    CCForm f = new CCForm(this, name);
	    child = f;
	} else if (name.equals(CHILD_THRESOLD_TEXT) ||
		   name.equals(CHILD_THRESOLD_TEXT2) ||
		   name.equals(CHILD_THRESOLD_TEXT3)) {
	    child = new CCStaticTextField(this, name, null);
	} else if (name.equals(CHILD_PAGE_TITLE)) {
	    child = new CCPageTitle(this, 
				    getPageTitleModel(),
				    name);
	} else if (getPageTitleModel().isChildSupported(name)) {
	    child = getPageTitleModel().createChild(this, name);
	} else if (name.equals(CHILD_THRESOLD_TEXTFIELD)) {
	    // The text field's initial value is the string "4".
	    CCTextField textfield = new CCTextField(this, name,
						    String.valueOf(4));
	    child = textfield;
	} else if (name.equals(CHILD_IMAGE)) {
	    child = new CCImageField(this, name, null);
	} else if (name.equals(CHILD_PARENT_FORM) ||
		   name.equals(CHILD_PARENT_LINK)) {
	    child = new CCStaticTextField(this, name, null);
	} else if (name.equals(CHILD_ERRORMESSAGE)) {
	    String errorMessage = getI18n()
		.getMessage("thresoldpreferences.errormessage");
	    child = new CCStaticTextField(this, name, errorMessage);
	} else if (name.equals(CHILD_TEXTFIELD_NAME)) {
	    // getChild makes sure the threshold text field exists, and its qualified name becomes this
	    // field's value.
	    child = new CCStaticTextField(this, name,
					  getChild(CHILD_THRESOLD_TEXTFIELD)
					  .getQualifiedName());
	} else {
	    // Names that are neither registered here nor supported by the page title model end up in
	    // this exception.
	    throw new IllegalArgumentException("Invalid child name [" + 
					       name + "]");
	}

	return child;
    }


    /**
     * The model is built once per view from TITLE_MODEL_XML using the current request's servlet
     * context. The submit and cancel buttons receive message keys rather than literal labels.
     */
    private CCPageTitleModel getPageTitleModel() {
	if (_pageTitleModel == null) {
	    _pageTitleModel = new 
		CCPageTitleModel(RequestManager.getRequestContext()
				 .getServletContext(), 
				 TITLE_MODEL_XML);
	    _pageTitleModel.setValue(CHILD_SUBMIT_BUTTON, 
				     "general.okbutton.label");
	    _pageTitleModel.setValue(CHILD_CANCEL_BUTTON, 
				     "general.cancelbutton.label");
	}

	return _pageTitleModel;
    }
    
    
    /**
     * Implements CCPagelet by returning the JSP that renders this view.
     */
    public String getPageletUrl() {
	return PAGELET_URL;
    }


    /**
     * Fetched from the current request context on first call, then cached.
     */
    protected CCI18N getI18n() {
	if (_i18n == null) {
	    _i18n = ViewBeanUtils.get18N(RequestManager
					 .getRequestContext());
	}

	return _i18n;
    }


    private CCPageTitleModel _pageTitleModel = null;
    private CCI18N _i18n;

    private static final String CHILD_PAGE_TITLE = "PageTitle";
    private static final String CHILD_FORM = "Form";
    private static final String CHILD_CANCEL_BUTTON = "CancelButton";
    static final String CHILD_THRESOLD_TEXT = "ThresoldText";
    static final String CHILD_THRESOLD_TEXT2 = "ThresoldText2";
    static final String CHILD_THRESOLD_TEXT3 = "ThresoldText3";
    protected static final String CHILD_THRESOLD_TEXTFIELD =
	"ThresoldTextfield";
    private static final String CHILD_ALERT = "Alert";
    private static final String CHILD_IMAGE = "Image";
    private static final String CHILD_SUBMIT_BUTTON = "SubmitButton";
    private static final String CHILD_TEXTFIELD_NAME = "TextFieldName";
    protected static final String CHILD_ERRORMESSAGE = "ErrorMessage";
    protected static final String CHILD_PARENT_FORM = "ParentForm";
    protected static final String CHILD_PARENT_LINK = "ParentLink";

    /**
     * Both paths are computed once, when the class loads, from ViewBeanUtils base directories.
     */
    private static final String TITLE_MODEL_XML =
	ViewBeanUtils.getXMLPath() + "/thresoldpreferencestitle.xml";
    private static final String PAGELET_URL =
	ViewBeanUtils.getJSPPath() + "/ThresoldPreferences.jsp";
}
