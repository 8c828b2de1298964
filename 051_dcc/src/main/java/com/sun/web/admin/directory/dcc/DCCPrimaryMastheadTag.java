package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.HREF;
import com.sun.web.ui.common.CCBodyContentImpl;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCJspWriterImpl;
import com.sun.web.ui.model.CCMastheadModel;
import com.sun.web.ui.model.CCMastheadModelInterface;
import com.sun.web.ui.taglib.html.CCHrefTag;
import com.sun.web.ui.taglib.masthead.CCPrimaryMastheadTag;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * The DCCPrimaryMastheadTag provides the functionality of the CCPrimaryMastheadTag
 * component but also allows the help and log out links to be hidden. In addition
 * it defines its own logout confirmation message.
 *
 */
public class DCCPrimaryMastheadTag extends CCPrimaryMastheadTag {

    /**
     * This state exists for one render only and is cleared in reset so that a pooled tag instance
     * does not carry the previous page's masthead.
     */
    private CCPrimaryMasthead _masthead;
    private CCMastheadModelInterface _model;

    /**
     * Constructs an instance of DCCPrimaryMastheadTag.
     */
    public DCCPrimaryMastheadTag() {
    }

    /**
     * Reset the state of this component without resetting the children
     * components and their values if any. This method allows for subclasses to
     * override it and perform more sub class specific state management.
     */
    public void reset() {
        super.reset();
        _masthead = null;
        _model = null;
    }

    /**
     * Retrieves the object this component renders
     *
     * @param parent The parent container.
     * @param pageContext The page context.
     * @param view The corresponding view of this tag handler.
     * @return the HTML rendering of this component.
     */
    protected String getHTMLStringInternal(
            Tag parent,
            PageContext pageContext,
            View view) throws JspException {
        // With no masthead model a plain CCMastheadModel is used, so the DCC-specific accessors
        // fall back to their defaults.
        _masthead = (CCPrimaryMasthead)view;
        _model = (_masthead == null) ? null : _masthead.getCCMastheadModel();
        if (_model == null) {
            _model = new CCMastheadModel();
        }

        // The fields must be set before super renders, because the append callbacks invoked during
        // rendering read them.
        return super.getHTMLStringInternal(parent, pageContext, view);
    }

    /**
     * Appends the help link to the specified buffer.
     *
     * @param buffer The buffer to append to.
     * @exception JspException if an error occurs.
     */
    protected void appendHelpLink(NonSyncStringBuffer buffer)
    throws JspException {
        // Don't display the link if the property is set to false
        if (getShowHelpLink()) {
            // This runs only if the model is a DCCMastheadModel with the help link turned off.
            // Otherwise the link is always rendered.
            super.appendHelpLink(buffer);
        }
    }   

    /**
     * Append the logout link HTML to the specified buffer.
     * @param buffer HTML string buffer
     */
    protected void appendLogoutLink(NonSyncStringBuffer buffer)
    throws JspException {
        // Don't display the link if the property is set to false
        if (getShowLogoutLink()) {
            CCHrefTag ccHrefTag = new CCHrefTag();
            ccHrefTag.setBundleID("com.sun.web.ui");
            ccHrefTag.setTabIndex(getTabIndex());

            // Set the style class so that it can be left justified.
            ccHrefTag.setStyleClass(_model.getNumLinks() == 0
                ? "MstLnkLft" : "MstLnkCen");
            
            View child = _masthead.getChild("LogOutHREF");
            checkChildType(child, HREF.class);

            HREF href = (HREF)child;

            String hrefLabel = null;

            // Set the logout tool tip.
            ccHrefTag.setTitle(getLogoutTooltip());

            // The status is quote-escaped here and JS-escaped again inside setHrefStatus, because
            // it ends up inside a single-quoted JS string.
            setHrefStatus(
                ccHrefTag,
                HtmlUtil.escapeQuotes(getLogoutStatus()));

            // Set the label.
            hrefLabel = "masthead.logoutLabel";

            NonSyncStringBuffer onClickBuffer =
            new NonSyncStringBuffer(1024);
            // Add the onClick method
            if (getLogoutOnClick() != null) {
                // The existing onClick handler runs first, and the confirm's return value decides
                // whether the link is followed.
                onClickBuffer.append(getLogoutOnClick());
            }

            // Change the onClick to display a confirmation message
            onClickBuffer.append("javascript: return confirm(\"")
            .append(escapeJsQuotes(getLogoutMessage()))
            .append("\");");
            ccHrefTag.setOnClick(onClickBuffer.toString());

            // Set the body content.
            try {
                CCBodyContentImpl bodyContent =
                    new CCBodyContentImpl(
                        new CCJspWriterImpl(
                            null, 100, false));
                bodyContent.print(HtmlUtil.escape(getTagMessage(hrefLabel)));
                ccHrefTag.setBodyContent(bodyContent);
            } catch (IOException e) {
                CCDebug.trace1(e.getMessage());
            }
            buffer.append(ccHrefTag.getHTMLString(getParent(), pageContext, href));
        }
    }

