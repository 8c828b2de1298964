package com.sun.web.search.taglibs.form;

import com.sun.web.search.taglibs.FormTag;
import com.sun.web.search.taglibs.util.LocalStrings;
import com.sun.web.search.taglibs.util.TagSupportExBean;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Base class for form elements. It decides where an element's value comes from (request, recordset
 * or bean), with settings inherited from an enclosing FormTag.
 */
public abstract class TagSupportExForm extends TagSupportExBean {
    // this object is the a reference to the FormTag in case if we want to
    // get values from the parent tag.
    protected FormTag form;

    protected boolean hasForm; // if tag has a form found

    // id of the enclosing form
    protected String formId;

    /*
     * element name of the tag. === for jsp, name also points to the var
     * represent the element
     */
    protected String name;

    // value of the tag
    // In Selection and Checkbox, value must be String[]
    protected Object value;

    // default value of the tag
    protected String defValue;

    // css class of the tag
    protected String cssClass = null;

    // multi-value tag support
    protected boolean multiValue = false;

    // Start of properties of the tag based on Elements and Forms

    // the source of the tag
    protected String source;
    protected String sourceId;
    protected String sourceScope;

    // the source of the tag on a form action page
    protected String sourceOnAction;
    protected String sourceOnActionId;
    protected String sourceOnActionScope;

    // scope for the source of tag
    protected int nSourceScope = PageContext.PAGE_SCOPE;
    protected int nSourceOnActionScope = PageContext.PAGE_SCOPE;

    public static final String SOURCE_REQUEST = "request";
    public static final String SOURCE_RS = "recordset";
    public static final String SOURCE_BEAN = "bean";
    protected boolean bisFormAction = false;

    static LocalStrings ls = LocalStrings.getSearchLogger();

    // End of properties of the tag based on Elements and Forms

    /*
     * find the form tag, if the tag is under the form
     */
    protected boolean findFormTag(Tag tag) {
	// it has been checked.
	if (hasForm)
	    return hasForm;

	// Finds the nearest enclosing FormTag. A successful lookup is cached in hasForm until
	// clearProperties, while a failed one is retried on each call.
	form = (FormTag) findAncestorWithClass(tag, FormTag.class);
	if (form != null)
	    hasForm = true;
	else
	    hasForm = false;
	return hasForm;
    }

    /*
     * get the source settings from the enclosing form tag. Settings made on
     * the element itself take priority; the form's settings are only used
     * where the element left them unset. source and sourceScope are only
     * taken from the form when a sourceId is known.
     */
    protected void getFormSource() throws JspException {
	if (findFormTag(this)) {
	    // Inside a form, the element's formId is always replaced by the form's name.
	    formId = form.getName();
	    // Priority: element.sourceId > form.sourceId
	    if (null == sourceId) {
		sourceId = form.getSourceId();
	    }
	    if (sourceId != null) {
		// element.source > form.source
		if (null == source) {
		    source = form.getSource();
		}

		// scope priority: element.sourceScope > form.sourceScope
		if (null == sourceScope) {
		    sourceScope = form.getSourceScope();
		}
	    }

	    // Priority: element.sourceOnActionId > form.sourceOnActionId
	    if (null == sourceOnActionId) {
		sourceOnActionId = form.getSourceOnActionId();
	    }
	    // Priority: element.sourceOnAction > form.sourceOnAction
	    if (null == sourceOnAction) {
		sourceOnAction = form.getSourceOnAction();
	    }

	    // scope priority: element.sourceOnActionScope > form.sourceOnActionScope
	    if (null == sourceOnActionScope) {
		sourceOnActionScope = form.getSourceOnActionScope();
	    }

	    // Scope names are only turned into PageContext constants inside a form. Outside one, both
	    // scopes stay PAGE_SCOPE.
	    nSourceScope = translateScope(sourceScope);
	    nSourceOnActionScope = translateScope(sourceOnActionScope);

	    // Priority: element.cssClass > form.cssClass
	    if (null == cssClass) {
		cssClass = form.getCssClass();
	    }

	}
    }

    /**
     * get values of the element from where it get from
     */
    protected void getValueBySource(String defaultBeanID,
	    String defaultRequestParamName) throws JspException {
	// Both sources run in order. When sourceOnAction is set, its result overwrites what source
	// produced. An unknown source name sets value to null.
	if (null != source) {
	    if (source.equalsIgnoreCase(SOURCE_REQUEST)) {
		getFromRequest(defaultRequestParamName);
	    } else if (source.equalsIgnoreCase(SOURCE_RS)) {
		getRS();
	    } else if (source.equalsIgnoreCase(SOURCE_BEAN)) {
		// Bean values are cast to String, so a bean source gives a single value even for
		// multi-value elements.
		value = (String) getBeanValue(sourceScope, defaultBeanID,
			defaultRequestParamName);
	    } else
		value = null;
	}

	if (null != sourceOnAction) {
	    if (sourceOnAction.equalsIgnoreCase(SOURCE_REQUEST)) {
		getFromRequest(defaultRequestParamName);
	    } else if (sourceOnAction.equalsIgnoreCase(SOURCE_RS)) {
		getRS();
	    } else if (sourceOnAction.equalsIgnoreCase(SOURCE_BEAN)) {
		value = (String) getBeanValue(sourceOnActionScope,
			defaultBeanID, defaultRequestParamName);
	    } else
		value = null;
	}
    }

