package com.sun.web.ui.view.wizard;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.model.CCNavNode;
import com.sun.web.ui.model.CCTabsModel;
import com.sun.web.ui.model.CCTabsModelInterface;
import com.sun.web.ui.view.tabs.CCNodeEventHandlerInterface;
import com.sun.web.ui.view.tabs.CCTabs;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * The wizard tabs.
 */
public class CCWizardTabs extends CCTabs {

    /** Steps Tab ID. */
    public static final int STEPS_TAB = 0;

    /** Help Tab ID. */
    public static final int HELP_TAB = 1;

    /** Steps tab name. */
    public static final String STEPS_TAB_LABEL = "wizard.tab.label.steps";

    /** Steps tab tooltip. */
    public static final String STEPS_TAB_TOOLTIP = "wizard.tab.tooltip.steps";

    /** Steps tab status. */
    public static final String STEPS_TAB_STATUS = "wizard.tab.status.steps";

    /** Help tab name. */
    public static final String HELP_TAB_LABEL = "wizard.tab.label.help";

    /** Help tab tooltip. */
    public static final String HELP_TAB_TOOLTIP = "wizard.tab.tooltip.help";

    /** Help tab status. */
    public static final String HELP_TAB_STATUS = "wizard.tab.status.help";

    /** This variable holds the internal tabs model. */
    private CCTabsModel tabsModel;


    /**
     * Creates Tabs Model.
     */
    private void createTabsModel() {
        tabsModel = new CCTabsModel();

        // Create nodes for the tree
        CCNavNode stepsTab = new CCNavNode(
            STEPS_TAB, STEPS_TAB_LABEL, STEPS_TAB_TOOLTIP, STEPS_TAB_STATUS);
        // The help tab's tooltip starts out as its label key, the same convention setActiveTab
        // applies to the unselected tab.
        CCNavNode helpTab = new CCNavNode(
            HELP_TAB, HELP_TAB_LABEL, HELP_TAB_LABEL, HELP_TAB_STATUS);

        // Nodes are added in order steps then help, so the steps tab is shown first.
        tabsModel.addNode(stepsTab);
        tabsModel.addNode(helpTab);

        // Set node for initial selection when view first loads
        tabsModel.setSelectedNode(stepsTab);
    }


    /**
     * Constructor. The model is optional for clients to provide.
     */
    public CCWizardTabs(View parent, CCTabsModelInterface model, String name) {
        super(parent, model, name);

        // Only when no model is supplied is the default two-tab model built; it must be installed
        // and children registered after super() so the built-in tabs take effect.
        if (model == null) {
            createTabsModel();
            setCCTabsModel(tabsModel);
            registerChildren();
        }
    }


    /**
     * Called at before beginning of display.
     *
     * @param event a display event object.
     */
    public void beginDisplay(DisplayEvent event)
        throws com.meltatra.jato.model.ModelControlException {
        // These calls only reach the no-op debug hook, so display adds no behaviour beyond CCTabs.
        debugout("Entering");
        super.beginDisplay(event);
        debugout("Leaving");
    }


    /**
     * Get active tab.
     *
     * @return int of activeTab
     */
    public int getActiveTab() {
        CCTabsModelInterface model = getCCTabsModel();
        // Assumes a node is always selected; the default model selects the steps tab, but a
        // client-supplied model must do the same or this dereference fails.
        CCNavNode tab = (CCNavNode) model.getSelectedNode();
        int id = tab.getId();

        return id;
    }


    /**
     * Set active tab.
     *
     * The selected tab gets its tooltip, while the unselected tab
     * shows its label as tooltip.
     */
    public void setActiveTab(int id) {
        String selTip = null;
        String unSelTip = null;
        CCTabsModelInterface model = getCCTabsModel();
        // getNodeById is expected to find a node for any id passed here; for an id other than
        // STEPS_TAB or HELP_TAB the else branch below still treats it as the help tab.
        CCNavNode selTab = (CCNavNode) model.getNodeById(id);
        CCNavNode unSelTab = null;

        model.setSelectedNode(selTab);

        // Exactly two tabs exist, so whichever one is not selected gets its label as tooltip,
        // matching the initial state built in createTabsModel.
        if (id == STEPS_TAB) {
            selTip = STEPS_TAB_TOOLTIP;
            unSelTip = HELP_TAB_LABEL; // label used as tooltip
            unSelTab = ((CCNavNode) model.getNodeById(HELP_TAB));
        } else {
            selTip = HELP_TAB_TOOLTIP;
            unSelTip = STEPS_TAB_LABEL; // label used as tooltip
            unSelTab = ((CCNavNode) model.getNodeById(STEPS_TAB));
        }
        selTab.setTooltip(selTip);
        unSelTab.setTooltip(unSelTip);
    }


    /**
     * Custom handling of a CCTabs navigation request.
     */
    public void handleTabHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        CCTabsModelInterface model = getCCTabsModel();
        // Without a model there are no tabs to resolve, so the request is dropped without
        // notifying the parent.
        if (model == null) {
            CCDebug.trace1("Tabs model is null.");
            return;
        }

        View parentView = getParent();
        String value = (String) getDisplayFieldValue("TabHref");
        int id = -1;

        try {
            // A missing or non-numeric TabHref leaves id at -1, and the parent is still notified
            // with that value, so nodeClicked must accept an id that matches no tab.
            id = Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
            CCDebug.trace1("Could not get tab ID: " + nfe.getMessage());
        }

        // notify the parent about the node selection
        ((CCNodeEventHandlerInterface) parentView).nodeClicked(event, id);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Debug
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Debug output hook; does nothing.
     *
     * @param message Message to be issued.
     */
    private void debugout(String message) {
    }
}
