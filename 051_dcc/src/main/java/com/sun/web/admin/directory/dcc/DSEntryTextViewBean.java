package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextArea;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.servlet.ServletException;

public class DSEntryTextViewBean extends DSEntryGlobalViewBean {

    private static final String CHILD_EDITABLE_LABEL = "EditableLabel";
    private static final String CHILD_EDITABLE_TEXTAREA =
                                            "EditableTextArea";

    private static final String CHILD_READONLY_LABEL = "ReadOnlyLabel";
    private static final String CHILD_READONLY_TEXTAREA =
                                        "ReadOnlyTextArea";

    private static final String CHILD_CHECKSYNTAX_BUTTON = "CheckSyntaxButton";


    private final static String DISPLAY_URL =
            ViewBeanUtils.getJSPPath() + "/DSEntryText.jsp";

    // JSP shown when the server is not running
    private static final String DISPLAY_URL_NOT_RUNNING =
            ViewBeanUtils.getJSPPath() +  "/DSEntryTextNotRunning.jsp";


      // JSP shown when the server is running but not accessible.
    private static final String DISPLAY_URL_NOT_ACCESSIBLE =
            ViewBeanUtils.getJSPPath() +  "/DSEntryTextNotAccessible.jsp";


     //Page help file names
    private static final String HELP_FILE_NAME =
            "proc-entry-management.html";

