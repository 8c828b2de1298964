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
    private SMRawDataRequest request = null;
    
    public SMViewBeanBase(String name) {
        super(name);
    }

    
    private SMRawDataRequest getSMRequest() throws Exception {
        if (request == null) {
            SSOToken token = SSOTokenManager.getInstance().createSSOToken(getRequestContext().getRequest());
            Subject subject = token.getSubject();
            Object[] principal = (subject.getPrincipals(smLegacyPrincipalClass != null ? smLegacyPrincipalClass : (smLegacyPrincipalClass = loadClass("com.sun.management.services.authentication.SMLegacyPrincipal")))).toArray();
            if (principal != null && principal.length > 0)
                request = ((SMLegacyPrincipal)principal[0]).getHandle();
        } 
        return request;
    }

    private SMHandle getManager(Class mgrClass) {
        HttpSession session = getSession();
        Hashtable cache = (Hashtable)session.getAttribute("ICManagerCache");
        if (cache == null) {
            Debug.trace3("Creating manager cache");
            cache = new Hashtable(10);
            session.setAttribute("ICManagerCache", cache);
        }

        SMHandle manager = (SMHandle)cache.get(mgrClass);
        if (manager == null) {
            Debug.trace3("instantiating new manager " + mgrClass);
            try {
                Constructor constructor = mgrClass.getConstructor(smRawDataRequestClass != null ? smRawDataRequestClass : (smRawDataRequestClass = loadClass("com.sun.symon.base.client.SMRawDataRequest")));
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
			icArchiveManagerClass != null ? icArchiveManagerClass :
			(icArchiveManagerClass = loadClass("com.sun.ichange.client.archive.ICArchiveManager")));
    }

	protected ICFolderManager getFolderManager() {
		return (ICFolderManager) getManager(
			icFolderManagerClass != null ? icFolderManagerClass :
			(icFolderManagerClass = loadClass("com.sun.ichange.client.folder.ICFolderManager")));
    }

	protected ICGroupManager getGroupManager() {
		return (ICGroupManager) getManager(
			icGroupManagerClass != null ? icGroupManagerClass :
			(icGroupManagerClass = loadClass("com.sun.ichange.client.group.ICGroupManager")));
    }

	protected ICJobManager getJobManager() {
		return (ICJobManager) getManager(
			icJobManagerClass != null ? icJobManagerClass :
			(icJobManagerClass = loadClass("com.sun.ichange.client.job.ICJobManager")));
    }

	protected ICManifestManager getManifestManager() {
		return (ICManifestManager) getManager(
			icManifestManagerClass != null ? icManifestManagerClass :
			(icManifestManagerClass = loadClass("com.sun.ichange.client.manifest.ICManifestManager")));
    }

	protected ICMediaManager getMediaManager() {
		return (ICMediaManager) getManager(
			icMediaManagerClass != null ? icMediaManagerClass :
			(icMediaManagerClass = loadClass("com.sun.ichange.client.media.ICMediaManager")));
    }

	protected ICReportManager getReportManager() {
		return (ICReportManager) getManager(
			icReportManagerClass != null ? icReportManagerClass :(icReportManagerClass = loadClass("com.sun.ichange.client.report.ICReportManager")));
    }

	protected ICRulesManager getRulesManager() {
		return (ICRulesManager) getManager(
			icRulesManagerClass != null ? icRulesManagerClass :
			(icRulesManagerClass = loadClass("com.sun.ichange.client.rules.ICRulesManager")));
    }

	protected ICTargetManager getTargetManager() {
		return (ICTargetManager) getManager(
			icTargetManagerClass != null ? icTargetManagerClass :
			(icTargetManagerClass = loadClass("com.sun.ichange.client.target.ICTargetManager")));
    }

	protected ICTemplateManager getTemplateManager() {
		return (ICTemplateManager) getManager(
			icTemplateManagerClass != null ? icTemplateManagerClass :
			(icTemplateManagerClass = loadClass("com.sun.ichange.client.template.ICTemplateManager")));
    }


    protected ICLog getJobLog () {
		return (ICLog) getManager(
			icJobLogClass != null ? icJobLogClass :
			(icJobLogClass = loadClass("com.sun.ichange.client.log.ICJobLog")));
    }


    protected ICLog getTransLog() {
		return (ICLog) getManager(
			icTransLogClass != null ? icTransLogClass :
			(icTransLogClass = loadClass("com.sun.ichange.client.log.ICTransLog")));
    }


    static Class smLegacyPrincipalClass;
    static Class smRawDataRequestClass;
    static Class icArchiveManagerClass;
    static Class icFolderManagerClass;
    static Class icGroupManagerClass;
    static Class icJobManagerClass;
    static Class icManifestManagerClass;
    static Class icMediaManagerClass;
    static Class icReportManagerClass;
    static Class icRulesManagerClass;
    static Class icTargetManagerClass;
    static Class icTemplateManagerClass;
    static Class icJobLogClass;
    static Class icTransLogClass;

    /**
    *Loads a dynamic class. If problem loading the class
    *a NoClassDefFound error is thrown.
    */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
