package com.sun.web.admin.directory.dcc;

import com.sun.web.ui.model.CCMastheadModel;

/**
 * A non-visual model that contains the state of a masthead in a page.
 *
 */
public class DCCMastheadModel extends CCMastheadModel {
    
    /**
     * A fixed serialVersionUID keeps serialized forms of this model compatible while the class
     * changes.
     */
    private static final long serialVersionUID = -7526005167677002179L;

    /**
     * Both links default to shown, so a fresh model behaves like the plain masthead.
     */
    private boolean _showHelpLink = true;
    private boolean _showLogoutLink = true;
    /**
     * A null tooltip, status or message makes the tag fall back to its default masthead message.
     */
    private String _logoutTooltip;
    private String _logoutStatus;
    private String _logoutMessage;
    
    /**
     * Constructs a masthead model.
     */
    public DCCMastheadModel() {
    }

    /**
     * Sets the value for whether to show the help link in the masthead.
     * @param showHelpLink a <code>true</code> if the link is to be shown, 
     * <code>false</code> if it should be hidden.
     */
    public void setShowHelpLink(boolean showHelpLink) {
        _showHelpLink = showHelpLink;
    }

    /**
     * Gets the value for whether to show the help link in the masthead.
     * @return a <code>true</code> if the link is to be shown, <code>false</code>
     * if it should be hidden.
     */
    public boolean getShowHelpLink() {
        return _showHelpLink;
    }

    /**
     * Sets the value for whether to show the logout link in the masthead.
     * @param showLogoutLink a <code>true</code> if the link is to be shown, 
     * <code>false</code> if it should be hidden.
     */
    public void setShowLogoutLink(boolean showLogoutLink) {
        _showLogoutLink = showLogoutLink;
    }

    /**
     * Gets the value for whether to show the logout link in the masthead.
     * @return a <code>true</code> if the link is to be shown, <code>false</code>
     * if it should be hidden.
     */
    public boolean getShowLogoutLink() {
        return _showLogoutLink;
    }

    /**
     * Sets the <code>ToolTip</code> to be displayed in the logout link.
     * (optional)
     * @param value the <code>ToolTip</code> to be displayed in the link.
     */
    public void setLogoutTooltip(String value) {
        _logoutTooltip = value;
    }

    /**
     * Gets the <code>ToolTip</code> to be displayed in the logout link.
     * (optional)
     * @return the <code>ToolTip</code> to be displayed in the link.
     */
    public String getLogoutTooltip() {
        return _logoutTooltip;
    }

    /**
     * Sets the <code>status</code> to be displayed in the status bar for the logout link.
     * @param value the <code>status</code> to be displayed in the link.
     */
    public void setLogoutStatus(String value) {
        _logoutStatus = value;
    }

    /**
     * Gets the <code>status</code> to be displayed in the status bar for the logout link.
     * @return the <code>status</code> to be displayed in the link.
     */
    public String getLogoutStatus() {
        return _logoutStatus;
    }

    /**
     * Sets the confirmation message displayed in the pop-up when the user clicks
     * on the logout link.
     * @param value confirmation message to be displayed in the popup.
     */
    public void setLogoutMessage(String value) {
        _logoutMessage = value;
    }

    /**
     * Gets the confirmation message displayed in the pop-up when the user clicks
     * on the logout link.
     * @return the confirmation message to be displayed in the popup.
     */
    public String getLogoutMessage() {
        return _logoutMessage;
    }
}
