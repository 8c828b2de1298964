/*
 * Specializes ServerCertificateViewBean for CA certificates of a Directory Server or a proxy. It
 * points the page title at the CA certificate title XML and builds breadcrumb text from the
 * instance name. It returns the user to the matching CA certificates list, carrying over the
 * instance id and Caller page-session values.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/**
 * Base view bean for CA certificate pages of a Directory Server or a Proxy
 */
public abstract class CACertificateViewBean 
    extends ServerCertificateViewBean {

    private static final String TITLE_MODEL_XML = ViewBeanUtils.getXMLPath() + "/cacertificatetitle.xml";
    
    protected CACertificateViewBean(
            String mainUrl,
            String notAccessibleUrl,
            String notRunningUrl)
    {
        super(mainUrl, notAccessibleUrl, notRunningUrl);
    }
 
    /**
     * The superclass properties are set first, so this "Title xml" value replaces any value it
     * set.
     */
    protected void initializeProperties() {
        super.initializeProperties();
        setProperty("Title xml", TITLE_MODEL_XML);        
    }
    
    protected String getBreadCrumbLabel() {
        // A null instance name becomes "", so the message is formatted with an empty argument.
        String instanceName = getInstanceName();
        if (instanceName == null) {
            instanceName = "";
        }
        String[] arg = { instanceName };
        return getI18n().getMessage(
            "cacertificate.breadcrumb.label", arg);
    }
    
    protected String getBreadCrumbTitle() {
        String instanceName = getInstanceName();
        if (instanceName == null) {
            instanceName = "";
        }
        String[] arg = { instanceName };
        return getI18n().getMessage(
            "cacertificate.breadcrumb.title", arg);
    }

    protected void forwardToCertificatesPage(RequestContext context) {
        InstanceGlobalViewBean targetView;
        // isDS() picks the Directory Server list; otherwise the proxy list is used.
        if (isDS()) {
            targetView = (DSCACertificatesViewBean) getViewBean 
		(DSCACertificatesViewBean.class);
        } else {
            targetView = (ProxyCACertificatesViewBean) getViewBean 
		(ProxyCACertificatesViewBean.class);
        }
        // Copying instance id and Caller keeps the target on the same server and caller; children
        // are registered before forwarding.
        targetView.setPageSessionAttribute(
	    "instance id",
	    (String)getPageSessionAttribute("instance id"));
	targetView.setPageSessionAttribute(
	    "Caller",
	    (String)getPageSessionAttribute("Caller"));
	targetView.registerChildren();
	targetView.forwardTo(context);
    }

    protected boolean isCA() {
	return true;
    }

}