    /**
     * Constructor
     */
    public DSEntryTextViewBean() {

        super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE, DISPLAY_URL_NOT_RUNNING);
    }

    public void handleOKButtonRequest(RequestInvocationEvent event)
            throws ServletException, IOException {

        DSServerCacheEntry server = getDirectoryServerInstance();

        if (checkAndForwardIfNecessary(event.getRequestContext())) {


            boolean doForward = true;

            boolean errorOccurred = true;

            DSEntryParser parser = null;

            try {

                parser = new DSEntryParser(getDisplayedEditableValue(),
                                getSchema(), getI18n(),
                                ViewBeanUtils.isSchemaEnabled(server),
                                true);


                if (!areInSameSuffix(getDN(), parser.getDN())) {
                    String [] args = {getDN(), parser.getDN()};
                    _errorMessage = getI18n().getMessage(
                            "dsentry.moddnindifferentsuffixes", args);
                } else {
                    errorOccurred = false;
                }

            } catch (CheckEntrySyntaxException cse) {
                _errorMessage = getErrorMessage(cse);
            }

            if (!errorOccurred) {
                // save changes
                try {
                    updateServer(parser.getDN(),
                            parser.getAttributes(),
                            getEditableEntryAttrs());

                    doForward = false;

                    // go back to the parent page
                    forwardToCaller2(event.getRequestContext());

                } catch (CannotRenameException cre) {
                    _errorMessage = cre.getMessage();

                } catch (NameNotFoundException ne) {
                    String [] arg = {getDN()};
                    _errorMessage = getI18n().getMessage("dsentry.namenotfounderror", arg);

                } catch (NamingException ne) {
                    _errorMessage =  ViewBeanUtils.getErrorMessageUpdatingServer(ne,
                                        getInstanceName(), getI18n());

                }
            }

            if (doForward) {
                // there was an error
                forwardTo(event.getRequestContext());
            }
        }
    }

    public void handleCheckSyntaxButtonRequest(RequestInvocationEvent event)
            throws ServletException, IOException {

        DSServerCacheEntry server = getDirectoryServerInstance();

        if (checkAndForwardIfNecessary(event.getRequestContext())) {

            setShowLabelError(CHILD_EDITABLE_LABEL, false);

            try {
                new DSEntryParser(getDisplayedEditableValue(),
                                getSchema(), getI18n(),
                                ViewBeanUtils.isSchemaEnabled(server),
                                true);

                _infoSummary =
                        getI18n().getMessage("general.entrycheck.syntaxvalid");

            } catch (CheckEntrySyntaxException cse) {
                _errorMessage = getErrorMessage(cse);
                setShowLabelError(CHILD_EDITABLE_LABEL, true);
            }

            forwardTo(event.getRequestContext());
        } else {
            forwardToCaller(event.getRequestContext());
        }
    }


    /**
     * Initialize the button state.
     *
     * @throws com.meltatra.jato.model.ModelControlException If model
     *              controls (i.e. <code>RequestHandlingTiledViewBase</code>)
     *              encounter exceptional conditions
     */
    @Override
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {

        if (getDirectoryServerInstance() != null) {

            if (getEntry() == null) {
                // the entry does not exist in the server
                CCButton checkSyntaxButton =
                              (CCButton)getChild(CHILD_CHECKSYNTAX_BUTTON);
                // Disable button
                checkSyntaxButton.setDisabled(true);

            } else if (ViewBeanUtils.isFrozen(getDirectoryServerInstance())) {

                    CCButton checkSyntaxButton =
                                  (CCButton)getChild(CHILD_CHECKSYNTAX_BUTTON);
                    // disable check syntax button
                    checkSyntaxButton.setDisabled(true);

                    // disable edition of textarea.
                    CCTextArea textArea =
                              (CCTextArea)getChild(CHILD_EDITABLE_TEXTAREA);
                    textArea.setReadOnly(true);

            } else {

                if (cannotModifyBecauseReadOnly()) {

                    CCButton checkSyntaxButton =
                                  (CCButton)getChild(CHILD_CHECKSYNTAX_BUTTON);
                    // disable check syntax button
                    checkSyntaxButton.setDisabled(true);

                    // disable edition of textarea.
                    CCTextArea textArea =
                              (CCTextArea)getChild(CHILD_EDITABLE_TEXTAREA);
                    textArea.setReadOnly(true);
                }
            }

            // disable read only text area.
            CCTextArea textArea =
                      (CCTextArea)getChild(CHILD_READONLY_TEXTAREA);
            textArea.setReadOnly(true);
        }

        // Call the superclass to handle the alert and begin children displays.
        super.beginDisplay(event);
    }


    /**
         * Register view beans to support display events.
         */
    @Override
    public void registerChildren() {

        super.registerChildren();

        registerChild(CHILD_EDITABLE_LABEL, CCLabel.class);
        registerChild(CHILD_READONLY_LABEL, CCLabel.class);

        registerChild(CHILD_EDITABLE_TEXTAREA, CCTextArea.class);
        registerChild(CHILD_READONLY_TEXTAREA, CCTextArea.class);

        registerChild(CHILD_CHECKSYNTAX_BUTTON, CCButton.class);

    }

    /**
     * Initialize the model's properties.
     */
    @Override
    protected void initializeProperties() {
        super.initializeProperties();
        setProperty("section", "dsentrytext");
        setProperty("Use Table", Boolean.FALSE);

        setProperty("help file", HELP_FILE_NAME);
    }

    /**
         * When children are created the super class would create a child view bean
         * for those views that is irrelevant in our case. So here we can
         * Override this method to implement our own view bean creation.
         * @param name The name of the Child View Bean.
         */
    @Override
    protected View createChild(String name) {

        View child = null;

        if (name.equals(CHILD_EDITABLE_LABEL) ||
            name.equals(CHILD_READONLY_LABEL) ) {

            child = new CCLabel(this, name, null);

        } else if (name.equals(CHILD_EDITABLE_TEXTAREA)) {

            child = new CCTextArea(this, name,
                                getEditableTextFromEntry());

        } else if (name.equals(CHILD_READONLY_TEXTAREA)) {

            child = new CCTextArea(this, name,
                                getReadOnlyTextFromEntry());

        } else if (name.equals(CHILD_CHECKSYNTAX_BUTTON) ) {

            child = new CCButton(this, name, null);

        } else {

            child = super.createChild(name);
        }

        return child;
    }

    /**
     * Resets the values of the attributes. Values are taken from the model.
     */
    @Override
    protected void resetPage() {

        super.resetPage();

        setDisplayFieldValue(CHILD_EDITABLE_TEXTAREA,
            getEditableTextFromEntry());

        setDisplayFieldValue(CHILD_READONLY_TEXTAREA,
            getReadOnlyTextFromEntry());

    }


    private String getDisplayedEditableValue() {

        return  getDisplayFieldStringValue(CHILD_EDITABLE_TEXTAREA);

    }

    private String getEditableTextFromEntry() {

        StringBuffer buffer = new StringBuffer();
        DSSearchResult entry = getEntry();
        if (entry != null) {
            buffer.append("dn: " + entry.getDN());

            Set readOnlyAttrs = getAllReadOnlyAttributes();

            Set sortedAttributes = new TreeSet();

            Iterator it = entry.getAttributeNames().iterator();

            while (it.hasNext()) {

                boolean removeCarriageReturn = false;

                String attrName = (String)it.next();

                if (containsReturn(attrName)) {
                    removeCarriageReturn = true;
                }

                if (!ViewBeanUtils.containsCaseInsensitive(
                                    attrName, readOnlyAttrs)) {


                    Set values = entry.getAttributeValues(attrName);

                    Iterator it2 = values.iterator();
                    while (it2.hasNext()) {
                        String attrValue;

                        Object o = it2.next();
                        if (o instanceof String) {
                            attrValue = (String)o;

                        } else if (o instanceof byte[]) {
                            try {
                                attrValue = new String((byte[])o, "UTF-8");
                            } catch (UnsupportedEncodingException ex) {
                                ViewBeanUtils.debug(ex);
                                attrValue = String.valueOf(o);
                            }

                        } else {
                            attrValue = String.valueOf(o);
                        }

                         attrValue = attrValue.replaceAll("[\u0000-\u001F&&[^\t]]", "");

                         if (removeCarriageReturn) {
                           attrValue = attrValue.replaceAll("\r|\n", "");
                         }

                        buffer.append("\n" + attrName + ": " + attrValue);
                    }
                 }
            }
        }
        return buffer.toString();
    }

    private String getReadOnlyTextFromEntry() {

        StringBuffer buffer = new StringBuffer();

        DSSearchResult entry = getEntry();
        if (entry != null) {

            boolean oneLineAdded = false;

            Set readOnlyAttrs = getAllReadOnlyAttributes();

            Set sortedAttributes = new TreeSet();

            Iterator it = entry.getAttributeNames().iterator();

            while (it.hasNext()) {
                String attrName = (String)it.next();

                if (ViewBeanUtils.containsCaseInsensitive(
                    attrName, readOnlyAttrs)) {

                    Set values = entry.getAttributeValues(attrName);

                    Iterator it2 = values.iterator();
                    while (it2.hasNext()) {

                        if (oneLineAdded) {
                            buffer.append("\n");
                        }

                        Object attrValue = it2.next();

                        buffer.append(attrName + ": " + attrValue);

                        oneLineAdded = true;
                    }
               }
            }
        }
        return buffer.toString();
    }

    private String getErrorMessage(CheckEntrySyntaxException cse) {

        String errorMsg = null;

        Iterator it = cse.getErrors().iterator();

        while (it.hasNext()) {
            errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg, (String)it.next());
        }

        return errorMsg;
    }

     private Map getEditableEntryAttrs() {

        Map attrs = new HashMap();

        DSSearchResult entry = getEntry();

        if (entry != null) {

            Set allReadOnly = getAllReadOnlyAttributes();

            // store only the modifiable attributes in the entry
            Iterator it = entry.getAttributeNames().iterator();
            while (it.hasNext()) {

                String attrName = (String)it.next();

                if (!ViewBeanUtils.containsCaseInsensitive(
                            attrName, allReadOnly)) {
                    attrs.put(attrName, entry.getAttributeValues(attrName));
                }
            }
        }

        return attrs;
    }
}
