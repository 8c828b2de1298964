/*
 * Gives pages typed access to the back-end manager objects. getManager keeps one instance per
 * manager class in a Hashtable stored in the HTTP session under "ICManagerCache", so later pages
 * in the same session reuse it. A missing manager is made by reflection through the class's public
 * constructor that takes an SMRawDataRequest. That request handle comes from the legacy principal
 * of the user's SSO token and is cached on the view bean. Each typed getter is only a cast over
 * getManager.
 */
package com.sun.web.admin.changemgr.view;

import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.sso.SSOToken;
import com.meltatra.sso.SSOTokenManager;
import com.sun.ichange.client.archive.ICArchiveManager;
import com.sun.ichange.client.folder.ICFolderManager;
import com.sun.ichange.client.group.ICGroupManager;
import com.sun.ichange.client.job.ICJobManager;
import com.sun.ichange.client.log.ICLog;
import com.sun.ichange.client.manifest.ICManifestManager;
import com.sun.ichange.client.media.ICMediaManager;
import com.sun.ichange.client.report.ICReportManager;
import com.sun.ichange.client.rules.ICRulesManager;
import com.sun.ichange.client.target.ICTargetManager;
import com.sun.ichange.client.template.ICTemplateManager;
import com.sun.management.services.authentication.SMLegacyPrincipal;
import com.sun.management.services.common.Debug;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.service.SMHandle;
import com.sun.web.admin.changemgr.common.ApplicationException;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;

public class SMViewBeanBase extends ViewBeanBase {
    /**
     * Cached per view bean instance, unlike the managers, which are cached per session.
     */
    private SMRawDataRequest request = null;
    
    public SMViewBeanBase(String name) {
        super(name);
    }

    
    /**
     * Resolves the handle on first use from the SSO token's first SMLegacyPrincipal. If there is
     * none, the field stays null, null is returned, and the lookup runs again on the next call.
     */
    private SMRawDataRequest getSMRequest() throws Exception {
        if (request == null) {
            SSOToken token = SSOTokenManager.getInstance().createSSOToken(getRequestContext().getRequest());
            Subject subject = token.getSubject();
            Object[] principal = (subject.getPrincipals(SMLegacyPrincipal.class)).toArray();
            if (principal != null && principal.length > 0)
                request = ((SMLegacyPrincipal)principal[0]).getHandle();
        } 
        return request;
    }

    /**
     * Any reflection or token failure, including a class that lacks the expected constructor, is
     * wrapped in ApplicationException and nothing is cached, so the next call tries again.
     */
    private SMHandle getManager(Class mgrClass) {
        HttpSession session = getSession();
        Hashtable cache = (Hashtable)session.getAttribute("ICManagerCache");
        if (cache == null) {
            Debug.trace3("Creating manager cache");
            // Created once per session; the initial capacity of 10 is only a sizing hint.
            cache = new Hashtable(10);
            session.setAttribute("ICManagerCache", cache);
        }

        SMHandle manager = (SMHandle)cache.get(mgrClass);
        if (manager == null) {
            Debug.trace3("instantiating new manager " + mgrClass);
            try {
                Constructor constructor = mgrClass.getConstructor(SMRawDataRequest.class);
                manager = (SMHandle)constructor.newInstance( new Object[] {getSMRequest()});
                cache.put(mgrClass, manager);
            } catch (Exception e) {
                throw new ApplicationException(e);
            }
        } else {
            Debug.trace3("found cached manager " + mgrClass);
        }
        return manager;
    }


	protected ICArchiveManager getArchiveManager() {
		return (ICArchiveManager) getManager(
			ICArchiveManager.class);
    }

	protected ICFolderManager getFolderManager() {
		return (ICFolderManager) getManager(
			ICFolderManager.class);
    }

	protected ICGroupManager getGroupManager() {
		return (ICGroupManager) getManager(
			ICGroupManager.class);
    }

	protected ICJobManager getJobManager() {
		return (ICJobManager) getManager(
			ICJobManager.class);
    }

	protected ICManifestManager getManifestManager() {
		return (ICManifestManager) getManager(
			ICManifestManager.class);
    }

	protected ICMediaManager getMediaManager() {
		return (ICMediaManager) getManager(
			ICMediaManager.class);
    }

	protected ICReportManager getReportManager() {
		return (ICReportManager) getManager(
			ICReportManager.class);
    }

	protected ICRulesManager getRulesManager() {
		return (ICRulesManager) getManager(
			ICRulesManager.class);
    }

	protected ICTargetManager getTargetManager() {
		return (ICTargetManager) getManager(
			ICTargetManager.class);
    }

	protected ICTemplateManager getTemplateManager() {
		return (ICTemplateManager) getManager(
			ICTemplateManager.class);
    }


    /**
     * The job log and the transaction log are separate classes, so each gets its own cache entry
     * while both are returned as ICLog.
     */
    protected ICLog getJobLog () {
		return (ICLog) getManager(
			com.sun.ichange.client.log.ICJobLog.class);
    }


    protected ICLog getTransLog() {
		return (ICLog) getManager(
			com.sun.ichange.client.log.ICTransLog.class);
    }



}
