/*
 * Renders a progress page for a long-running operation whose state lives in a ProgressModel kept
 * in the HTTP session, under a session attribute name that is itself stored as a page-session
 * attribute. beginDisplay locks the model and copies its values into the progress bar, text
 * fields, checkbox, alert and hidden flags. The close and refresh handlers store the checkbox
 * state or drop the model from the session, then forward back to this same page. createChild
 * builds every name declared in registerChildren and pulls the masthead image and page title from
 * the model. The model is fetched lazily and cached per bean instance.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.taglib.header.CCHtmlHeaderTag;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletException;

public class ProgressViewBean
    extends ViewBeanBase
{
    /**
     * Cached model, filled lazily by getProgressModel; it stays null while the session has no
     * attribute under the stored name.
     */
    private ProgressModel _progressModel;
    /**
     * Set only by the close handler, so the display that follows in the same request skips all
     * model rendering and sets just the CloseWindow hidden field.
     */
    private boolean _closeWindow;
    /**
     * One shared alert instance, so the values beginDisplay sets on it are the ones rendered by
     * the child that createChild returns.
     */
    private CCAlertInline _alert;

    private static final String CHILD_FORM = "Form";
    private static final String CHILD_MASTHEAD = "Masthead";
    private static final String CHILD_ALERT = "Alert";
    protected static final String CHILD_PAGE_TITLE = "PageTitle";
    private static final String CHILD_PAGE_TEXT = "PageText";
    private static final String CHILD_PAGE_TEXT_CONTAINS_TEXT =
	"PageTextContainsText";
    private static final String CHILD_PROGRESS_BAR = "ProgressBar";
    private static final String CHILD_PROGRESS_BAR_TEXT = "ProgressBarText";
    private static final String CHILD_PROGRESS_BAR_TEXT_CONTAINS_TEXT =
	"ProgressBarTextContainsText";
    protected static final String CHILD_TEXT_AREA = "TextArea";
    private static final String CHILD_CHECKBOX = "Checkbox";
    private static final String CHILD_CLOSE_BUTTON = "CloseButton";
    private static final String CHILD_HIDDEN_CLOSE_WINDOW = "CloseWindow";
    private static final String CHILD_HIDDEN_OPERATION_OVER =
	"OperationOver";
    private static final String CHILD_HIDDEN_OPERATION_OVER_WITH_ERROR =
	"OperationOverWithError";
    private static final String CHILD_HIDDEN_OPERATION_OVER_WITH_WARNING =
	"OperationOverWithWarning";
    private static final String CHILD_REFRESH_HREF = "RefreshHref";
    private static final String CHILD_HIDDEN_CLOSE_LISTENERS =
	"CloseListeners";
    private static final String CHILD_LISTENER_FIELD_NAME =
	"ListenerFieldName";
    private static final String CHILD_VALUE_IN_LISTENER_FIELD =
	"ValueInListenerField";
    private static final String CHILD_CALL_LISTENERS_WITHOUT_CLOSE =
	"CallListenersWithoutClose";
    /**
     * Page-session key recording that CallListenersWithoutClose has already been emitted as "true"
     * once.
     */
    private static final String CALL_LISTENERS_CALLED =
        "call listeners called";

    // name fragment identifying the html header child
    private static final String CHILD_HEADER = "Header";

    /**
     * Page-session attribute whose value is the session attribute name under which the model is
     * stored.
     */
    public static final String PROPERTY_MODEL_NAME =
        "Model Name";

    /**
     * URL of view.
     */
    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/Progress.jsp";

    private static final String TITLE_XML =
        ViewBeanUtils.getJSPPath() + "/progresstitle.xml";


    // ----------------------------
    // ViewBean Method Declarations
    // ----------------------------

    /**
     * Constructor.
     */
    public ProgressViewBean()
    {
        super("");
        // Children must be registered here, before any child lookup can call createChild.
        setName(ViewBeanUtils.getPageName(getClass()));
        registerChildren();
    }


    /**
     * Gets the default display URL.
     * @return the default display URL.
     */
    public String getDefaultDisplayURL()
    {
        return DISPLAY_URL;
    }


    /**
     * Called when close button is clicked.
     */
    public void handleCloseButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException 
    {

        // The model is removed from the session only when isOperationOver reports completion or
        // error; otherwise it stays in the session.
        if (isOperationOver()) {
          // remove Progress Model from session, so it can be GC'ed
          String modelName = (String) getPageSessionAttribute(PROPERTY_MODEL_NAME);
          getSession().removeAttribute(modelName);
        }

        // Read by beginDisplay while the forwarded request is being displayed.
        _closeWindow = true;
        forwardTo(event.getRequestContext());
    }


    /**
     * Called when the refresh link is clicked.
     * Stores the state of the close checkbox in the model.
     */
    public void handleRefreshHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException
    {
        // Records the checkbox state as the strings "true" or "false" under "Close checkbox", so
        // that beginDisplay can restore it on the next render.
        if (getProgressModel() != null) {
          CCCheckBox cbox = (CCCheckBox)getChild(CHILD_CHECKBOX);
          if (cbox.isChecked()) {
          	getProgressModel().setValue("Close checkbox",
                                        "true");
          } else {
          	getProgressModel().setValue("Close checkbox",
                                        "false");
          }
        }
        // Forwarding to this page again re-runs beginDisplay with fresh model values.
        forwardTo(getRequestContext());
    }


    /**
     * Callback method for display events
     * @param event display event
     */
    @Override
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException
    {
        // When the page is closing or there is no model, only the CloseWindow flag is set in the
        // else branch.
        if (!_closeWindow && getProgressModel() != null) {
	    // synchronize on the model so that its progress state is
	    // read consistently while the page is being built
	    synchronized (getProgressModel()) {

		String pageMainText =
		    (String)getProgressModel().getValue("Page main text");
		setDisplayFieldValue(CHILD_PAGE_TEXT, pageMainText);

		ProgressBar progressBar =
		    (ProgressBar)getChild(CHILD_PROGRESS_BAR);
		// The ratio object is passed to the bar as is; further down the same value is cast to
		// Integer, so the model must store an Integer there.
		progressBar.setValue(getProgressModel().getValue(
		    "Progress Bar ratio"));

		String progressBarText =
		    (String)getProgressModel().getValue(
		    "Progress Bar text");
		setDisplayFieldValue(CHILD_PROGRESS_BAR_TEXT, progressBarText);

		// restore checkbox
		Object modelValue =
		    getProgressModel().getValue(
		    "Close checkbox");
		boolean isChecked = false;
		if (modelValue != null) {
		    isChecked = modelValue.equals("true");
		}
		CCCheckBox cBox = (CCCheckBox)getChild(CHILD_CHECKBOX);
		// The box is checked only if the stored value is "true" and automatic closing is allowed,
		// and it is disabled when closing is not allowed. Example: stored "true" with the allow
		// flag false gives an unchecked, disabled box.
		cBox.setChecked(isChecked && allowToCloseAutomatically());
		cBox.setDisabled(!allowToCloseAutomatically());

		// hidden
		String operationOver = "false";
		Integer progressBarPercentage =
		    (Integer) getProgressModel().getValue(
			"Progress Bar ratio");
		// A missing ratio counts as 0, so the operation is not over.
		if (progressBarPercentage == null) {
		    progressBarPercentage = new Integer(0);
		}
		// Only exactly 100 marks the end; a ratio of 99 leaves the flag "false".
		if (progressBarPercentage.intValue() == 100) {
		    operationOver = "true";
		}

		CCHiddenField hiddenField =
		    (CCHiddenField)getChild(CHILD_HIDDEN_OPERATION_OVER);
		hiddenField.setValue(operationOver);

		// hidden
		String operationOverWithError = "false";
		Boolean opWithError = (Boolean)
		    getProgressModel().getValue(
			"Operation Over with error");
		if (opWithError != null) {
		    if (opWithError.booleanValue()) {
			operationOverWithError = "true";
		    }
		}

		hiddenField =
		    (CCHiddenField)getChild(CHILD_HIDDEN_OPERATION_OVER_WITH_ERROR);
		hiddenField.setValue(operationOverWithError);

		// hidden
		String operationOverWithWarning = "false";
		// The warning flag is evaluated only once the operation is over or has failed. A non-empty
		// "Warning Message" sets it, and otherwise a non-empty "Error Message" sets it too. A
		// finished run with only an error message therefore still gets the warning flag.
		if (operationOver.equals("true") ||
		    operationOverWithError.equals("true")) {
		    String warning =
			(String)getProgressModel().getValue(
			    "Warning Message");
		    if (warning != null && warning.length() > 0) {
			operationOverWithWarning = "true";
		    } else {
			String error =
			    (String)getProgressModel().getValue(
				"Error Message");
			if (error != null && error.length() > 0) {
			    operationOverWithWarning = "true";
			}
		    }
		}

		hiddenField =
		    (CCHiddenField)getChild(CHILD_HIDDEN_OPERATION_OVER_WITH_WARNING);
		hiddenField.setValue(operationOverWithWarning);

		CCI18N i18n = ViewBeanUtils.get18N(getRequestContext());

		// if operation is over without error and without
		// warning, display the info
		if ("true".equals(operationOver) &&
		    "false".equals(operationOverWithError) &&
		    "false".equals(operationOverWithWarning)) {
		    // This model key ensures the completion line is appended to the text area only once.
		    // Without it, every refresh after completion would append another copy.
		    String opMsgSet = "opMsgSet";
		    if (getProgressModel().getValue(opMsgSet) == null) {
			// progress message has not yet been set, set it
			getProgressModel().setValue(opMsgSet, "true");

			StringBuffer buffer = null;
			String text =
			    (String)getProgressModel().getValue(
			    "Text Area Text");
			String msg = i18n.getMessage("progress.progressMessage.operationended");

			if (text == null) {
			    buffer = new StringBuffer();
			} else {
			    buffer = new StringBuffer(text);
			}
			// The existing text area content is kept verbatim and only the localized message is
			// HTML-escaped before being wrapped in a bold div.
			buffer.append(
			    "<div style=\"padding-bottom:6px;margin-bottom:4px;\">").append(
			    "<span style=\"font-weight:bold;\">").append(
			    HtmlUtil.escape(msg)).append("</span>").append(
			    "</div>");
			getProgressModel().setValue(
			    "Text Area Text", buffer.toString());
		    }

		    // The info alert is reached only when the operation ended with neither error nor
		    // warning, so it never competes with the alerts below.
		    CCAlertInline alert = getAlert();
		    alert.setValue("info");
		    alert.setSummary(
			i18n.getMessage(
			    "progress.progressMessage.operationended"));
		    alert.setDetail(pageMainText);
		}

		// text area
		setDisplayFieldValue(CHILD_TEXT_AREA,
		    getProgressModel().getValue(
			"Text Area Text"));

		// The error alert takes precedence over the warning alert. An empty page main text falls
		// back to the generic error detail.
		if ("true".equals(operationOverWithError)) {
		    CCAlertInline alert = getAlert();
		    alert.setValue("error");
		    alert.setSummary(i18n.getMessage("general.error.summary"));
		    if (pageMainText == null || pageMainText.length() == 0) {
			alert.setDetail(i18n.getMessage("general.error.detail"));
		    } else {
			alert.setDetail(pageMainText);
		    }
		} else if ("true".equals(operationOverWithWarning)) {
		    CCAlertInline alert = getAlert();
		    alert.setValue("warning");
		    alert.setSummary(i18n.getMessage("general.warning.summary"));
		    alert.setDetail(i18n.getMessage("general.warning.detail"));
		}

	    // populate hidden fields
            setDisplayFieldValue(CHILD_HIDDEN_CLOSE_LISTENERS,
		getCloseListenersValue());
            setDisplayFieldValue(CHILD_LISTENER_FIELD_NAME,
		getListenerFieldValue());
            setDisplayFieldValue(CHILD_VALUE_IN_LISTENER_FIELD,
		getValueInFieldValue());
            // This call has a side effect: it marks the page session, so later displays receive
            // "false".
            setDisplayFieldValue(CHILD_CALL_LISTENERS_WITHOUT_CLOSE,
		getCallListenersWithoutCloseValue());

	    // hidden fields to inform about existence of text in page text or
	    // progress bar text
            setDisplayFieldValue(CHILD_PAGE_TEXT_CONTAINS_TEXT,
		(pageMainText != null && pageMainText.length() > 0) ?
		"true" : "false");
            setDisplayFieldValue(CHILD_PROGRESS_BAR_TEXT_CONTAINS_TEXT,
		(progressBarText != null && progressBarText.length() > 0) ?
		"true" : "false");
	    }
        } else {
	    // Closing or no model: the page is told to close its window.
	    setDisplayFieldValue(CHILD_HIDDEN_CLOSE_WINDOW, "true");
	}
        // The superclass display runs only after all child values above have been set.
        super.beginDisplay(event);
    }


    /**
     * Returns true only when the model's "Operation" value is a NewServerOperation or a
     * NewSuffixOperation. It returns false when there is no model or no operation.
     */
    public boolean forceScrollsInIE() {
	boolean force = false;

	if (getProgressModel() != null) {
	    Object op =
		getProgressModel().getValue("Operation");
	    if (op != null) {
		force =
		    (op instanceof NewServerOperation) ||
		    (op instanceof NewSuffixOperation);
	    }
	}

	return force;

    }


    /**
     * Every name registered here needs a matching branch in createChild; otherwise createChild
     * throws IllegalArgumentException.
     */
    protected void registerChildren() {
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_ALERT, CCAlertInline.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_PAGE_TEXT, CCStaticTextField.class);
        registerChild(CHILD_PROGRESS_BAR, ProgressBar.class);
        registerChild(CHILD_PROGRESS_BAR_TEXT, CCStaticTextField.class);
        registerChild(CHILD_TEXT_AREA, CCStaticTextField.class);
        registerChild(CHILD_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_CLOSE_BUTTON, CCButton.class);
        registerChild(CHILD_HIDDEN_OPERATION_OVER, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_OPERATION_OVER_WITH_ERROR,
            CCHiddenField.class);
        registerChild(CHILD_HIDDEN_OPERATION_OVER_WITH_WARNING,
            CCHiddenField.class);
        registerChild(CHILD_HIDDEN_CLOSE_WINDOW, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_CLOSE_LISTENERS, CCHiddenField.class);
        registerChild(CHILD_LISTENER_FIELD_NAME, CCHiddenField.class);
        registerChild(CHILD_VALUE_IN_LISTENER_FIELD, CCHiddenField.class);
        registerChild(CHILD_CALL_LISTENERS_WITHOUT_CLOSE, CCHiddenField.class);
        registerChild(CHILD_PAGE_TEXT_CONTAINS_TEXT, CCHiddenField.class);
        registerChild(CHILD_PROGRESS_BAR_TEXT_CONTAINS_TEXT,
            CCHiddenField.class);
        registerChild(CHILD_REFRESH_HREF, CCHref.class);
    }

    @Override
    protected View createChild(String name)
    {
        View child = null;

        if (name.equals(CHILD_MASTHEAD)) {
            child = new CCSecondaryMasthead(this, name);
	    // The image source and the alt text both come from the same "Masthead Source" value.
	    if (getProgressModel() != null) {
		((CCSecondaryMasthead)child).setSrc(
		    (String)getProgressModel().getValue(
			"Masthead Source"));
		((CCSecondaryMasthead)child).setAlt(
		    (String)getProgressModel().getValue(
			"Masthead Source"));
	    }
        } else if (name.equals(CHILD_FORM)) {
            child = new CCForm(this, name);
        } else if (name.equals(CHILD_ALERT)) {
            // Returns the shared instance so that beginDisplay and the rendered child use the same
            // alert.
            child = getAlert();
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            // The title model is loaded from the title XML, registers its own children on this
            // page, and takes its title text from the model when one exists.
            CCPageTitleModel pageTitleModel =
		new CCPageTitleModel(
                RequestManager.getRequestContext().getServletContext(),
                TITLE_XML);

            // Register the child components of CCPageTitle with this page
            pageTitleModel.registerChildren(this);

	    if (getProgressModel() != null) {
		pageTitleModel.setPageTitleText(
		    (String)getProgressModel().getValue(
			"Page Title"));
		pageTitleModel.setShowPageTitleSeparator(false);
	    }

            child = new CCPageTitle(this, pageTitleModel, name);
        } else if (name.equals(CHILD_PAGE_TEXT)) {
            child = new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_PROGRESS_BAR)) {
            child = new ProgressBar(this, name, null);
        } else if (name.equals(CHILD_PROGRESS_BAR_TEXT)) {
            child = new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_TEXT_AREA)) {
            child = new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_CHECKBOX)) {
            child = new CCCheckBox(this,
		name,
		"true",
		"false",
		false);
        } else if (name.equals(CHILD_CLOSE_BUTTON)) {
            child = new CCButton(this, name, null);
        } else if (name.equals(CHILD_HIDDEN_OPERATION_OVER) ||
	    name.equals(CHILD_HIDDEN_OPERATION_OVER_WITH_ERROR) ||
	    name.equals(CHILD_HIDDEN_CLOSE_WINDOW) ||
            name.equals(CHILD_PAGE_TEXT_CONTAINS_TEXT) ||
            name.equals(CHILD_HIDDEN_OPERATION_OVER_WITH_WARNING) ||
            name.equals(CHILD_PROGRESS_BAR_TEXT_CONTAINS_TEXT)) {
            child = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_HIDDEN_CLOSE_LISTENERS) ||
	    name.equals(CHILD_LISTENER_FIELD_NAME) ||
	    name.equals(CHILD_VALUE_IN_LISTENER_FIELD) ||
	    name.equals(CHILD_CALL_LISTENERS_WITHOUT_CLOSE)) {
            child = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_REFRESH_HREF)) {
            // The refresh link is flagged as a popup link.
            child = new CCHref(this, name, null);
            ((CCHref)child).setIsPopup(true);
        } else {
            // Any name not handled above is rejected.
            throw new IllegalArgumentException(
                "ProgressViewBean.createChild Invalid child name [" + name +
                "]");
        }
        return child;
    }


    // sets the window title on any child whose name contains the
    // header fragment
    @Override
    public boolean beginChildDisplay(ChildDisplayEvent event)
        throws ModelControlException
    {
        // The superclass decides the return value; this override only adds the window title.
        boolean returnValue = super.beginChildDisplay(event);


        // The match is by substring, so any child whose name contains "Header" is treated as the
        // HTML header tag and cast to it. _progressModel can be read directly here because the
        // getProgressModel call in the condition has just loaded it.
        if (getProgressModel() != null &&
	    event.getChildName().indexOf(CHILD_HEADER) != -1) {
            // set the page title
            CCHtmlHeaderTag tag = (CCHtmlHeaderTag)event.getSource();
            tag.setPageTitle(
		(String)_progressModel.getValue("Window Title"));
        }

        return returnValue;
    }



    // get for the model
    protected ProgressModel getProgressModel() {
        // A null result is not cached, so each later call retries the session lookup until the
        // model appears.
        if (_progressModel == null) {
            // get it on the session
            String modelName = (String) getPageSessionAttribute(
		PROPERTY_MODEL_NAME);
            _progressModel =
		(ProgressModel)getSession().getAttribute(modelName);
        }
        return _progressModel;
    }


    private CCAlertInline getAlert() {
        if (_alert == null) {
            _alert = new CCAlertInline(this, CHILD_ALERT, null);
        }
        return _alert;
    }


    /**
     * Joins the model's form/link pairs as "form-link" entries separated by "&". Example: pairs
     * (f1,l1) and (f2,l2) give "f1-l1&f2-l2", in the Set's iteration order. An empty set gives "",
     * and a missing set or missing model gives null.
     */
    private String getCloseListenersValue() {
	Set closeListeners = null;
	if (getProgressModel() != null) {
	    closeListeners =
		(Set)getProgressModel().getValue(
		    "Close listeners");
	}

	String value = null;

	if (closeListeners != null) {
	    value = "";
	    Iterator it = closeListeners.iterator();
            while (it.hasNext()) {
                PairFormLink pair = (PairFormLink)it.next();
                value += (pair.formName + "-" + pair.linkName);
		if (it.hasNext()) {
		    value += "&";
		}
            }
	}

	return value;
    }


    /**
     * Joins the listener field names with "&"; for example names a and b give "a&b". An empty set
     * gives "", and a missing set gives null.
     */
    private String getListenerFieldValue() {
	String value = null;

	Set fieldNames = null;

	if (getProgressModel() != null) {
	    fieldNames =
		(Set)getProgressModel().getValue(
		    "Listener Field Name");
	}

	if (fieldNames != null) {
	    value = "";
	    Iterator it = fieldNames.iterator();
            while (it.hasNext()) {
		value += (String)it.next();
		if (it.hasNext()) {
		    value += "&";
		}
            }
	}

	return value;
    }


    /**
     * There is no null check on the model here; beginDisplay calls this only inside its non-null
     * model branch.
     */
    private String getValueInFieldValue() {
	return (String)getProgressModel().getValue(
	    "Value in list field");
    }

    /**
     * Returns "true" only on the first display in a page session where the model's flag is
     * Boolean.TRUE; it then stores the page-session marker, so every later display returns
     * "false".
     */
    private String getCallListenersWithoutCloseValue() {
	String value = null;
        if (Boolean.TRUE.equals(
                getProgressModel().getValue(
                    "Call listeners without close")) &&
            !Boolean.TRUE.equals(getPageSessionAttribute(
                CALL_LISTENERS_CALLED))) {
            value = "true";
            setPageSessionAttribute(CALL_LISTENERS_CALLED, Boolean.TRUE);
        } else {
            value = "false";
        }
        return value;
    }

    /**
     * The operation is over at exactly 100 percent or when the error flag is true. With no model
     * at all, it also counts as over, which lets the close handler proceed.
     */
    protected boolean isOperationOver() {
        boolean isOperationOver = false;
        if (getProgressModel() != null) {
            Integer progressBarPercentage = (Integer)
                getProgressModel().getValue(
                    "Progress Bar ratio");
            if (progressBarPercentage != null) {
                isOperationOver = (progressBarPercentage.intValue() == 100);
            }
            if (!isOperationOver) {
                Boolean opWithError = (Boolean)
                    getProgressModel().getValue(
                        "Operation Over with error");
                if (opWithError != null) {
                    isOperationOver = opWithError.booleanValue();
                }
            }
        } else {
            // no model, operation is over
            isOperationOver = true;
        }
        return isOperationOver;
    }

    /**
     * Defaults to true when the model has no "Allow to close automatically" value. The model is
     * not null-checked here, so callers must already hold a model.
     */
    private boolean allowToCloseAutomatically() {
        boolean allowToCloseAutomatically = true;
        Boolean allow =
            (Boolean)getProgressModel().getValue("Allow to close automatically");
        if (allow != null) {
            allowToCloseAutomatically = allow.booleanValue();
        }
        return allowToCloseAutomatically;
    }

}