    // Sets the onMouseOver, onFocus, onMouseOut and onBlur handlers for
    // the href. Only the onMouseOver and onFocus handler is affected by the
    // status parameter.
    private void setHrefStatus(CCHrefTag ccHrefTag, String status)
    throws JspException {
        if (ccHrefTag == null) {
            CCDebug.trace1("CCHrefTag parameter is null.");
            return;
        }

        // A null status leaves all four mouse and focus handlers unset.
        if (status == null) {
            CCDebug.trace1("status parameter is null.");
            return;
        }

        NonSyncStringBuffer statusBuffer =
            new NonSyncStringBuffer(8192);

        statusBuffer.append("window.status='")
            .append(escapeJsQuotes(status))
            .append("'; return true");
        ccHrefTag.setOnMouseOver(statusBuffer.toString());
        ccHrefTag.setOnFocus(statusBuffer.toString());
        ccHrefTag.setOnMouseOut("window.status=''; return true");
        ccHrefTag.setOnBlur("window.status=''; return true");
    }

    // Accessor for ShowHelpLink property.
    private boolean getShowHelpLink() {
        boolean result = true;
        // See if property has been set on model.
        if (_model instanceof DCCMastheadModel) {
            result = ((DCCMastheadModel)_model).getShowHelpLink();    
        }
        return result;
    }

    // Accessor for ShowLogoutLink property.
    private boolean getShowLogoutLink() {
        boolean result = true;
        // See if property has been set on model.
        if (_model instanceof DCCMastheadModel) {
            result = ((DCCMastheadModel)_model).getShowLogoutLink();    
        }
        return result;
    }

    // Accessor for LogoutTooltip property.
    private String getLogoutTooltip() {
        String result = null;
        // See if property has been set on model.
        if (_model instanceof DCCMastheadModel) {
            // A model value goes through getMessage, which may treat it as a resource key. A null
            // result falls back to the tag's default key.
            result = getMessage(((DCCMastheadModel)_model).getLogoutTooltip());
        }
        if (result == null) {
            // If property not set, use default.
            result = getTagMessage("masthead.logoutTooltip");
        }
        return result;
    }

    // Accessor for LogoutStatus property.
    private String getLogoutStatus() {
        String result = null;
        // See if property has been set on model.
        if (_model instanceof DCCMastheadModel) {
            result = getMessage(((DCCMastheadModel)_model).getLogoutStatus());
        }
        if (result == null) {
            // If property not set, use default.
            result = getTagMessage("masthead.logoutStatus");
        }
        return result;
    }

    // Accessor for LogoutMessage property.
    private String getLogoutMessage() {
        String result = null;
        // See if property has been set on model.
        if (_model instanceof DCCMastheadModel) {
            result = getMessage(((DCCMastheadModel)_model).getLogoutMessage());
        }
        if (result == null) {
            // If property not set, use default.
            result = getTagMessage("masthead.logoutMessage");
        }
        return result;
    }
}
