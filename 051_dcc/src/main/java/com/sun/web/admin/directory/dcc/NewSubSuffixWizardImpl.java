/*
 * Sets up the sub-suffix version of the new-suffix wizard. The constructor builds a fresh
 * WizardPageModel, records the replica ID from the request and the parent suffix DN, and then
 * swaps in sub-suffix pages and texts for steps 1, 11, 12 and 13. On finish it starts a
 * NewSubSuffixOperation on a new ProgressModel. It then puts that model in the session under a
 * unique name and forwards to the progress page, which finds the model through that name in its
 * page session.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.ViewBeanManager;
import com.meltatra.jato.util.HtmlUtil;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;

public class NewSubSuffixWizardImpl
            extends NewSuffixWizardImpl {

    private String _name;
    public final static String SELECTED_REPLICA_ID = "SelectedReplicaID";
    public final static String PARENT_DN = "ParentDN";

    private final String SECTION = "newsubsuffixwizard";

    /**
     * Order matters here. SELECTED_REPLICA_ID must be in the model before getParentSuffixDn runs,
     * because with no ParentDN yet it looks the replica up by that ID. PARENT_DN must be set
     * before populateData, which uses it again for the step-1 instructions. Any exception is only
     * logged, and the wizard is still built with whatever the model had received.
     */
    public NewSubSuffixWizardImpl(RequestContext context) {
        super();
        ViewBeanUtils.debug("NewSubSuffixWizardImpl");

        try {
            _model = new WizardPageModel();
            // The appended unique value gives each wizard instance its own model ID.
            _model.setValue("Model Id",
                "NewSubSuffixModel"+HtmlUtil.getUniqueValue());
            String selectedReplicaID = ViewBeanUtils.getParameter(SELECTED_REPLICA_ID, context);
            ViewBeanUtils.debug("selectedReplicaID: "+selectedReplicaID);
            _model.setValue(SELECTED_REPLICA_ID, selectedReplicaID);
            _model.setValue(PARENT_DN, getParentSuffixDn());

            populateData();
        } catch (Exception e) {
            ViewBeanUtils.debug(e);
        }
    }

    public static WizardInterface create(RequestContext requestContext) {
        NewSubSuffixWizardImpl wiz = new NewSubSuffixWizardImpl(requestContext);
        return wiz;
    }

    /**
     * The name is generated on the first call and then reused, so every later call on the same
     * instance returns the same value.
     */
    public String getName() {
        if (_name == null) {
            _name = "NewSubSuffixWizardImpl"+ HtmlUtil.getUniqueValue();
        }
        return _name;
    }

    public String getTitle() {
        return SECTION+".title";
    }

    /**
     * Builds and fills a new progress model, starts the operation, and forwards. The page-session
     * attribute and the session attribute must both be set before forwardTo, because the progress
     * page finds the model through that name. Always returns true.
     */
    public boolean finishStep(WizardEvent event) {
        RequestContext requestContext = event.getRequestContext();
        ViewBeanManager vbManager = requestContext.getViewBeanManager();
        ProgressViewBean progressPage = (ProgressViewBean)vbManager.getViewBean(ProgressViewBean.class);
        // create a progress model
        String progressModelName = "Progress Model"+HtmlUtil.getUniqueValue();
        ProgressModel progressModel = new ProgressModel();
        progressModel.setValue("Masthead Source", "general.dialog.masthead.logo");
        progressModel.setValue("Masthead Alt", "dsinstancesuffixes.newsubsuffixwizard.masthead.altText");
        progressModel.setValue("Window Title", SECTION+".progress.window.title");
        progressModel.setValue("Page Title", SECTION+".progress.page.title");
        // add an operation to model
        NewSubSuffixOperation op = new NewSubSuffixOperation();
        TopologyCache cache = getTopologyCache();
        op.setTopologyCache(cache);
        op.setModel(progressModel);
        op.setI18N(ViewBeanUtils.get18N(requestContext));
        // start() returns after about half a second, while run keeps going on its own thread; the
        // operation is stored on the model only after that.
        op.start();
        progressModel.setValue("Operation", op);

        // set the model name
        progressPage.setPageSessionAttribute("Model Name", progressModelName);
        getSession().setAttribute(progressModelName, progressModel);

        progressPage.forwardTo(requestContext);

        return true;
    }

    public String getCancelPrompt(String id) {
        return SECTION+".cancelconfirmation";
    }

    /**
     * Calls the superclass first so its step tables exist. It then replaces the class, title,
     * text, instructions and help of step 1 and the classes of summary steps 11, 12 and 13. Steps
     * not named here keep what super.populateData put there.
     */
    protected void populateData() {
        super.populateData();
        _stepClass.put("1", NewSubSuffixInformationPageView.class);
        _stepClass.put("11", NewSubSuffixSummaryClonePageView.class);
        _stepClass.put("12", NewSubSuffixSummaryReplicationPageView.class);
        _stepClass.put("13", NewSubSuffixSummaryNoReplicationPageView.class);
        _stepTitle.put("1", SECTION+".information.title");
        _stepText.put("1", SECTION+".information.step");
        // The instructions are translated right away with the parent DN filled in, while the other
        // entries here are stored as property keys.
        String arg[] = {getParentSuffixDn()};
        String msg = getI18n().getMessage(SECTION+".information.instructions", arg);
        _stepInstructions.put("1", msg);
        _stepHelp.put("1", new String[] {SECTION+".information.help"});
    }

    /**
     * Returns ParentDN from the model if it is set. Otherwise it finds the selected replica ID
     * among all replicas in the topology cache and takes its suffix DN. With no ParentDN and a
     * replica whose suffix DN is o=corp, it returns o=corp; the constructor stores that value, so
     * later calls skip the lookup.
     */
    private String getParentSuffixDn() {
        String parentDn = (String)_model.getValue(PARENT_DN);
        // if parentSuffixDN is not set, then get it from the id
        if (parentDn == null) {
            String replicaID = (String)_model.getValue(SELECTED_REPLICA_ID);

            ReplicaCacheEntry replica = ViewBeanUtils.getReplicaForID(replicaID,
                                            getTopologyCache().getAllReplicas());
            parentDn = replica.getSuffix().getDN();
        }
        return parentDn;
    }
}