    /**
     * get values from request. On a form action page the submitted form
     * values are used; otherwise the request parameter named by property
     * "name" is used.
     */
    protected void getFromRequest(String defaultRequestParamName)
	    throws JspException {
	// When the submitted form values hold this element, request parameters are not consulted.
	if (!getFormAction(defaultRequestParamName)) {
	    HttpServletRequest request = (HttpServletRequest) pageContext
		    .getRequest();
	    // Multi-value elements get a String[] (or null), and others a single String.
	    if (multiValue)
		value = request.getParameterValues(name);
	    else
		value = request.getParameter(name);
	}
    }

    /*
     * get values from ResultSet. the RS must have a name pointed to "formid+rs"
     */
    protected void getRS() throws JspException {
	ResultSet rs;
	try {
	    // Reads the column named by name from the current row of the page attribute formId + "rs".
	    // For example, form "f" uses "frs".
	    rs = (ResultSet) pageContext.getAttribute(formId + "rs");
	    value = rs.getString(name);
	} catch (SQLException e) {
	    throw new JspTagException(e.getMessage());
	}
    }

    /*
     * check if a form was submitted before with this page attribute if set to
     * true, it means the form values should be retrieved through its scope.
     * return false if a) if no page attribute eixts b)the attribute exists but
     * set to false
     */
    protected boolean isFormSubmitted() {
	// Returns false when no attribute named formId exists in the on-action scope.
	if (null == pageContext.getAttribute(formId, nSourceOnActionScope))
	    return false;

	return ((Boolean) pageContext.findAttribute(formId)).booleanValue();
    }

    /**
     * check if it's a form action page.
     *
     * @return true if there is a <ID> _success and value is true
     */
    protected boolean isFormAction() throws JspException {
	// The flag is only updated when "success_<formId>" exists in the on-action scope. Otherwise
	// the value from an earlier call is returned.
	if (null != pageContext.getAttribute(
		"com.sun.web.search.taglibs.success_" + formId,
		nSourceOnActionScope))
	    bisFormAction = ((Boolean) pageContext
		    .findAttribute("com.sun.web.search.taglibs.success_"
			    + formId)).booleanValue();
	return bisFormAction;
    }

    /**
     * if it's a form field (valid variables stored), try a form target get it
     * from formValues.
     * <p/>
     * @return true if it has set the value.(updated)
     *         throw exception of any of required items is not found
     */
    protected boolean getFormAction(String defaultName) throws JspException {
	if (isFormAction()) {
	    // The submitted values are stored as "elems_<formId>" in the on-action scope, keyed by
	    // element name.
	    HashMap elems = (HashMap) pageContext.getAttribute(
		    "com.sun.web.search.taglibs.elems_" + formId,
		    nSourceOnActionScope);
	    if (null != elems) {
		try {
		    value = elems.get(name);
		    // Returning false lets getFromRequest fall back to the request parameter.
		    if (value == null) {
			// return false so it tries other means to acquire
			// rather than display a resource string error.
			return false;
		    }
		} catch (NullPointerException e) {
		    throw new JspTagException(ls.getStr(
			    "search.taglibs.form.elem_not_found"));
		}

		return true;
	    }
	}

	return false;
    }

    /**
     * cssClass, multiValue and the numeric scopes are not reset here. Subclasses call this from
     * doEndTag.
     */
    protected void clearProperties() {
	form = null;
	hasForm = false;
	formId = null;

	name = null;
	value = null;
	defValue = null;

	source = null;
	sourceId = null;
	sourceScope = null;

	sourceOnAction = null;
	sourceOnActionId = null;
	sourceOnActionScope = null;
    }

    protected void clearServiceState() {
    }

    public String getFormId() {
	return formId;
    }

    public void setFormId(String formId) {
	this.formId = formId;
    }

    public String getName() {
	return name;
    }

    public void setMultivalue(boolean bmv) {
	multiValue = bmv;
    }

    public void setName(String name) {
	this.name = name;
    }

    public void setValue(Object value) {
	this.value = value;
    }

    public void setDefault(String defaultValue) {
	this.defValue = defaultValue;
    }

    public String getSourceId() {
	return sourceId;
    }

    public void setSourceId(String sourceId) {
	this.sourceId = sourceId;
    }

    public String getSource() {
	return source;
    }

    public void setSource(String source) {
	this.source = source;
    }

    public String getSourceOnAction() {
	return sourceOnAction;
    }

    public void setSourceOnAction(String sourceOnAction) {
	this.sourceOnAction = sourceOnAction;
    }

    public void setSourceOnActionId(String sourceOnActionId) {
	this.sourceOnActionId = sourceOnActionId;
    }

    public String getSourceOnActionId() {
	return sourceOnActionId;
    }

    public void setCssClass(String cssClass) {
	this.cssClass = cssClass;
    }
}
