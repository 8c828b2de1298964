/*
 * Abstract base for pages that launch replication agreement actions from popup links. Each handler
 * reads selected agreement ids from request parameters, URL-decodes them as UTF-8 and resolves
 * them against the topology cache's agreements. Delete, enable and disable take a numbered set
 * through getAgreements; initialize, status and topology read the single "SelectedAgreementID".
 * The four progress-page actions start an operation tied to a new ProgressModel and store that
 * model in the HTTP session under a unique name. That name goes to the progress page as its "Model
 * Name" page session attribute. Subclasses supply the three page URLs and getThresoldValue.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCHref;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletException;

public abstract class DSInstanceAgreementActionViewBean
extends DSInstanceSuffixGlobalViewBean {

    /**
     * Child names of the popup links. Each name is matched in createChild, registered in
     * registerChildren, and has a handler named handle<name>Request in this class.
     */
    protected static final String CHILD_AGREEMENT_STATUS_LAUNCHER_HREF =
        "AgreementStatusLauncherHref";
    protected static final String CHILD_NEW_AGREEMENT_LAUNCHER_HREF =
        "NewAgreementLauncherHref";
    protected static final String CHILD_VIEW_TOPOLOGY_LAUNCHER_HREF =
        "ViewTopologyLauncherHref";
    protected static final String CHILD_ENABLE_AGREEMENT_LAUNCHER_HREF =
        "EnableAgreementLauncherHref";
    protected static final String CHILD_DISABLE_AGREEMENT_LAUNCHER_HREF =
        "DisableAgreementLauncherHref";
    protected static final String CHILD_INITIALIZE_AGREEMENT_LAUNCHER_HREF =
        "InitializeAgreementLauncherHref";
    protected static final String CHILD_DELETE_AGREEMENT_LAUNCHER_HREF =
        "DeleteAgreementLauncherHref";

    public DSInstanceAgreementActionViewBean(String mainUrl,
        String notAccessibleUrl, String notRunningUrl) {
        super(mainUrl, notAccessibleUrl, notRunningUrl);
    }

    /**
     * No agreement lookup happens here. The page's "ReplicaID" page session attribute is handed to
     * the new agreement wizard as its default source replica.
     */
    public void handleNewAgreementLauncherHrefRequest(
        RequestInvocationEvent event) throws ServletException, IOException {

        ViewBean view = getViewBean(NewAgreementViewBean.class);
        view.setPageSessionAttribute(
            NewAgreementViewBean.DEFAULT_SOURCE_REPLICA_ID,
            (String)getPageSessionAttribute("ReplicaID"));
        view.forwardTo(event.getRequestContext());
    }

    public void handleDeleteAgreementLauncherHrefRequest(
        RequestInvocationEvent event) throws ServletException, IOException {

        // The set is empty both when no numbered parameter is present and when none of the ids is
        // found in the topology cache; either case leads to the error message.
        Set agreements = getAgreements(event);
        if (agreements.size() > 0) {
            ProgressViewBean progressPage =
                (ProgressViewBean)getViewBean(ProgressViewBean.class);
            String progressModelName =
                "Progress Model" + HtmlUtil.getUniqueValue();
            ProgressModel progressModel = new ProgressModel();
            progressModel.setValue("Masthead Source",
                "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",
                "agreements.deleteagreements.masthead.altText");
            progressModel.setValue("Window Title",
                "agreements.deleteagreements.progress.window.title");
            progressModel.setValue("Page Title",
                "agreements.deleteagreements.progress.page.title");
    
            DeleteAgreementOperation op = new DeleteAgreementOperation();
            op.setAgreementsToDelete(agreements);
            op.setSession(getSession());
            op.setModel(progressModel);
            op.setI18n(getI18n());
            // The operation is started before the model is stored. The progress page reaches it
            // through the model's "Operation" value, and reaches the model through its session
            // name.
            op.start();

            progressModel.setValue("Operation", op);
            progressPage.setPageSessionAttribute(
                "Model Name",
                progressModelName);
            // The name gets a unique suffix from HtmlUtil.getUniqueValue, so two progress pages
            // opened in one session keep separate models.
            getSession().setAttribute(progressModelName, progressModel);
            progressPage.forwardTo(event.getRequestContext());
        } else {
            // Every action's error path reuses DeleteAgreementOperation's close listeners, not
            // listeners of its own operation.
            forwardToErrorMessage(event,
                "general.agreementdoesnotexist",
                DeleteAgreementOperation.getCloseListeners());
        }
    }

    public void handleInitializeAgreementLauncherHrefRequest(
        RequestInvocationEvent event) throws ServletException, IOException {

        AgreementCacheEntry agreement = null;
        String agreementID = ViewBeanUtils.getParameter(
            "SelectedAgreementID", event.getRequestContext());
        if (agreementID != null) {
            // Unlike the other handlers, this one does not catch UnsupportedEncodingException; it
            // propagates as the IOException the method declares.
            agreementID = URLDecoder.decode(agreementID, "UTF-8");
            agreement = ViewBeanUtils.getAgreementForID(agreementID,
                getTopologyCache().getAllAgreements());
        }
        // agreement stays null both when the parameter is missing and when the id matches no
        // cached agreement; both cases show the same error.
        if (agreement != null) {
            ProgressViewBean progressPage =
                (ProgressViewBean)getViewBean(ProgressViewBean.class);
            String progressModelName =
                "Progress Model" + HtmlUtil.getUniqueValue();
            ProgressModel progressModel = new ProgressModel();
            progressModel.setValue("Masthead Source",
                "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",
                "agreements.initializeagreement.masthead.altText");
            progressModel.setValue("Window Title",
                "agreements.initializeagreement.progress.window.title");
            progressModel.setValue("Page Title",
                "agreements.initializeagreement.progress.page.title");
    
            InitializeAgreementOperation op =
                new InitializeAgreementOperation();
            op.setAgreementToInitialize(agreement);
            op.setSession(getSession());
            op.setModel(progressModel);
            op.setI18n(getI18n());
            op.start();

            progressModel.setValue("Operation", op);
            progressPage.setPageSessionAttribute(
                "Model Name",
                progressModelName);
            getSession().setAttribute(progressModelName, progressModel);
            progressPage.forwardTo(event.getRequestContext());
        } else {
            forwardToErrorMessage(event,
                "general.agreementdoesnotexist",
                DeleteAgreementOperation.getCloseListeners());
        }
    }

    public void handleAgreementStatusLauncherHrefRequest(
        RequestInvocationEvent event) throws ServletException, IOException {

        String agreementID = ViewBeanUtils.getParameter(
            "SelectedAgreementID", event.getRequestContext());
        // If decoding fails, the failure is only logged, and the raw, undecoded id is passed on to
        // the status page.
        if (agreementID != null) {
            try {
                agreementID = URLDecoder.decode(agreementID, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                ViewBeanUtils.debug(e);
            }
            AgreementStatusViewBean view =
                (AgreementStatusViewBean)getViewBean(AgreementStatusViewBean.class);
            view.setPageSessionAttribute("Agreement ID", agreementID);
            // Children are registered on the target bean before forwarding.
            view.registerChildren();
            view.forwardTo(event.getRequestContext());
        } else {
            // With no id, a stack trace is written through ViewBeanUtils and this page is shown
            // again instead of the status page.
            ViewBeanUtils.printStackTrace();
            forwardTo(getRequestContext());
        }
    }

    public void handleEnableAgreementLauncherHrefRequest(
        RequestInvocationEvent event) throws ServletException, IOException {

        Set agreements = getAgreements(event);
        if (agreements.size() > 0) {
            ProgressViewBean progressPage =
                (ProgressViewBean)getViewBean(ProgressViewBean.class);
            String progressModelName =
                "Progress Model" + HtmlUtil.getUniqueValue();
            ProgressModel progressModel = new ProgressModel();
            progressModel.setValue("Masthead Source",
                "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",
                "agreements.enableagreements.masthead.altText");
            progressModel.setValue("Window Title",
                "agreements.enableagreements.progress.window.title");
            progressModel.setValue("Page Title",
                "agreements.enableagreements.progress.page.title");
    
            EnableAgreementOperation op = new EnableAgreementOperation();
            op.setAgreementsToEnable(agreements);
            op.setSession(getSession());
            op.setModel(progressModel);
            op.setI18n(getI18n());
            op.start();

            progressModel.setValue("Operation", op);
            progressPage.setPageSessionAttribute(
                "Model Name",
                progressModelName);
            getSession().setAttribute(progressModelName, progressModel);
            progressPage.forwardTo(event.getRequestContext());
        } else {
            forwardToErrorMessage(event,
                "general.agreementdoesnotexist",
                DeleteAgreementOperation.getCloseListeners());
        }
    }

    protected abstract int getThresoldValue();

    public void handleDisableAgreementLauncherHrefRequest(
        RequestInvocationEvent event) throws ServletException, IOException {

        Set agreements = getAgreements(event);
        if (agreements.size() > 0) {
            ProgressViewBean progressPage =
                (ProgressViewBean)getViewBean(ProgressViewBean.class);
            String progressModelName =
                "Progress Model" + HtmlUtil.getUniqueValue();
            ProgressModel progressModel = new ProgressModel();
            progressModel.setValue("Masthead Source",
                "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt",
                "agreements.disableagreements.masthead.altText");
            progressModel.setValue("Window Title",
                "agreements.disableagreements.progress.window.title");
            progressModel.setValue("Page Title",
                "agreements.disableagreements.progress.page.title");
    
            DisableAgreementOperation op = new DisableAgreementOperation();
            op.setAgreementsToDisable(agreements);
            op.setSession(getSession());
            op.setModel(progressModel);
            op.setI18n(getI18n());
            op.start();

            progressModel.setValue("Operation", op);
            progressPage.setPageSessionAttribute(
                "Model Name",
                progressModelName);
            getSession().setAttribute(progressModelName, progressModel);
            progressPage.forwardTo(event.getRequestContext());
        } else {
            forwardToErrorMessage(event,
                "general.agreementdoesnotexist",
                DeleteAgreementOperation.getCloseListeners());
        }
    }

    public void handleViewTopologyLauncherHrefRequest(
        RequestInvocationEvent event) throws ServletException, IOException {

        ReplicationTopologyViewBean vb =
            (ReplicationTopologyViewBean)getViewBean(
            ReplicationTopologyViewBean.class);
        String agreementID = ViewBeanUtils.getParameter(
            "SelectedAgreementID", event.getRequestContext());
        if (agreementID != null) {
            try {
                agreementID = URLDecoder.decode(agreementID, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                ViewBeanUtils.debug(e);
            }
        }
        AgreementCacheEntry agreement =
            ViewBeanUtils.getAgreementForID(
             agreementID, getTopologyCache().getAllAgreements());
        // When no agreement is resolved, the topology page opens without a "DefaultSuffix";
        // otherwise it gets the DN of the suffix of the agreement's replica.
        if (agreement != null) {
            vb.setPageSessionAttribute(
                "DefaultSuffix",
                agreement.getReplica().getSuffix().getDN());
        }
        vb.forwardTo(event.getRequestContext());
    }

    /**
     * Each of the seven launcher names becomes a CCHref marked as a popup; any other name is
     * created by the parent.
     */
    protected View createChild(String name) {
        View c;
        if (name.equals(CHILD_NEW_AGREEMENT_LAUNCHER_HREF) ||
            name.equals(CHILD_VIEW_TOPOLOGY_LAUNCHER_HREF) ||
            name.equals(CHILD_AGREEMENT_STATUS_LAUNCHER_HREF) ||
            name.equals(CHILD_INITIALIZE_AGREEMENT_LAUNCHER_HREF) ||
            name.equals(CHILD_DELETE_AGREEMENT_LAUNCHER_HREF) ||
            name.equals(CHILD_ENABLE_AGREEMENT_LAUNCHER_HREF) ||
            name.equals(CHILD_DISABLE_AGREEMENT_LAUNCHER_HREF)) {
            c = new CCHref(this, name, null);
            ((CCHref)c).setIsPopup(true);
        } else {
            c = super.createChild(name);
        }
        return c;
    }

    /**
     * The parent's children are registered first, then the seven launcher links.
     */
    protected void registerChildren() {
        super.registerChildren();

        registerChild(CHILD_NEW_AGREEMENT_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_INITIALIZE_AGREEMENT_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_DELETE_AGREEMENT_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_VIEW_TOPOLOGY_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_ENABLE_AGREEMENT_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_DISABLE_AGREEMENT_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_AGREEMENT_STATUS_LAUNCHER_HREF, CCHref.class);
    }

    /**
     * Parameters are read as SelectedAgreementID0, SelectedAgreementID1 and so on. Example: with 0
     * and 1 present and 2 absent, ids 0 and 1 are resolved and a SelectedAgreementID3 would never
     * be read. Ids that match no cached agreement are skipped silently.
     */
    protected Set getAgreements(RequestInvocationEvent event) {
        int i = 0;
        Set agreements = new HashSet();
        String agreementID = ViewBeanUtils.getParameter(
            "SelectedAgreementID" + i,
            event.getRequestContext());
        if (agreementID != null) {
            try {
                agreementID = URLDecoder.decode(agreementID, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                ViewBeanUtils.debug(e);
            }
        }

        // Selected agreements arrive as numbered parameters; stop at the first gap
        while (agreementID != null) {
            AgreementCacheEntry agreement =
                ViewBeanUtils.getAgreementForID(agreementID,
                getTopologyCache().getAllAgreements());
            if (agreement != null) {
                agreements.add(agreement);
            }
            // The cache's agreement collection is fetched again for each id, inside the loop.
            i++;
            agreementID =
                ViewBeanUtils.getParameter("SelectedAgreementID" + i,
                event.getRequestContext());
            if (agreementID != null) {
                try {
                    agreementID = URLDecoder.decode(agreementID, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                    ViewBeanUtils.debug(e);
                }
            }
        }
        return agreements;
    }
}
