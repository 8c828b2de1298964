package com.sun.web.ui.taglib.masthead;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.HREF;
import com.meltatra.jato.view.html.ImageField;
import com.meltatra.sso.SSOToken;
import com.meltatra.sso.SSOTokenManager;
import com.sun.management.services.authentication.UserRolePrincipal;
import com.sun.management.services.registration.Masthead;
import com.sun.management.services.registration.MgmtAppRegistrationServiceFactory;
import com.sun.management.services.registration.RegistrationInfo;
import com.sun.web.ui.common.CCBodyContentImpl;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.common.CCImage;
import com.sun.web.ui.common.CCJspWriterImpl;
import com.sun.web.ui.model.CCMastheadModel;
import com.sun.web.ui.model.CCMastheadModelInterface;
import com.sun.web.ui.taglib.common.CCTagBase;
import com.sun.web.ui.taglib.help.CCHelpWindowTag;
import com.sun.web.ui.taglib.html.CCHrefTag;
import com.sun.web.ui.taglib.html.CCImageTag;
import com.sun.web.ui.taglib.skip.CCSkipTag;
import com.sun.web.ui.taglib.version.CCVersionWindowTag;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCImageField;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.Principal;
import java.text.DateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * This tag used for creating the Console primary masthead.
 */
public class CCPrimaryMastheadTag
    extends CCTagBase {

    ///////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////

    /**
     * tabsTarget attribute name
     */
    protected static final String ATTRIB_TABSTARGET = "tabsTarget";

    /**
     * showDate attribute name
     */
    protected static final String ATTRIB_SHOWDATE = "showDate";

    /**
     * taskStatusHREF attribute name
     */
    protected static final String ATTRIB_TASKHREF = "taskStatusHREF";

    /**
     * alarmCount HREF attribute name
     */
    protected static final String ATTRIB_ALARMCOUNT_HREF = "alarmCountHREF";

    /**
     * currentAlarms HREF attribute name
     */
    protected static final String ATTRIB_CURRENTALARMS_HREF = "currentAlarmsHREF";

    // user-role relationship
    final protected static int NOLOGIN   = 0;
    /**
     * Results of getUserRole.
     */
    final protected static int USERLOGIN = 1;
    final protected static int ROLELOGIN = 2;

    protected static final int LEFT_PAGELET  = 1;
    protected static final int RIGHT_PAGELET = 2;

	/**
	 * localized label for SUN logo image
	 */
	private static final String SUNLOGO_ALT_TEXT = "masthead.sunLogoAltText";

	/**
	 * Sun logo image height
	 */
	private static final String SUNLOGO_HEIGHT = "67";

	/**
	 * Sun image width
	 */
	private static final String SUNLOGO_WIDTH = "130";

	/**
	 * image border
	 */
	private static final String IMAGE_BORDER = "0";

    ///////////////////////////////////////////////////////////////////////////
    // Instance Variables
    ///////////////////////////////////////////////////////////////////////////    

    // child view
    CCPrimaryMasthead masthead = null;
    /**
     * Set only for the status area; null when it is not shown.
     */
    private CCImageTag statusImageTag = null;
    private CCImageField statusImage = null;
    private CCSkipTag skipTag = null;    
    private CCMastheadModelInterface model = null;

    /**
     * Open up the table tag
     */
    private static final String OPEN_TABLE =
	"<table width=\"100%\" border=\"0\" cellpadding=\"0\" " +
	"cellspacing=\"0\" class=\"MstTbl\" title=\"\">\n";

    /**
     * Close span tag
     */
    private static final String CLOSE_SPAN = "</span>";

	/**
	 * MasthHeadText class
	 */
	private static final String SPAN_MASTHEAD_TEXT = "<span class=\"MstTxt\">";

	/**
	 * MasthHeadLabel class
	 */
	private static final String SPAN_MASTHEAD_LABEL = "<span class=\"MstLbl\">";

    /**
     * {@inheritDoc}
     */
    public void reset() {
        // JSP containers may pool tag handlers, so per-render state is cleared here after the base
        // reset.
        super.reset();

        masthead = null;
        statusImageTag = null;
        statusImage = null;
        skipTag = null;
        model = null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // public interface
    ///////////////////////////////////////////////////////////////////////////    

    /**
     *  Generates the Html string.
     *  @param parent The parent tag.
     *  @param pageContext The page context.
     *  @param view The jato View that corresponds to this ViewBean.
     * @exception JspException on error.
     */
		protected String getHTMLStringInternal(Tag parent, 
										   PageContext pageContext, View view)
										   throws JspException {
        // Null arguments are reported as IllegalArgumentException rather than JspException.
        if (parent == null) {
            throw new IllegalArgumentException("parent cannot be null");
        }

        if (pageContext == null) {
            throw new IllegalArgumentException("pageContext cannot be null");
        }

        if (view == null) {
            throw new IllegalArgumentException("view cannot be null");
        }

        // Rejects any view that is not a CCPrimaryMasthead before the cast below.
        checkChildType(view, CCPrimaryMasthead.class);
        masthead = (CCPrimaryMasthead)view;
        // A fallback model is local to this render and is not attached to the view, so the values
        // setAttributes writes into it are not kept afterwards.
        model = (masthead.getCCMastheadModel() != null) ? 
                masthead.getCCMastheadModel() : new CCMastheadModel();
                
		// setAttributes must run after the model is chosen, since it fills the model's null
		// fields. It must also run before the skip tag is built, because it may switch the bundle
		// ID to the plugin name that the skip tag setup below reads.
		setAttributes();
		
        // instantiate skipTag
        skipTag = new CCSkipTag();
        skipTag.setBundleID(getBundleID());
        skipTag.setColor(CCImage.COLOR_MEDIUM_GREY1);
        skipTag.setTabIndex(getTabIndex());

        NonSyncStringBuffer buffer = new NonSyncStringBuffer(8192);

		// Append the utility bar
		appendUtilityBar(buffer);

        // Table enclosing masthead contents
        buffer.append(OPEN_TABLE).append("<tr>\n<td>\n");

        // create table to hold masthead contents
        buffer.append(OPEN_TABLE);

        // add spacer row between masthead and utility bar
        buffer.append("<tr>\n<td colspan=\"7\">")
            .append(CCTagBase.getImageHTMLString
                        ("/com_sun_web_ui/images/other/dot.gif", 6, 1))
            .append("</td>\n</tr>\n");

        // Append the branded image
        buffer.append("<tr>\n<td width=\"10\">")
            .append(CCTagBase.getImageHTMLString(
					"/com_sun_web_ui/images/other/dot.gif", 1, 10))
            .append("</td>\n")
            .append("<td class=\"").append("MstTdBnd")
			.append("\">").append(CCTagBase.getImageHTMLString(
            "/com_sun_web_ui/images/masthead/branded_image.gif", 67, 65))
            .append("</td>\n")
            .append("<td width=\"10\">")
            .append(CCTagBase.getImageHTMLString(
                    "/com_sun_web_ui/images/other/dot.gif", 1, 10))
            .append("</td>\n")
            .append("<td width=\"");

		// Title cell is narrower when the status area is shown
		if (showStatusArea()) {
			// The status cell appended later is 35% wide and the logo cell 1%. Without status, 99%
			// plus the logo's 1% fills the row.
			buffer.append("65%");
		} else {
			buffer.append("99%");
		}
			
		buffer.append("\" height=\"100%\" class=\"").append("MstTdTtl")
			.append("\">\n");

		// Nested table to allow product name to
        // be top justified while allowing role/server to bottom justify        
        buffer.append("<table border=\"0\" cellpadding=\"0\" ")
			.append("cellspacing=\"0\" style=\"width: 100%; height: 100%;\" ")
			.append("title=\"\">\n<tr valign=\"top\">\n<td>\n");

		// Append the product name image
        buffer.append("<div class=\"").append("MstDivTtl")
			.append("\">");		
        
        appendProductNameImage(buffer);

        buffer.append("</div>")
			.append("</td>\n")
			.append("</tr>");            

        // Append the user role and server
		buffer
			.append("<tr valign=\"bottom\">\n")
			.append("<td nowrap=\"nowrap\">\n");

        appendUserRoleAndServer(buffer);

        // end of first table that holds login info
        buffer.append("</td>\n")
            .append("</tr>\n")
            .append("</table>")
            .append("</td>\n");

        // This padding cell is left open. The branch below closes it: after the skip link when the
        // status area is shown, immediately otherwise.
        buffer
            .append("<td width=\"10\">")

            // for padding
            .append(CCTagBase.getImageHTMLString(
                "/com_sun_web_ui/images/other/dot.gif", 1, 10));

        // Append status area, if there is status info to display.
        if (showStatusArea()) {
			// Append the whole masthead up until this point so that
			// the skip link can skip right past the status area.
			try {			
				// The markup built so far, utility bar included, becomes the body of the skip tag.
				// The skip link it renders is therefore placed here, just ahead of the status
				// area. The padding cell left open above receives this output.
				CCBodyContentImpl bodyContent = 
					new CCBodyContentImpl(new CCJspWriterImpl(null, 100, false));
				bodyContent.print(buffer.toString());
				skipTag.setBodyContent(bodyContent);
			} catch (IOException e) {
				CCDebug.trace1(e.getMessage());
			}
			skipTag.setAlt(HtmlUtil.escape(getTagMessage(
											"masthead.statusSkipTagAltText")));
			// The old buffer is discarded here. Its content survives only inside the skip tag's
			// output appended next, and the following "</td>" closes the padding cell left open
			// above.
			buffer = new NonSyncStringBuffer(8192);
			buffer.append(skipTag.getHTMLString(getParent(), pageContext, null));
			buffer.append("</td>");

			// initialize image tag for status area images
			initStatusImageTag();

			appendStatusArea(buffer);
        } else {
			buffer.append("</td>");
        }

        // Append the Sun logo
        buffer.append("<td valign=\"top\" class=\"")
			.append("MstTdLogo").append("\" width=\"1%\">");
        appendSunLogo(buffer);

        buffer
            .append("</td>\n")
            .append("<td width=\"10\">")
            .append(CCTagBase.getImageHTMLString(
                "/com_sun_web_ui/images/other/dot.gif", 1, 10))
            .append("</td>\n")
            .append("</tr>\n");

        // end spacer row
        buffer.append("<tr>\n<td colspan=\"7\">")
			.append(CCTagBase.getImageHTMLString(
                "/com_sun_web_ui/images/other/dot.gif", 10, 1))
			.append("</td>\n")
			.append("</tr>\n");

        // end of table holding masthead contents
        buffer
			.append("</table>")
			.append("</td>\n")
            .append("</tr>\n")
            .append("</table>");    // end of table that encloses the masthead

		// The same skipTag is reused, so this body and the alt text set below replace the ones set
		// for the status-area link. The whole masthead, including any first skip link already
		// rendered into the buffer, is wrapped a second time.
		try {			
			CCBodyContentImpl bodyContent = 
				new CCBodyContentImpl(new CCJspWriterImpl(null, 100, false));
			bodyContent.print(buffer.toString());
			skipTag.setBodyContent(bodyContent);
		} catch (IOException e) {
			CCDebug.trace1(e.getMessage());
		}
		skipTag.setAlt(HtmlUtil.escape(getTagMessage(
											"masthead.skipTagAltText")));

        // The masthead reaches the page only through the skip tag; returning the buffer directly
        // would drop the outer skip link.
        return skipTag.getHTMLString(getParent(), pageContext, null);
    }

	/**
	 * Return true if there is any status info to display
	 */
	private boolean showStatusArea() {		
		// showDate counts only when it is exactly "true". Any non-null alarm count, even "0", is
		// enough to show the status area.
		if (((model.getShowDate() != null) &&
			model.getShowDate().equals("true")) || 
			(model.getTaskStatusHREF() != null) ||
			(model.getDownAlarms() != null) ||
			(model.getCriticalAlarms() != null) ||
			(model.getMajorAlarms() != null) ||
			(model.getMinorAlarms() != null)) {
			return true;
		}
		return false;
	}

    /**
     * Appends the SUN logo.
     * @param buffer Buffer.
     * @exception JspException on error.
     */
    private void appendSunLogo(NonSyncStringBuffer buffer) throws JspException {
        View child = masthead.getChild("SunLogo");

        checkChildType(child, ImageField.class);

        ImageField imageField = (ImageField)child;
        CCImageTag ccImageTag = new CCImageTag();
		// The alt is given as a resource key.
		ccImageTag.setAlt(SUNLOGO_ALT_TEXT);
		ccImageTag.setBorder(IMAGE_BORDER);
		ccImageTag.setHeight(SUNLOGO_HEIGHT);
        ccImageTag.setDefaultValue(
								   "/com_sun_web_ui/images/other/corplogo_main.gif");
        ccImageTag.setWidth(SUNLOGO_WIDTH);
        // The Sun logo always uses the fixed "com.sun.web.ui" bundle, not the tag's bundle ID,
        // which setAttributes may have changed to the plugin's.
        ccImageTag.setBundleID("com.sun.web.ui");

        buffer.append(ccImageTag.getHTMLString(getParent(), pageContext, imageField));    
    }        

    /**
     * Appends the product name image. If the model has an image source,
     * the HTML &lt;img&gt; tag is the result; otherwise a non-breaking
     * space is appended.
     * @param buffer Buffer.
     * @exception JspException on error.
     */
    private void appendProductNameImage(NonSyncStringBuffer buffer) throws JspException {

		// if an image source is set in the model, render it along with
		// any alt, border, height and width attributes from the model.
		if (model.getSrc() != null) {
			// Rendered through the ProdName child, with src, alt, border, height and width from
			// the model. setAttributes may have filled these from the registration's logo
			// settings.
			View child = masthead.getChild("ProdName");

			checkChildType(child, ImageField.class);

			ImageField imageField = (ImageField)child;
			CCImageTag ccImageTag = new CCImageTag();
			String sAttr = model.getAlt();
			if (sAttr != null) {
				ccImageTag.setAlt(sAttr);
			}
			sAttr = model.getBorder();
			if (sAttr != null) {
				ccImageTag.setBorder(sAttr);
			}
			sAttr = model.getHeight();
			if (sAttr != null) {
				ccImageTag.setHeight(sAttr);
			}
			sAttr = model.getWidth();
			if (sAttr != null) {
				 ccImageTag.setWidth(sAttr);
			}
			ccImageTag.setDefaultValue(model.getSrc());    
			ccImageTag.setBundleID(getBundleID());
			buffer.append(ccImageTag.getHTMLString(getParent(), pageContext, imageField));

		} else {
			// Add empty space to make masthead taller than 0 pixels
			buffer.append("&nbsp;");
		}
    }

	/**
	 * Appends any general links that are specified in
	 * the masthead model
	 * @param buffer buffer.
	 */
	private void appendGeneralLinks(NonSyncStringBuffer buffer)
		throws JspException {

		HREF href = null;
		CCHrefTag ccHrefTag = null;
		NonSyncStringBuffer linkBuffer = null;

		// A zero or negative count renders no general links.
		int numLinks = model.getNumLinks();

		// If number of links is <= 0, just return
		if (numLinks <= 0)
			return;

		// Link children are looked up on the parent view bean, not on the masthead, under the name
		// the model gives for each index. Each link is preceded by a divider.
		for (int i=0; i < numLinks; i++) {

			View child = getParentViewBean().getChild(
												model.getLinkChildViewName(i)); 
			checkChildType(child, HREF.class);

			href = (HREF)child;
			ccHrefTag = new CCHrefTag();
			ccHrefTag.setBundleID(getBundleID());
			ccHrefTag.setStyleClass("MstLnk");
			ccHrefTag.setTitle(model.getLinkTooltip(i));			
			ccHrefTag.setTabIndex(getTabIndex());
			// The status is resolved as a message and quote-escaped before it reaches the
			// JavaScript string.
			setHrefStatus(ccHrefTag, HtmlUtil.escapeQuotes(getMessage(model.getLinkStatus(i))));			
			try {			
				CCBodyContentImpl bodyContent = 
					new CCBodyContentImpl(new CCJspWriterImpl(null, 100, false));
				bodyContent.print(HtmlUtil.escape(getMessage(model.getLinkLabel(i))));
				ccHrefTag.setBodyContent(bodyContent);
			} catch (IOException e) {
				CCDebug.trace1(e.getMessage());
			}
			
			linkBuffer = new NonSyncStringBuffer(64);

			appendLinkDivider(linkBuffer);
			
			linkBuffer.append(ccHrefTag.getHTMLString(getParent(),
												  pageContext, href));

			buffer.append(linkBuffer.toString());
		}

	}	
    
    /**
     * Appends the logout link.
     * @param buffer Buffer.
     * @exception JspException on error.
     */
    private void appendLogoutLink(NonSyncStringBuffer buffer) throws JspException {
        // Setup the href tag.
        CCHrefTag ccHrefTag = new CCHrefTag();        
        ccHrefTag.setBundleID("com.sun.web.ui");
        ccHrefTag.setStyleClass("MstLnk");

        ccHrefTag.setTabIndex(getTabIndex());

		View child = masthead.getChild("LogOutHREF");
        checkChildType(child, HREF.class);

        HREF href = (HREF)child;
        String hrefLabel = null;
        ccHrefTag.setTitle("masthead.logoutTooltip");

		setHrefStatus(ccHrefTag, HtmlUtil.escapeQuotes(
									getTagMessage("masthead.logoutStatus")));

        hrefLabel = "masthead.logoutLabel";

		// Attach JavaScript to display an Are-You-Sure dialog
        NonSyncStringBuffer onClickBuffer = new NonSyncStringBuffer(1024);
        // Returning confirm's result cancels the navigation when the user declines.
        if (getLogoutOnClick() != null) onClickBuffer.append(getLogoutOnClick()).append("; ");
        onClickBuffer.append("javascript: return confirm(\"").
            append(getTagMessage("masthead.logoutMessage")).
            append("\");");
        ccHrefTag.setOnClick(onClickBuffer.toString());
        
		try {			
			CCBodyContentImpl bodyContent = 
				new CCBodyContentImpl(new CCJspWriterImpl(null, 100, false));
			bodyContent.print(HtmlUtil.escape(getTagMessage(hrefLabel)));
			ccHrefTag.setBodyContent(bodyContent);
		} catch (IOException e) {
			CCDebug.trace1(e.getMessage());
		}

    	NonSyncStringBuffer linkBuffer = new NonSyncStringBuffer(8192);

		linkBuffer.append(ccHrefTag.getHTMLString(getParent(),
											  pageContext, href));

		// The divider is written straight into the buffer ahead of the link. The right-hand cell
		// thus reads general links, logout and help, each after a divider.
		appendLinkDivider(buffer);

		buffer.append(linkBuffer.toString());

    }
    
    /** JavaScript run when the Log Out link is followed, before the confirmation. */
    public String getLogoutOnClick() { return (String) getValue("logoutOnClick"); }
    public void setLogoutOnClick(String v) { setValue("logoutOnClick", v); }

    /**
     * Appends the link to call the help window.
     * @param buffer Buffer.
     * @exception JspException on error
     */
    protected void appendHelpLink(NonSyncStringBuffer buffer) throws JspException {

        NonSyncStringBuffer helpBuffer = new NonSyncStringBuffer(64);

        CCHelpWindowTag ccHelpTag = new CCHelpWindowTag();        
        ccHelpTag.setBundleID(getBundleID());
        ccHelpTag.setTabIndex(getTabIndex());		
        
        // pass along these properties		
		if (model.getHelpAnchor() != null) {
			ccHelpTag.setAnchor(model.getHelpAnchor());
		}
		if (model.getHelpAppName() != null) {
			ccHelpTag.setAppName(model.getHelpAppName());
		}
		if (model.getHelpPathPrefix() != null) {
			ccHelpTag.setPathPrefix(model.getHelpPathPrefix());
		}
		if (model.getHelpFileName() != null) {
			ccHelpTag.setHelpFileName(model.getHelpFileName());
		}
		if (model.getHelpStatus() != null) {
			ccHelpTag.setStatus(model.getHelpStatus());
		}
		if (model.getHelpTooltip() != null) {
			ccHelpTag.setHelpTooltip(model.getHelpTooltip());
		}
		if (model.getHelpMastheadTitle() != null) {
			ccHelpTag.setMastheadTitle(model.getHelpMastheadTitle());
		}
		if (model.getHelpWindowTitle() != null) {
			ccHelpTag.setWindowTitle(model.getHelpWindowTitle());
		}
		if (model.getHelpHeight() != null) {
			ccHelpTag.setHeight(model.getHelpHeight());
		}
		if (model.getHelpWidth() != null) {
			ccHelpTag.setWidth(model.getHelpWidth());
		}
		if (model.getHelpShowCloseButton() != null) {
			ccHelpTag.setShowCloseButton(model.getHelpShowCloseButton());
		}
		if (model.getHelpLogoWidth() != null) {
			ccHelpTag.setHelpLogoWidth(model.getHelpLogoWidth());
		}
		if (model.getHelpLogoHeight() != null) {
			ccHelpTag.setHelpLogoHeight(model.getHelpLogoHeight());
		}
						
        ccHelpTag.setStyleClass("MstLnk");

		try {			
			CCBodyContentImpl bodyContent = 
				new CCBodyContentImpl(new CCJspWriterImpl(null, 100, false));
			bodyContent.print(HtmlUtil.escape( 
							getTagMessage("masthead.helpLabel")));
			ccHelpTag.setBodyContent(bodyContent);
		} catch (IOException e) {
			CCDebug.trace1(e.getMessage());
		}

        if (model instanceof com.sun.web.ui.model.CCMastheadModel
                && "help2".equals(((com.sun.web.ui.model.CCMastheadModel) model).getHelpType())) {
            ccHelpTag.setValue("type", "help2");
        }
        helpBuffer.append(ccHelpTag.getHTMLString(getParent(), pageContext, null));

		appendLinkDivider(buffer);

		buffer.append(helpBuffer.toString());
    }

	/**
	 * Appends the utility bar which contains the general links, such as
	 * logout and help.
	 */
	private void appendUtilityBar(NonSyncStringBuffer buffer)
		throws JspException {

		// begin utility bar table
		buffer
            .append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" ")
			.append("cellspacing=\"0\" class=\"")
            .append("MstTbl").append("\" title=\"\">\n")
            .append("<tr>\n<td nowrap=\"nowrap\" colspan=\"2\">")
            .append(CCTagBase.getImageHTMLString(
				"/com_sun_web_ui/images/other/dot.gif", 7, 1))
            .append("</td>\n")
            .append("</tr>\n");
		
		// begin utility bar row
        buffer.append("<tr>\n<td nowrap=\"nowrap\" valign=\"middle\">")
			.append(CCTagBase.getImageHTMLString(
				"/com_sun_web_ui/images/other/dot.gif", 1, 10))
			.append(CCTagBase.getImageHTMLString(
				"/com_sun_web_ui/images/masthead/masthead_bar_right.gif",
                        "12", "10"));

		// append Console link
		appendConsoleLink(buffer);

		// append Link Divider
		appendLinkDivider(buffer);

		// append Version link
		appendVersionLink(buffer);

		// append Link Divider
		appendLinkDivider(buffer);

		// close td
		buffer.append("</td>\n").append("<td nowrap=\"nowrap\" align=\"right\" ")
			.append("valign=\"middle\">");

		// append General links
		appendGeneralLinks(buffer);

		// append Logout link
		appendLogoutLink(buffer);

		// append Help link
		appendHelpLink(buffer);

		// append masthead_bar_left.gif
		buffer.append(CCTagBase.getImageHTMLString(
					"/com_sun_web_ui/images/masthead/masthead_bar_left.gif", 
					"12", "10"))
		.append(CCTagBase.getImageHTMLString(
				"/com_sun_web_ui/images/other/dot.gif", 1, 10));

		buffer.append("</td>\n").append("</tr>\n").append("</table>\n");
	}

	/**
	 * Appends version link.
	 * @param buffer Buffer.
	 */
	private void appendVersionLink(NonSyncStringBuffer buffer) 
		throws JspException {

		CCVersionWindowTag versionTag = new CCVersionWindowTag();
		versionTag.setBundleID(getBundleID());
		versionTag.setTabIndex(getTabIndex());
		if (model instanceof com.sun.web.ui.model.CCMastheadModel) {
			com.sun.web.ui.model.CCMastheadModel m = (com.sun.web.ui.model.CCMastheadModel) model;
			if (m.getVersionFileName() != null) versionTag.setVersionFile(m.getVersionFileName());
			if (m.getVersionProductName() != null) versionTag.setProductName(m.getVersionProductName());
			if (m.getVersionProductNameSrc() != null) versionTag.setProductNameSrc(m.getVersionProductNameSrc());
			if (m.getVersionNumber() != null) versionTag.setVersionNumber(m.getVersionNumber());
		}

		buffer.append(versionTag.getHTMLString(getParent(), pageContext, null));
	}

	/**
	 * Appends the status information: running tasks, last update date and alarms.
	 * @param buffer Buffer.
	 * @exception JspException on error.
	 */
	private void appendStatusArea(NonSyncStringBuffer buffer) throws JspException {

        buffer.append("<td width=\"35%\" valign=\"top\" nowrap=\"nowrap\" ")
			.append("class=\"").append("MstTdAlm")
			.append("\">\n");

		// Append task link info
		String taskHREFName = model.getTaskStatusHREF();

        buffer.append("<div class=\"").append("MstDivPrgRow")
			.append("\">");
		if (taskHREFName != null) {
			appendTaskRunningInfo(buffer, taskHREFName);
		} else {
			// A non-breaking space keeps the row from collapsing when there is no task link.
			buffer.append("&nbsp;");
		}
        buffer.append("</div>")
			.append(CCTagBase.getImageHTMLString(
			"/com_sun_web_ui/images/other/dot.gif", 10, 1));

		// Append the last update date, if requested
		String showDate = model.getShowDate();
        buffer.append("<div class=\"").append("MstDivAlmRow")
			.append("\">");

		// Only the exact string "true" shows the date.
		if ((showDate != null) && showDate.equals("true") ){
            buffer.append("<span class=\"").append("MstLbl").append("\">")
				.append(getTagMessage("masthead.lastUpdate"))
				.append("</span><span class=\"").append("MstTxt")
				.append("\">&nbsp;");
			
            // Medium date with long time in the page locale. The time shown is when the masthead
            // is rendered.
            DateFormat dateFormat =
                DateFormat.getDateTimeInstance(
                                               DateFormat.MEDIUM,
                                               DateFormat.LONG,
                                               getI18N().getLocale());
			buffer.append(dateFormat.format(
											new Date())).append(CLOSE_SPAN);										
		} else {
			buffer.append("&nbsp;");
		}
		buffer.append("</div>");

		// Append alarm information, if any alarm counts are set
		if ((model.getDownAlarms() != null) ||
			(model.getCriticalAlarms() != null) ||
			(model.getMajorAlarms() != null) ||
			(model.getMinorAlarms() != null)) {
			appendAlarms(buffer);
		}

        buffer.append("</td>")  // alarm area
			.append("<td width=\"10\">")
			.append(CCTagBase.getImageHTMLString(	// for padding
				"/com_sun_web_ui/images/other/dot.gif", 1, 10))
            .append("</td>");
	}

	/**
	 * Appends task running info.
	 * @param buffer Buffer.
	 * @param hrefName HREF child name.
	 * @exception JspException on error.
	 */
	private void appendTaskRunningInfo(NonSyncStringBuffer buffer, String hrefName)
		throws JspException {

		String numTasks = model.getNumTasks();

		// Show a plain zero count when no task count is known or none are running;
		// otherwise show the count as a link
		if ((numTasks == null) || numTasks.equals("0")) {
            buffer.append("<span class=\"").append("MstLbl")
				.append("\">").append(getTagMessage("masthead.tasksRunning"))
                .append("&nbsp;</span><span class=\"").append("MstTxt").
								append("\">0</span>");
		} else {

			NonSyncStringBuffer taskBuffer = new NonSyncStringBuffer(1024);

			// The status icon goes into the outer buffer ahead of the link, so it is not part of
			// the link text.
			appendStatusImage(buffer, "masthead.statusAltText",
							  "16", "16", 
                  "/com_sun_web_ui/images/masthead/status_icon.gif");

	        taskBuffer.append(getTagMessage("masthead.tasksRunning"))
				.append("&nbsp;").append(numTasks);
 
			CCHrefTag hrefTag = new CCHrefTag();
            hrefTag.setTitle(getTagMessage("masthead.tasksRunningTitle"));
            hrefTag.setStyleClass("AlrtLnk");
			hrefTag.setTabIndex(getTabIndex());

			// The task link child is looked up on the parent view bean under the taskStatusHREF
			// name and cast without a type check, so it must be a CCHref.
			CCHref href = (CCHref)getParentViewBean().getChild(hrefName);

			try {			
				CCBodyContentImpl bodyContent = 
					new CCBodyContentImpl(new CCJspWriterImpl(null, 100, false));
				bodyContent.print(taskBuffer.toString());
				hrefTag.setBodyContent(bodyContent);
			} catch (IOException e) {
				CCDebug.trace1(e.getMessage());
			}
			
			buffer.append(hrefTag.getHTMLString(getParent(), pageContext, href));
		}
	}

	/**
	 * Initialize CCImageTag object for status images since they are the same attributes
	 * for all status area images.
	 * @exception JspException on error.
	 */
	private void initStatusImageTag() throws JspException {

		// One image tag per render, shared by the task icon and every alarm icon.
		statusImageTag = new CCImageTag();

		View child = masthead.getChild("StatusImage");
		checkChildType(child, CCImageField.class);
		statusImage = (CCImageField)child;

		// set image attributes
		statusImageTag.setBundleID("com.sun.web.ui");
		statusImageTag.setBorder("0");
		statusImageTag.setAlign("middle");
	}

	/**
	 * Appends alarm information.
	 * @param buffer Buffer.
	 * @exception JspException on error.
	 */
	private void appendAlarms(NonSyncStringBuffer buffer) throws JspException {

	    // This section contains the alarms status..
	    buffer.append("<div class=\"").append("MstDivAlmBotRow")
			.append("\"><span class=\"").append("MstLbl").append("\">");
	    
	    // A label from the model is looked up as a message key; without one the masthead's default
	    // key is used.
	    String currentAlarmsLabel = (model.getCurrentAlarmsLabel() != null) ? getMessage(model.getCurrentAlarmsLabel()) : getTagMessage("masthead.currentAlarms");
	    
	    if (model.getCurrentAlarmsHREF() != null) {
		  // Add current alarms label/link
		  appendAlarmLink(buffer, currentAlarmsLabel, model.getCurrentAlarmsHREF(), "masthead.currentAlarmsTitle", null);
		  } else {
		  // Without a currentAlarmsHREF the label is plain text.
		  buffer.append(currentAlarmsLabel);
		  }
	    buffer.append("&nbsp;</span>");
	    
	    NonSyncStringBuffer alarmBuffer = new NonSyncStringBuffer(1024);
	    String numAlarms = null;
	    String alarmCountHREF = model.getAlarmCountHREF();
	    
	    if (model.getShowDownAlarms()) {
		  appendStatusImage(alarmBuffer, "alarm.downAltText", "13", "13"  , "/com_sun_web_ui/images/alarms/down_medium.gif");
		  // A severity that is enabled but has no count is shown as "0".
		  numAlarms = (model.getDownAlarms() != null) ? model.getDownAlarms() : "0";
		  
		  // All severities link through the same alarmCountHREF child. Only the value passed last
		  // ("down", "critical", "major" or "minor") tells the links apart.
		  if (alarmCountHREF != null) {
			alarmBuffer.append("&nbsp;").append(numAlarms);
			// Add alarm link
			appendAlarmLink(buffer, alarmBuffer.toString(), alarmCountHREF, "masthead.downAlarmTitle", "down");
			// The spacing goes after the link, outside its text.
			buffer.append("&nbsp;&nbsp;&nbsp;");
			} else {
			alarmBuffer.append("<span class=\"").append("MstAlmDwnTxt")
				  .append("\">").append("&nbsp;").append(numAlarms)
				  .append("&nbsp;&nbsp;&nbsp;</span>");
			buffer.append(alarmBuffer.toString());
			}
		  }
	    
	    if (model.getShowCriticalAlarms()) {
		  // Each severity starts a fresh buffer so its icon and count carry none of the previous
		  // severity's markup; the down alarms use the first buffer.
		  alarmBuffer = new NonSyncStringBuffer(1024);
		  numAlarms = (model.getCriticalAlarms() != null) ? model.getCriticalAlarms() : "0";
		  appendStatusImage(alarmBuffer, "alarm.criticalAltText", "13", "13", "/com_sun_web_ui/images/alarms/critical_medium.gif");
			if (alarmCountHREF != null) {
			alarmBuffer.append("&nbsp;").append(numAlarms);
			// Add alarm link
			appendAlarmLink(buffer, alarmBuffer.toString(), alarmCountHREF, "masthead.criticalAlarmTitle", "critical");
			buffer.append("&nbsp;&nbsp;&nbsp;");
			} else {
			alarmBuffer.append("<span class=\"").append("MstAlmCrtTxt").append("\">")
				  .append("&nbsp;").append(numAlarms).append("&nbsp;&nbsp;&nbsp;</span>");
			
			buffer.append(alarmBuffer.toString());
			}
		  }	    
	    
	    if (model.getShowMajorAlarms()) {
		  alarmBuffer = new NonSyncStringBuffer(1024);
		numAlarms = (model.getMajorAlarms() != null) ? model.getMajorAlarms() : "0";
		appendStatusImage(alarmBuffer, "alarm.majorAltText", "13", "13", "/com_sun_web_ui/images/alarms/major_medium.gif");
			if (alarmCountHREF != null) {
			alarmBuffer.append("&nbsp;").append(numAlarms);
			// Add alarm count/link
			appendAlarmLink(buffer, alarmBuffer.toString(), alarmCountHREF, "masthead.majorAlarmTitle", "major");
			buffer.append("&nbsp;&nbsp;&nbsp;");
			} else {
			alarmBuffer.append("<span class=\"").append("MstAlmMajTxt").append("\">")
				  .append("&nbsp;").append(numAlarms)
				  .append("&nbsp;&nbsp;&nbsp;</span>");
			buffer.append(alarmBuffer.toString());
			}
		  }
	    
	    if (model.getShowMinorAlarms()) {
		  alarmBuffer = new NonSyncStringBuffer(1024);
		  numAlarms = (model.getMinorAlarms() != null) ? model.getMinorAlarms() : "0";
		  appendStatusImage(alarmBuffer, "alarm.minorAltText", "13", "13", "/com_sun_web_ui/images/alarms/minor_medium.gif");
			if (alarmCountHREF != null) {
			alarmBuffer.append("&nbsp;").append(numAlarms);
			// Add alarm count/link
			appendAlarmLink(buffer, alarmBuffer.toString(), alarmCountHREF, "masthead.minorAlarmTitle", "minor");
			buffer.append("&nbsp;&nbsp;&nbsp;");
			} else {
			alarmBuffer.append("<span class=\"").append("MstAlmMinTxt").append("\">")
				  .append("&nbsp;").append(numAlarms).append("&nbsp;&nbsp;&nbsp;</span>");
			
			buffer.append(alarmBuffer.toString());
			}
		  }	    
	    
	    // end images row and alarms row
	    buffer.append("</div>\n");	    
    }

	/**
	 * Appends HTML string for an alarm link.
	 * @param buffer Buffer.
	 * @param label String label
	 * @param hrefName HREF child name.
	 * @param titleTxt Tooltip resource bundle key.
	 * @param hrefValue String value for HREF
	 * @exception JspException on error.
	 */
	private void appendAlarmLink(NonSyncStringBuffer buffer, String label,
		String hrefName, String titleTxt, String hrefValue) throws JspException {

		CCHrefTag hrefTag = new CCHrefTag();
		hrefTag.setBundleID(getBundleID());
		hrefTag.setStyleClass("MstAlmLnk");
        hrefTag.setTabIndex(getTabIndex());

		CCHref href = (CCHref)getParentViewBean().getChild(hrefName);

		if (hrefValue != null) {
			// The HREF child named by hrefName is shared by every alarm link, so its value must be
			// set right before this link is rendered. Setting it earlier would let a later call
			// overwrite it first.
			href.setValue(hrefValue);
		}
        
        hrefTag.setTitle(getTagMessage(titleTxt));

		try {			
			CCBodyContentImpl bodyContent = 
				new CCBodyContentImpl(new CCJspWriterImpl(null, 100, false));
			bodyContent.print(label);
			hrefTag.setBodyContent(bodyContent);
		} catch (IOException e) {
			CCDebug.trace1(e.getMessage());
		}
			
		buffer.append(hrefTag.getHTMLString(getParent(), pageContext, href));
	}

	/**
	 * Appends HTML string for status images.
	 * @param buffer Buffer.
	 * @param key String key for image alt text
	 * @param width String image width.
	 * @param height String image height.
	 * @param src String image source.
	 * @exception JspException on error.
	 */
	private void appendStatusImage(NonSyncStringBuffer buffer, String key,
		String width, String height, String src)
		throws JspException {

		// statusImageTag and statusImage exist only after initStatusImageTag, which runs only when
		// the status area is shown; this method is reached only from the status area. Alt, title,
		// size and source are overwritten on every call, while the border and align set once are
		// kept.
		String msg = getTagMessage(key);

		statusImageTag.setAlt(msg);
		statusImageTag.setTitle(msg);		
		statusImageTag.setWidth(width);
		statusImageTag.setHeight(height);
		statusImageTag.setDefaultValue(src);
        buffer.append(statusImageTag.getHTMLString(getParent(), pageContext, statusImage));
	}

    /**
     * Appends user role and server.
     * @param buffer Buffer.
     * @exception JspException on error.
     */
    private void appendUserRoleAndServer(NonSyncStringBuffer buffer) throws JspException {

        // Add the user role, if enabled in the model.               
        buffer.append("<div class=\"")
			.append("MstDivUsr").append("\">");

        // Boolean.valueOf is true only for "true" in any letter case, so null or any other value
        // hides the user role.
        if (Boolean.valueOf(model.getShowUserRole()).booleanValue()) {
            buffer.append("<span class=\"")
                .append("MstLbl")
                .append("\">")
                .append(getTagMessage("masthead.userLabel"))
                .append("</span>")
                .append("&nbsp;")
                .append(SPAN_MASTHEAD_TEXT);
            // Writes the escaped role and user, or nothing when there is no login; the returned
            // state is not used here.
            getUserRole(buffer);
            buffer.append(CLOSE_SPAN);

			// add some spaces to separate user role from server
			buffer.append("&nbsp;&nbsp;&nbsp;");
        }
 
        // Add the server, if enabled in the model.
        if (Boolean.valueOf(model.getShowServer()).booleanValue()) {
            buffer
                .append("<span class=\"")
                .append("MstLbl")
                .append("\">")
                .append(getTagMessage("masthead.serverLabel"))
                .append("</span>")
                .append("&nbsp;")
                .append("<span class=\"")
                .append("MstTxt")
                .append("\">")
                .append(getServerName())
                .append(CLOSE_SPAN);
        }

		buffer.append("</div>\n");
    }

	/**
	 * Appends console Link
	 * @param buffer Buffer
	 * @exception JspException on error
	 */
	private void appendConsoleLink(NonSyncStringBuffer buffer) 
		throws JspException {

		// ConsoleHREF is cast without checkChildType, so a child of another type fails with
		// ClassCastException instead of the usual check.
		CCHref child = (CCHref)masthead.getChild(
										"ConsoleHREF");

		CCHrefTag ccHrefTag = new CCHrefTag();
		ccHrefTag.setBundleID(getBundleID());
		ccHrefTag.setStyleClass("MstLnk");
		ccHrefTag.setTitle(getTagMessage("masthead.consoleTooltip"));			
		ccHrefTag.setTabIndex(getTabIndex());
		setHrefStatus(ccHrefTag, getTagMessage("masthead.consoleStatus"));			

		try {			
			CCBodyContentImpl bodyContent = 
				new CCBodyContentImpl(new CCJspWriterImpl(null, 100, false));
			bodyContent.print(HtmlUtil.escape(
							getTagMessage("masthead.consoleLabel")));
			ccHrefTag.setBodyContent(bodyContent);			
		} catch (IOException e) {
			CCDebug.trace1(e.getMessage());
		}
		
		buffer.append(ccHrefTag.getHTMLString(getParent(), pageContext, child));
	}

	/**
	 * Appends a link divider
	 * @param buffer Buffer
	 */
	private void appendLinkDivider(NonSyncStringBuffer buffer) {
		 buffer
            .append(CCTagBase.getImageHTMLString(
                    "/com_sun_web_ui/images/masthead/masthead_bar_center.gif", "12", "18"));
	}

	/**
	 * sets the status message for CCHrefTag
	 * @param ccHrefTag CCHrefTag object
	 * @param status status message
	 * @exception JspException on error
	 */
	private void setHrefStatus(CCHrefTag ccHrefTag, String status) 
		throws JspException {

		 // A null tag or status only traces and leaves the link without status handlers; rendering
		 // goes on.
		 if (ccHrefTag == null) {
            CCDebug.trace1("CCHrefTag parameter is null.");
            return;
        }

        if (status == null) {
            CCDebug.trace1("status parameter is null.");
            return;
        }

		// The status text ends up inside a single-quoted JavaScript string. Returning true keeps
		// the browser from replacing the status text with the link URL.
		NonSyncStringBuffer statusBuffer = new NonSyncStringBuffer(8192);
        statusBuffer.append("window.status='").append(status).
			append("'; return true");

		ccHrefTag.setOnMouseOver(statusBuffer.toString());
		ccHrefTag.setOnFocus(statusBuffer.toString());
		// Clearing on mouse-out and blur keeps the message from lingering once the pointer or
		// focus leaves the link.
		ccHrefTag.setOnMouseOut("window.status=''; return true");
		ccHrefTag.setOnBlur("window.status=''; return true");
	}

    /*
     * Returns the host name of the local server.
     */
    private String getServerName() {
        String hostname = "";
        try {
            // This is the host running the console, not the host named in the request; if it
            // cannot be resolved the label reads "unknown".
            hostname = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException uhe) {
            hostname = "unknown";
        }
        return hostname;
    }

    /*
     * Builds the role name if any.
     */
    private int getUserRole(NonSyncStringBuffer buffer) {

        // Every early return leaves the buffer untouched, so the caller's text span stays empty
        // when no login is found. The result is one of NOLOGIN, USERLOGIN or ROLELOGIN.
        int userRoleState = NOLOGIN;
        HttpServletRequest request = 
            getRequestContext().getRequest();
        Principal pr = null;
        UserRolePrincipal up = null;

        String roleName = null;
        String userName = null;

        // Any failure getting the SSO token or its principal is treated as no login.
        try {
            SSOTokenManager tm = SSOTokenManager.getInstance();
            SSOToken token = tm.createSSOToken(request);
            pr = token.getPrincipal();
        } catch (Exception ex) {
            return NOLOGIN;
        }

        if (pr == null) {
            return NOLOGIN;
        } else {
            // use a generic way
            userName = pr.getName();
        }

        // Principal object which carries RoleInfo
        if (pr instanceof UserRolePrincipal) {
            // A UserRolePrincipal's own user name replaces the generic principal name and may be
            // null even when getName was not.
            up = (UserRolePrincipal)pr;
            userName = up.getUserName();
            roleName = up.getRoleName();
        }

        if ((roleName == null) && (userName == null)) {
            return NOLOGIN;
        }

        // Reached only with a role present; the user part falls back to "nobody".
        if (userName == null) {
            userName = "nobody";
        }

        // Example: role "admin" and user "root" render as "admin (root)". Both parts are
        // HTML-escaped.
        if (roleName != null) {
            // has both role and user
            buffer.append(HtmlUtil.escape(roleName)).append(" (")
                .append(HtmlUtil.escape(userName)).append(")");
            userRoleState = ROLELOGIN;
        } else {
            // only user
            buffer.append(HtmlUtil.escape(userName));
            userRoleState = USERLOGIN;
        }

        return userRoleState;
    }

    /**
     * {@inheritDoc}
     */    
    protected void setAttributes() {
		String appName = this.getAppName();
		String pluginName = MgmtAppRegistrationServiceFactory.getPluginName(appName);
		RegistrationInfo regInfo =
								MgmtAppRegistrationServiceFactory.getRegistrationInfo(pluginName);
		// Returning here, or when the registration has no masthead, also skips copying the tag's
		// showDate, taskStatusHREF and alarm HREF attributes into the model below. Those tag
		// attributes take effect only when registration data is found.
		if (regInfo == null) {
			CCDebug.trace3("Unable to obtain RegistrationInfo object for: " + pluginName);
			return;
		}
		Masthead masthead = regInfo.getManagementApp().getMasthead();
		if (masthead == null){
			// nothing to do
			return;
		}
		// The plugin bundle is used only when the tag has no bundle ID and the registration names
		// both a bundle and its jar. It is loaded into the page context only if nothing is yet
		// registered under the plugin name, which then serves as the bundle ID.
		if (getBundleID() == null &&
			masthead.getBundle() != null &&
			masthead.getBundleJar() != null) {		
			if (CCI18N.getResourceBundle(pageContext, pluginName ) == null) {
				CCI18N.setResourceBundle(pageContext,
											masthead.getBundle(),
											pluginName, // plugin name is used as the bundle ID
											null, 
											MgmtAppRegistrationServiceFactory.getRegisteredAppDir(pluginName), 
											masthead.getBundleJar());
			}
			setBundleID(pluginName);
		}		
		// now, set attributes
		if (model.getSrc() == null) {
			model.setSrc(masthead.getLogo());
		}
		if (model.getAlt() == null) {
			model.setAlt(masthead.getLogoAltText());
		}
		if (model.getBorder() == null) {
			model.setBorder(masthead.getLogoBorder());
		}		
		if (model.getHeight() == null) {
			model.setHeight(masthead.getLogoHeight());
		}
		if (model.getWidth() == null) {
			model.setWidth(masthead.getLogoWidth());
		}		
		if (model.getShowUserRole() == null) {
			model.setShowUserRole(masthead.getShowUserRole());
		}		
		if (model.getShowServer() == null) {
			model.setShowServer(masthead.getShowServer());
		}
		if (model.getShowDate() == null) {
			// new Boolean(String) is true only for "true" in any letter case, so a missing
			// showDate attribute becomes false.
			model.setShowDate(new Boolean(this.getShowDate()));
		}		
		if (model.getTaskStatusHREF() == null) {
			model.setTaskStatusHREF(this.getTaskStatusHREF());				
		}
		if (model.getCurrentAlarmsHREF() == null) {
			model.setCurrentAlarmsHREF(this.getCurrentAlarmsHREF());
		}
		if (model.getAlarmCountHREF() == null) {
			model.setAlarmCountHREF(this.getAlarmCountHREF());
		}

    }

	/**
	 * Gets the name of the application from the request URI. This is
	 * the first path segment of the URI.
	 * @return AppName application name
	 */
	private String getAppName() {
		// AppName is in the context requestURI:		
		String appName = null;
		RequestContext requestContext = this.getRequestContext();
		if (this.getRequestContext() != null) {
			// Example: a request URI of "/console/faces/main.jsp" yields "console". A URI with no
			// segment, such as "/", leaves appName null.
			StringTokenizer st = new StringTokenizer(requestContext.getRequest().getRequestURI(), "/");
			if (st.hasMoreTokens()) {
				appName = st.nextToken();
			}
		}
		if (appName == null) {
			CCDebug.trace3("Unable to obtain app name from Request URI.");
		}
		return appName;
	}

    /**
     * Returns the value of the tabsTarget attribute.
     * @return The value of tabsTarget.
     */
    public String getTabsTarget() {
        return (String)getValue(ATTRIB_TABSTARGET);
    }

    /**
     * Sets the value of the tabsTarget attribute.
     * @param value The value of tabsTarget.
     */
    public void setTabsTarget(String value) {
        setValue(ATTRIB_TABSTARGET, value);
    }

    /**
     * Returns the value of the showDate attribute.
     * @return The value of showDate.
     */
    public String getShowDate() {
        return (String)getValue(ATTRIB_SHOWDATE);
    }
    
    /**
     * Sets the value of the showDate attribute.
     * @param value The value of showDate.
     */
    public void setShowDate(String value) {
        setValue(ATTRIB_SHOWDATE, value);
    }

    /**
     * Returns the value of the taskStatusHREF attribute.
     * @return The value of taskStatusHREF.
     */
    public String getTaskStatusHREF() {
        return (String)getValue(ATTRIB_TASKHREF);
    }
    
    /**
     * Sets the value of the taskStatusHREF attribute.
     * @param value The value of taskStatusHREF.
     */
    public void setTaskStatusHREF(String value) {
        setValue(ATTRIB_TASKHREF, value);
    }
    /**
     * Returns the value of the currentAlarmsHREF attribute.
     * @return The value of currentAlarmsHREF.
     */
    public String getCurrentAlarmsHREF() {
        return (String)getValue(ATTRIB_CURRENTALARMS_HREF);
    }
    
    /**
     * Sets the value of the currentAlarmsHREF attribute.
     * @param value The value of currentAlarmsHREF.
     */
    public void setCurrentAlarmsHREF(String value) {
        setValue(ATTRIB_CURRENTALARMS_HREF, value);
    }
    
    /**
     * Returns the value of the alarmCountHREF attribute.
     * @return The value of alarmCountHREF.
     */
    public String getAlarmCountHREF() {
        return (String)getValue(ATTRIB_ALARMCOUNT_HREF);
    }
    
    /**
     * Sets the value of the alarmCountHREF attribute.
     * @param value The value of alarmCountHREF.
     */
    public void setAlarmCountHREF(String value) {
        setValue(ATTRIB_ALARMCOUNT_HREF, value);
    }

}
