/*
 * A JATO page where the user picks a replication role for the selected replicas and starts the
 * enabling operation. Replica IDs come from page session attributes "replica id0", "replica id1"
 * and so on, resolved against the topology cache held in the session. OK builds a ProgressModel,
 * starts EnableReplicationOperation with the chosen role and forwards to the progress page. When
 * no replica resolves, both display and OK go to the error page instead.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletException;

public class EnableReplicationViewBean extends ViewBeanBase
    implements IViewBeanConstants {

    /**
     * Created lazily from the request context on first use.
     */
    private CCI18N _i18n;
    /**
     * Filled once by getReplicas and reused for the rest of this request's lifetime.
     */
    private Set _replicas;
    
    
    private static final String CHILD_FORM = "Form";
    private static final String CHILD_MASTHEAD = "Masthead";
    protected static final String CHILD_PAGE_TITLE = "PageTitle";
    private static final String CHILD_SUFFIX_LABEL = "SuffixLabel";
    private static final String CHILD_SUFFIX_TEXT = "Suffix";
    private static final String CHILD_ROLE_LABEL = "RoleLabel";
    protected static final String CHILD_RADIO = "Radio";
    private static final String CHILD_OK_BUTTON = "OKButton";
    private static final String CHILD_CANCEL_BUTTON = "CancelButton";

    private static final String SECTION = "enablereplication";
    protected static final String MASTER = SECTION + ".master";
    protected static final String HUB = SECTION + ".hub";
    protected static final String CONSUMER = SECTION + ".consumer";
    
    
    /**
     * The i18n keys serve as both labels and submitted values. forwardToProgressPage maps the
     * submitted key to a role code.
     */
    private final OptionList RADIO_OPTIONS = new OptionList(
            new String[] {MASTER, HUB, CONSUMER},
            new String[] {MASTER, HUB, CONSUMER});
    /**
     * Built once per class load from the JSP path that ViewBeanUtils reports.
     */
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() +
        "/EnableReplication.jsp";
    /**
     * Page session key prefix for the IDs of the replicas to enable.
     */

    public static final String REPLICA_ID = "replica id";
    
    /**
     * Constructor; children are registered only when at least one replica
     * has been selected.
     */
    public EnableReplicationViewBean() {
        super("");
        setName(ViewBeanUtils.getPageName(getClass()));
        // Children are registered only when the first ID attribute exists. Without it, the replica
        // set is empty and beginDisplay forwards to the error page.
        if (getPageSessionAttribute(REPLICA_ID + "0") != null)
            registerChildren();
    }
    
    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    /**
     * No action is taken for Cancel on this page.
     */
    public void handleCancelButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
    }

    public void handleOKButtonRequest(RequestInvocationEvent event)
    throws ServletException, IOException {
    
    // The error page is used when none of the page session IDs resolved to a cached replica.
    if (getReplicas().size() > 0) {
        forwardToProgressPage(event.getRequestContext());
    } else {
    forwardToErrorPage(getRequestContext());
    }
}
    /**
     * Normal display runs only when at least one replica resolved; otherwise the error page is
     * shown.
     */
    @Override
    public void beginDisplay(DisplayEvent event) throws ModelControlException {

        // If user has no replicas to enable then send to error page.
        if (getReplicas().size() > 0)  super.beginDisplay(event);
        else forwardToErrorPage(getRequestContext());
    }
    
    //--------------------------------------------------------------------
    // Jato Support
    //--------------------------------------------------------------------

    /**
     * Registers the child views of this page.
     */

    public void registerChildren() {
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_SUFFIX_LABEL, CCLabel.class);
        registerChild(CHILD_SUFFIX_TEXT, CCStaticTextField.class);
        registerChild(CHILD_ROLE_LABEL, CCLabel.class);
        registerChild(CHILD_RADIO, CCRadioButton.class);
        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
    }

    /**
     * Instantiates the requested child view.
     */
    @Override
    protected View createChild(String name) {
        View child = null;
        // The masthead is returned at once, before the shared creation chain below.
        if (name.equals(CHILD_MASTHEAD)) {
            child = new CCSecondaryMasthead(this, name);
            return child;
        }
        
        View v;
        if (name.equals(CHILD_FORM)) {
            v = new CCForm(this, name);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            pageTitleModel.setShowPageTitleSeparator(false);
            v = new CCPageTitle(this, pageTitleModel, name);
        } else if (name.equals(CHILD_SUFFIX_LABEL) ||
            name.equals(CHILD_ROLE_LABEL)) {
            v = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_OK_BUTTON) ||
            name.equals(CHILD_CANCEL_BUTTON)) {
            v = new CCButton(this, name, null);
        } else if (name.equals(CHILD_SUFFIX_TEXT)) {
            // The suffix text is computed once, when the child is created, from the current
            // replica set.
            v = new CCStaticTextField(this, name, getSuffixText());
        } else if (name.equals(CHILD_RADIO)) {
            // MASTER is the preselected radio value.
            CCRadioButton rb = new CCRadioButton(this, name, MASTER);
            rb.setOptions(RADIO_OPTIONS);
            v = rb;
        } else {
            throw new IllegalArgumentException(
                "EnableReplicationViewBean.createChild unknown :" + name);
        }
        return v;
    }

    // Page members

    protected TopologyCache getTopologyCache() {
    return (TopologyCache)getSession().getAttribute(
        "Topology Cache");
}
    /**
     * Returns the ReplicaCacheEntry objects to configure
     */
    protected Set getReplicas() {
        // Reads consecutive attributes until the first missing one. For example, "replica id0" and
        // "replica id1" are read, and a missing "replica id2" ends the loop. An ID not found in
        // the cache is skipped without ending the loop.
        if (_replicas == null) {
            _replicas = new HashSet();
            int i = 0;
            String replicaID = (String)getPageSessionAttribute(REPLICA_ID + i);
            while (replicaID != null) {
                ReplicaCacheEntry replica = ViewBeanUtils.getReplicaForID(replicaID,
                        getTopologyCache().getAllReplicas());
                if (replica != null)
                    _replicas.add(replica);
                i++;    
                replicaID = (String)getPageSessionAttribute(REPLICA_ID + i);
            }
        }
        return _replicas;
    }

    protected CCI18N getI18n() {
        if (_i18n == null)
            _i18n = ViewBeanUtils.get18N(getRequestContext());
        return _i18n;
    }

    private String getSuffixText() {
        String text = null;
        Iterator it = getReplicas().iterator();
        while(it.hasNext()) {
            ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
            String suffixDN = replica.getSuffix().getDN();
            String hostName = ViewBeanUtils.getHostDisplay(replica.getServer(), getI18n());
            String[] args = {suffixDN, hostName};
            // For two replicas this gives "first, second" in set iteration order. With no replicas
            // the result is null.
            if (text == null) 
                text = getI18n().getMessage(SECTION+".suffixtext", args);
            else
                text = text + ", "+getI18n().getMessage(SECTION+".suffixtext", args);
        }
        return text;
    }

    /**
     * Forward to Error Page
     */
    protected void forwardToErrorPage(RequestContext context) {
        // The same message is used for every reason this page gives up.
        String msg = getI18n().getMessage("general.suffixesdonotexist");
        ErrorMessageViewBean errorPage =
            (ErrorMessageViewBean)getViewBean(ErrorMessageViewBean.class);
        errorPage.setErrorMessage(msg);
        // Add close listeners.
        Set closeListeners = DeleteSuffixOperation.getCloseListeners();
        Iterator it = closeListeners.iterator();
        while (it.hasNext()) {
            errorPage.addCloseListener((PairFormLink)it.next());
        }
        errorPage.forwardTo(context);
    }

    
    // Forward to Progress Page
    protected void forwardToProgressPage(RequestContext context) {
        ProgressViewBean progressPage =
            (ProgressViewBean)getViewBean(ProgressViewBean.class);
        // A unique name keeps several progress models in one session apart.
        String progressModelName = "Progress Model" +
            HtmlUtil.getUniqueValue();
        ProgressModel progressModel = new ProgressModel();
        progressModel.setValue("Masthead Source", "general.dialog.masthead.logo");
        progressModel.setValue("Masthead Alt", SECTION + ".masthead.altText");
        progressModel.setValue("Window Title", SECTION + ".progress.window.title");
        progressModel.setValue("Page Title", SECTION + ".progress.page.title");
      
        // Role codes: 1 = master, 2 = hub, 3 = consumer
        Object radioValue = getDisplayFieldValue(CHILD_RADIO);
        // Maps the submitted key to a code; for example, HUB gives 2. Any other value throws
        // IllegalStateException.
        int role = 0;
        if (MASTER.equals(radioValue)) {
            role = 1;
        } else if (HUB.equals(radioValue)) {
            role = 2;
        } else if (CONSUMER.equals(radioValue)) {
            role = 3;
        } else {
            throw new IllegalStateException("Invalid role");
        }
        
        // Set up and run operation.
        EnableReplicationOperation op = new EnableReplicationOperation();
        op.setReplicasToEnable(getReplicas());
        op.setRole(role);
        op.setSession(getSession());
        op.setModel(progressModel);
        op.setI18n(getI18n());
        // The operation is started before the model gets its "Operation" value and before the
        // model is stored in the session.
        op.start();

        // Forward to progress page
        progressModel.setValue("Operation", op);
        progressPage.setPageSessionAttribute("Model Name",
                                                progressModelName);
        getSession().setAttribute(progressModelName, progressModel);
        progressPage.forwardTo(context);
    }
}
