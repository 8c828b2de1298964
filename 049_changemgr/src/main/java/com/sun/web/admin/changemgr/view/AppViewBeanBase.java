/*
 * Base for the application's pages. It registers a masthead and a tab bar, both built from the
 * same four navigation nodes with the selection read from the session, and turns a tab click into
 * a redirect to that tab's page. It also carries page session attributes across redirects in the
 * query string, signed with an HMAC-SHA256 key held in the HTTP session;
 * setPageSessionAttributesFromNVP restores them only when the signature matches. A restore can
 * only succeed after sendRedirect has run in the same session, since the key is created only when
 * a redirect is signed. The alert helpers read and clear four page session attributes that
 * describe an inline alert.
 */
package com.sun.web.admin.changemgr.view;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.util.Encoder;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.management.services.common.Debug;
import com.sun.web.ui.model.CCMastheadModel;
import com.sun.web.ui.model.CCNavNode;
import com.sun.web.ui.model.CCTabsModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;
import com.sun.web.ui.view.tabs.CCNodeEventHandlerInterface;
import com.sun.web.ui.view.tabs.CCTabs;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class AppViewBeanBase extends SMViewBeanBase implements CCNodeEventHandlerInterface {   
    private static final String SCCS_ID = 
        "@(#)AppViewBeanBase.java\t1.17 02/10/08 SMI";

	/**
	 * Query parameter that carries the encoded page session attributes.
	 */
	private static final String ICHANGE_PAGE_SESSION_ATTRIBUTE_NVP_NAME =
		"changemgr.pageSession";

	/**
	 * Query parameter that carries the hex signature of the page session parameter.
	 */
	private static final String ICHANGE_PAGE_SESSION_SIGNATURE_NVP_NAME =
		"changemgr.pageSessionSig";

	/**
	 * Session attribute holding the per-session signing key as a byte array.
	 */
	private static final String PAGE_SESSION_KEY_ATTRIBUTE =
		"changemgr.pageSessionKey";

    public static final String CHILD_MASTHEAD = "Masthead";
    /** The masthead's tabs, shown below it: a tab's link calls nodeClicked. */
    public static final String CHILD_TABS = "Tabs";
    /**
     * Session attribute holding the CCNavNode shown as selected in the masthead and tabs.
     */
    public static final String SEL_NODE = "selNode";
    /**
     * The node ids 0 to 3 double as indexes into tabUrl, which nodeClicked relies on.
     */
    public static final CCNavNode filesTab = new CCNavNode(0, "files.label",
                        "files.help", "files.help");
    public static final CCNavNode hostsTab = new CCNavNode(1, "hosts.label",
                        "hosts.help", "hosts.help");
    public static final CCNavNode jobsTab = new CCNavNode(2, "jobs.label",
                        "jobs.help", "jobs.help");
    public static final CCNavNode logsTab = new CCNavNode(3, "logs.label",
                        "logs.help", "logs.help");

    /**
     * Entries 0 to 3 match the tab ids; entry 4 is reached only when nodeClicked sends the hosts
     * tab to the group view.
     */
    public static final String[] tabUrl = { "../files/Folder",
											"../hosts/Domain",
											"../jobs/JobQueue",
											"../logs/JobLog", 
											"../hosts/Group" };


    public AppViewBeanBase(String name) {
        super(name);
        registerBaseChildren();
    }
    
    /**
     * Both names must stay in step with createChild, which throws for any other name.
     */
    protected void registerBaseChildren() {
        registerChild(CHILD_MASTHEAD, 
            CCPrimaryMasthead.class);
        registerChild(CHILD_TABS, CCTabs.class);
    }
    
    
    /**
     * Each call builds a new model, so the selected tab comes from the SEL_NODE session attribute
     * at the moment of creation.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_MASTHEAD)) {
            //create model for masthead
            CCMastheadModel model = new CCMastheadModel();
            model.setShowServer(false);
            model.addNode(filesTab);
            model.addNode(hostsTab);
            model.addNode(jobsTab);
            model.addNode(logsTab);

            model.setSelectedNode((CCNavNode)getSession().
                                   getAttribute(SEL_NODE));

            return new CCPrimaryMasthead(this, model, name); 
        } else if (name.equals(CHILD_TABS)) {
            CCTabsModel model = new CCTabsModel();
            model.addNode(filesTab);
            model.addNode(hostsTab);
            model.addNode(jobsTab);
            model.addNode(logsTab);
            model.setSelectedNode((CCNavNode) getSession().getAttribute(SEL_NODE));
            return new CCTabs(this, model, name);
        } else {
        // invalid child name passed
        throw new IllegalArgumentException("Invalid child name [" 
                                           + name + "]");
        }
    }
    

	/**
	 * Tab 1 goes to the group view (index 4) in two cases: the session's "Group.container" is set
	 * to anything but "/", or the group manager lists exactly one domain, say d, in which case
	 * "/d" is stored as the container first. With no domains, several domains or an
	 * ICAPIException, the index stays at 1 and the user goes to the domain page. Other tabs map
	 * straight to their URL.
	 */
	public void nodeClicked(RequestInvocationEvent event, int selectedNodeIndex) {

		int modifiedIndex = selectedNodeIndex;

		if (selectedNodeIndex == 1) {
			String container =
				(String) getRequestContext().getRequest().getSession().getAttribute("Group.container");
			if ((container != null) && (!container.equals("/"))) {
				// This is already a part of the Group Directory
				modifiedIndex += 3;
			} else {
				// First time, we're entering the Group Directory
				try {
					String[] domains = getGroupManager().listDomains();
					if (domains != null && domains.length == 1) {
						container = "/" + domains[0];
						getRequestContext().getRequest().getSession().setAttribute("Group.container", container);
						modifiedIndex += 3;
					}
				} catch (ICAPIException e) {
				}
			}
		}

		try {
			// If the redirect fails, the current page is rendered instead.
			getRequestContext().getResponse().sendRedirect(tabUrl[modifiedIndex]);
		} catch (IOException e) {
			e.printStackTrace();
			this.forwardTo();
        }
    }


    /**
     * Builds moduleURL/name?changemgr.pageSession=...&changemgr.pageSessionSig=..., signing with
     * create set so a key is made on first use. Any failure, including one while signing, falls
     * back to a server-side forward to the target page.
     */
    protected void sendRedirect(ViewBean redirectToVB) {
        StringBuffer redirectURL = new StringBuffer();

        redirectURL.append(redirectToVB.getModuleURL());
        redirectURL.append("/").append(redirectToVB.getName());
        String pageSessionString = redirectToVB.
            getPageSessionAttributeString(false);
        redirectURL.append("?").append(ICHANGE_PAGE_SESSION_ATTRIBUTE_NVP_NAME).
            append("=").
            append(pageSessionString);

        try {
            redirectURL.append("&").append(ICHANGE_PAGE_SESSION_SIGNATURE_NVP_NAME).
                append("=").append(signPageSession(getRequestContext().
                getRequest().getSession(), pageSessionString, true));
            getRequestContext().getResponse().sendRedirect(redirectURL.toString());
        } catch (Exception redirectException) {
            Debug.trace1("redirect failed", redirectException);
            redirectToVB.forwardTo(getRequestContext());
        }
    }

    /**
     * Does nothing when the parameter is absent or blank. The check recomputes the signature
     * without creating a key, so a session that never signed a redirect gets null and is refused.
     * A missing signature parameter becomes the string "null", which never equals a hex signature.
     * Only a verified value is decoded and deserialized; any failure is traced and leaves the page
     * session attributes as they were.
     */
    protected void setPageSessionAttributesFromNVP() {
        RequestContext rCtx = RequestManager.getRequestContext();
        HttpServletRequest req = rCtx.getRequest();
        String pageSessionAttributesNVPString =
            req.getParameter(ICHANGE_PAGE_SESSION_ATTRIBUTE_NVP_NAME);
        if (pageSessionAttributesNVPString != null &&
            pageSessionAttributesNVPString.trim().length() > 0) {
            try {
                String expected = signPageSession(req.getSession(),
                    pageSessionAttributesNVPString, false);
                String provided = String.valueOf(req.getParameter(
                    ICHANGE_PAGE_SESSION_SIGNATURE_NVP_NAME));
                // MessageDigest.isEqual compares the full byte arrays, and arrays of different
                // lengths fail the check.
                if (expected == null || !MessageDigest.isEqual(
                    expected.getBytes("UTF-8"), provided.getBytes("UTF-8"))) {
                    throw new SecurityException("page session attributes not verified");
                }
                setPageSessionAttributes((Map) (Encoder.deserialize(
                    Encoder.decodeHttp64(pageSessionAttributesNVPString), false)));
            } catch (Exception e) {
                Debug.trace1("can not decode page session attributes", e);
            }
        }

    }

    /**
     * Reads the alert category, summary, detail and detail arguments from the page session;
     * clearAlert removes these same four names, so the two lists must match.
     */
    protected CCAlertInline createAlertFromPageSession(ContainerView
        parent, String alertChildName)
    {
        CCAlertInline alert = new CCAlertInline(parent, alertChildName,
            getPageSessionAttribute("alertCategory"));
        alert.setSummary((String) getPageSessionAttribute("alertSummary"));
        alert.setDetail((String) getPageSessionAttribute("alertDetail"),
            (Object[]) getPageSessionAttribute("alertDetailArgs"));
        return alert;
    }

    protected void clearAlert() {
        String[] alertSessionAttributes = { "alertCategory",
            "alertSummary", "alertDetail", "alertDetailArgs" };
        for (int i = 0; i < alertSessionAttributes.length; i++) {
            removePageSessionAttribute(alertSessionAttributes[i]);
        }
    }

    /**
     * Returns null only when no key exists and create is false. Otherwise it makes and stores a
     * 32-byte random key if needed, then returns the HMAC-SHA256 of the value's UTF-8 bytes as 64
     * lowercase hex digits.
     */
    private static String signPageSession(HttpSession session, String value,
        boolean create) throws Exception {
        byte[] key = (byte[]) session.getAttribute(PAGE_SESSION_KEY_ATTRIBUTE);
        if (key == null) {
            if (!create) {
                return null;
            }
            key = new byte[32];
            new SecureRandom().nextBytes(key);
            session.setAttribute(PAGE_SESSION_KEY_ATTRIBUTE, key);
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        byte[] sig = mac.doFinal(value.getBytes("UTF-8"));
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < sig.length; i++) {
            // Setting bit 8 forces three hex digits so a leading zero survives: byte 0x0a gives
            // 0x10a, then "10a", then "0a".
            hex.append(Integer.toHexString((sig[i] & 0xff) | 0x100).substring(1));
        }
        return hex.toString();
    }


}
