package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.HashSet;

import javax.servlet.ServletException;

/**
 * This ViewBean contains an error message and an "OK" button.
 */
public class ErrorMessageViewBean extends ViewBeanBase implements IViewBeanConstants {    
    /**
     * Null until setErrorMessage is called; beginDisplay then leaves the page text child
     * untouched.
     */
    private String _errorMessage;
    private String _title;
    /**
     * Created lazily by the first addCloseListener call, so it stays null when no listener was
     * ever added and no hidden field value is written.
     */
    private HashSet _closeListeners;

    // CHILD
    private static final String CHILD_FORM = "Form";
    private static final String CHILD_MASTHEAD = "Masthead";
    private static final String CHILD_PAGE_TITLE = "PageTitle";
    private static final String CHILD_PAGE_TEXT = "PageText";
    private static final String CHILD_OK_BUTTON = "OKButton";
    private static final String CHILD_HIDDEN_CLOSE_LISTENERS = "CloseListeners";

    // URL
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() + "/ErrorMessage.jsp";

    // Prefix of the message keys.
    private static final String SECTION = "errormessage";

    /**
     * Constructs an ErrorMessageViewBean object.
     */
    public ErrorMessageViewBean() {
        // The empty name is only a placeholder; the constructor replaces it with the page name
        // derived from the class.
        super("");

        setName(ViewBeanUtils.getPageName(getClass()));

        // Children must be registered before any getChild call, because createChild is only
        // reached for registered names.
        registerChildren();
    }

    /**
     * Gets the default display URL which is the JSP file.
     *
     * @return The JSP file path.
     */
    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

   /**
     * Sets the error message.
     *
     * @param errorMessage The error message.
     */
    public void setErrorMessage(String errorMessage) {
        _errorMessage = errorMessage;
    }

    /**
     * Sets the page title.
     *
     * @param title The page title.
     */
    public void setTitle(String title) {
        _title = title;
    }

    /**
     * Adds a pair form, link listener which would make the form reload on hidden href click on
     * popup close.
     *
     * @param closeListener The pair form, link listener.
     */
    public void addCloseListener(PairFormLink closeListener) {
        // Duplicate listeners collapse in the set, so adding the same pair twice stores it once,
        // as far as PairFormLink equality allows.
        if (_closeListeners == null) {
            _closeListeners = new HashSet();
        }
        _closeListeners.add(closeListener);
    }

    /**
     * Removes a close listener.
     *
     * @param closeListener The close listener
     */
    public void removeCloseListener(PairFormLink closeListener) {
        // Removing before any add is a no-op rather than a NullPointerException.
        if (_closeListeners != null) {
            _closeListeners.remove(closeListener);
        }
    }

     // View Method Section *******************************************************

    /**
     * Handler method.
     *
     * @param event The RequestInvocationEvent.
     * @throws ServletException
     * @throws IOException
     */
    public void handleOKButtonRequest(RequestInvocationEvent event)
                                      throws ServletException, IOException {
        // Does nothing.
    }

    /*
     * @see ViewBeanBase#beginDisplay(DisplayEvent)
     */
    @Override
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // The stored values are pushed into the children here, before super.beginDisplay, so that
        // the display reflects them; unset values keep the child defaults.
        if (_errorMessage != null) {
            CCStaticTextField errorMessage = (CCStaticTextField)getChild(CHILD_PAGE_TEXT);
            errorMessage.setValue(_errorMessage);
        }
        if (_title != null) {
            CCPageTitle title = (CCPageTitle)getChild(CHILD_PAGE_TITLE);
            title.getModel().setPageTitleText(_title);
        }
        if (_closeListeners != null) {
            // The listener set is serialized into the hidden field so that the page can reload the
            // listed forms when the popup closes.
            setDisplayFieldValue(CHILD_HIDDEN_CLOSE_LISTENERS, ViewBeanUtils.getCloseListenersString(_closeListeners));
        }
        super.beginDisplay(event);
    }

    /**
     * Registers the children of this viewbean.
     */
    protected void registerChildren() {
        // register children
        registerChild(CHILD_FORM,                     CCForm.class);
        registerChild(CHILD_MASTHEAD,                 CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE,               CCPageTitle.class);
        registerChild(CHILD_PAGE_TEXT,                CCStaticTextField.class);
        registerChild(CHILD_OK_BUTTON,                CCButton.class);
        registerChild(CHILD_HIDDEN_CLOSE_LISTENERS,     CCHiddenField.class);
    }

    /**
     * Retrieves the instance of the specified child.
     *
     * @param name The child's name.
     * @return The instance of the specified child.
     * @throws IllegalArgumentException if the child name is unknown.
     */
    @Override
    protected View createChild(String name) {
        View child = null;

        // The masthead returns early; every other known child falls through to the shared return,
        // and unknown names throw.
        if (name.equals(CHILD_MASTHEAD)) {
            child = new CCSecondaryMasthead(this, name);
            return child;
        } else if (name.equals(CHILD_FORM)) {
            child = new CCForm(this, name);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            // The title is shown without a separator and with a warning alert icon, which suits an
            // error page.
            pageTitleModel.setShowPageTitleSeparator(false);
            pageTitleModel.setAlertIconType("warning");
            child = new CCPageTitle(this, pageTitleModel, name);
        } else if (name.equals(CHILD_PAGE_TEXT)) {
            child = new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_OK_BUTTON)) {
            child = new CCButton(this, name, null);
        } else if (name.equals(CHILD_HIDDEN_CLOSE_LISTENERS)) {
            child = new CCHiddenField(this, name, null);
        } else {
            throw new IllegalArgumentException("ErrorMessageViewBean.createChild unknown :" + name);
        }
        return child;
    }
}
