/*
 * Serves the remove-nodes page, which deletes targets passed in as parallel name and type Vectors
 * in page-session attributes. On Save, each target is deleted through the group or target manager
 * that getManager picks from its type key. Successes and failures are gathered into
 * comma-separated lists, and one summary alert is attached to the Group page before redirecting
 * there. Cancel redirects to the Group page without deleting anything; both handlers carry the
 * breadcrumb path forward.
 */
package com.sun.web.admin.changemgr.hosts;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.ListBox;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICManager;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;

import java.util.Vector;

public class RemoveNodesViewBean extends AppViewBeanBase {

    public static final String PAGE_NAME = "RemoveNodes";

    public static final String DEFAULT_DISPLAY_URL = "/jsp/hosts/RemoveNodes.jsp";

    public static final String CHILD_BREADCRUMB = "BreadCrumb";

    public static final String CHILD_PAGEHELP = "PageHelp";

    public static final String CHILD_ALERT = "Alert";

    public static final String CHILD_CONTENTLABEL = "ContentLabel";

    public static final String CHILD_HOSTSLIST = "List";

    public static final String CHILD_SAVE = "Save";

    public static final String CHILD_CANCEL = "Cancel";

    // input parameters
    public static final String ATTR_NAME = "removenodes.name";

    /**
     * Key for the type Vector; entry i holds the host-type key of name entry i and selects the
     * manager used to delete it.
     */
    public static final String ATTR_TYPE = "removenodes.type";

    private static final int logoBorder = 0;

    private static final int logoHeight = 16;

    private static final int logoWidth = 157;

    public RemoveNodesViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_BREADCRUMB, CCBreadCrumb.class);
        registerChild(CHILD_PAGEHELP, StaticTextField.class);
        registerChild(CHILD_ALERT, CCAlertInline.class);
        registerChild(CHILD_CONTENTLABEL, StaticTextField.class);
        registerChild(CHILD_HOSTSLIST, ListBox.class);
        registerChild(CHILD_SAVE, CCButton.class);
        registerChild(CHILD_CANCEL, CCButton.class);
    }

    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_BREADCRUMB)) {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            BreadCrumb.init(this, model, "Group",
                "breadcrumb.title");
            return new CCBreadCrumb(this, model, name);
        } else if (name.equals(CHILD_PAGEHELP)) {
            return new StaticTextField(this, name,
                "hosts.actionPage.removeNodes");
        } else if (name.equals(CHILD_ALERT)) {
            return createAlertFromPageSession(this, CHILD_ALERT);
        } else if (name.equals(CHILD_CONTENTLABEL)) {
            return new StaticTextField(this, name,
                "hosts.actionPage.removeNodes.removeInformation.title");
        } else if (name.equals(CHILD_HOSTSLIST)) {
            // Single-select list; nothing in this class fills its options or reads its selection.
            ListBox em = new ListBox(this, name, "");
            em.setMultiSelect(false);
            return em;
        } else if (name.equals(CHILD_SAVE)) {
            return new CCButton(this, name, null);
        } else if (name.equals(CHILD_CANCEL)) {
            return new CCButton(this, name, null);
        } else {
            child = super.createChild(name);
        }
        return child;
    }

    /**
     * Deletes each target independently: a failure on one does not stop the loop, so some targets
     * may be removed while others fail. If any deletion failed, only the failure alert is shown
     * and the successfully removed names are not reported.
     */
    public void handleSaveRequest(RequestInvocationEvent event)
        throws ICAPIException {

        String path = BreadCrumb.getContainerPath(this, "Group");
        CCI18N i18n = new CCI18N(getRequestContext(),
            "com.sun.web.admin.changemgr.hosts.resources.Resources");
        String succName = "";
        String failName = "";
        String pathName = path;
        // The localized path appears only in the success message; deletion uses the raw path.
        pathName = BreadCrumb.getLocalizedPath(pathName, i18n);
        Vector name = (Vector) getPageSessionAttribute(ATTR_NAME);
        Vector type = (Vector) getPageSessionAttribute(ATTR_TYPE);

        int size = name.size();
        // stays 1 while at most one target failed
        int shottingError = 1;
        String error = "";
        for (int i = 0; i < size; i++) {
            String target = (String) name.get(i);
            // The type is read at the same index, so the type Vector must be at least as long as
            // the name Vector.
            String typeName = (String) type.get(i);

            ICManager manager = null;

            try {
                manager = getManager(typeName);
                // Deletion uses the full container path plus the target name, so "/dom/a" and "h1"
                // give "/dom/a/h1".
                manager.delete(path + "/" + target);
                if (succName.equals("")) {
                    succName += target;
                } else {
                    succName += ", " + target;
                }
            } catch (ICSoftException ise) {
                // Each failure message is appended with ". ", so two failures give "m1. m2. "; for
                // targets a, b, c where b and c fail, failName becomes "b, c" and the plural
                // detail key is chosen.
                error += ise.getMessage() + ". ";
                if (failName.equals("")) {
                    failName += target;
                } else {
                    failName += ", " + target;
                    shottingError = 0;
                }
            }
        }
        if (error.length() > 0) {
            String errorSummary = "";
            // The summary key depends on how many targets were submitted, the detail key on how
            // many failed; three targets with one failure pick the plural summary and the ".1"
            // detail.
            if (size == 1) {
                errorSummary = "hosts.alert.removeNodes.failure.summary.1";
            } else {
                errorSummary = "hosts.alert.removeNodes.failure.summary";
            }
            String errorDetail = "";
            if (shottingError == 1) {
                errorDetail = "hosts.alert.removeNodes.failure.details.1";
            } else {
                errorDetail = "hosts.alert.removeNodes.failure.details";
            }
            // forward
            ViewBean nextPage = getViewBean(GroupViewBean.class);
            Alert.error(nextPage, errorSummary, errorDetail, new String[] {
                failName, error });
            BreadCrumb.forwardPath(this, nextPage);
            sendRedirect(nextPage);
        } else {
            String errorSummary = "";
            String errorDetail = "";
            if (size == 1) {
                errorSummary = "hosts.alert.removeNodes.success.summary.1";
                errorDetail = "hosts.alert.removeNodes.success.details.1";
            } else {
                errorSummary = "hosts.alert.removeNodes.success.summary";
                errorDetail = "hosts.alert.removeNodes.success.details";
            }
            // forward
            ViewBean nextPage = getViewBean(GroupViewBean.class);
            Alert.info(nextPage, errorSummary, errorDetail, new String[] {
                succName, pathName });
            BreadCrumb.forwardPath(this, nextPage);
            sendRedirect(nextPage);
        }
    }

    public void handleCancelRequest(RequestInvocationEvent event) {
        ViewBean nextPage = getViewBean(GroupViewBean.class);
        BreadCrumb.forwardPath(this, nextPage);
        sendRedirect(nextPage);
    }

    /**
     * Maps the type key to the group manager or the target manager; any other key returns null.
     */
    private ICManager getManager(String type) throws ICAPIException {
        Object o = null;
        if (type
            .equals("global.hosts.hosttype.group")) {
            o = getGroupManager();
        } else if (type
                .equals("global.hosts.hosttype.host")) {
            o = getTargetManager();
        }
        return (ICManager) o;
    }
}
