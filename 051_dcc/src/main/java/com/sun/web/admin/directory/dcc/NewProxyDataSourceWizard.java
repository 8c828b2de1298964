/*
 * Builds a four-step wizard (general, identity, connections, summary) that creates an LDAP data
 * source for a proxy instance and then runs the operation that adds it. The constructor passes the
 * base class one ordered list of step ids and several maps keyed by those ids, which give each
 * step's view class and resource keys. The step pages share a model in which the data source being
 * built sits under ACTIVE_DATA_SOURCE. When the user finishes, finishStep reads that object back
 * and starts an add operation for it. It then forwards to a progress page, which finds the
 * operation's model through a session attribute with a unique name.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.ViewBeanManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.util.HtmlUtil;
import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.web.admin.directory.dcc.dpcfg.DataSource;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSource;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewProxyDataSourceWizard
    extends BaseWizardImpl
{
    /**
     * Model key for the LdapDataSource being edited. The connections page reads and writes it
     * under this same key, and getActiveDataSource casts whatever is stored here.
     */
    public static final String ACTIVE_DATA_SOURCE = "ACTIVEDATASOURCE";

    /**
     * Step ids. Each id is the key that ties one step's view class, page name, title, text,
     * instructions and help together, so a new step must be added to the list and to every map.
     */
    private static final String GENERAL_ID = "1";
    private static final String IDENTITY_ID = "2";
    private static final String CONNECTIONS_ID = "3";
    private static final String SUMMARY_ID = "4";

    /**
     * Prefix for the resource keys built below. For example, the general step's title key becomes
     * "newproxydatasourcewizard.general.title".
     */
    private static final String SECTION =
        "newproxydatasourcewizard";


    ////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////

    public static WizardInterface create(
        RequestContext requestContext)
    {
        NewProxyDataSourceWizard wiz =
            new NewProxyDataSourceWizard(requestContext);

        return  wiz;
    }

    /**
     * Only this list is ordered; the maps are HashMaps with no iteration order, so the sequence of
     * steps comes from the order of these add calls.
     */
    private static List createIdList()
    {
        List stepId = new ArrayList();
        stepId.add(GENERAL_ID);
        stepId.add(IDENTITY_ID);
        stepId.add(CONNECTIONS_ID);
        stepId.add(SUMMARY_ID);
        return stepId;
    }

    /**
     * Maps each step id to the view class that renders that page; the connections id maps to
     * NewProxyDataSourceWizardConnectionsView.
     */
    private static Map createClassMap()
    {
        Map stepClass = new HashMap();
        stepClass.put(GENERAL_ID, NewProxyDataSourceWizardGeneralView.class);
        stepClass.put(IDENTITY_ID, NewProxyDataSourceWizardIdentityView.class);
        stepClass.put(CONNECTIONS_ID,
            NewProxyDataSourceWizardConnectionsView.class);
        stepClass.put(SUMMARY_ID, NewProxyDataSourceWizardSummaryView.class);
        return stepClass;
    }

    private static Map createNamesMap()
    {
        Map stepNames = new HashMap();
        stepNames.put(GENERAL_ID,
            SECTION+".general.pagename");
        stepNames.put(IDENTITY_ID,
            SECTION+".identity.pagename");
        stepNames.put(CONNECTIONS_ID,
            SECTION+".connections.pagename");
        stepNames.put(SUMMARY_ID,
            SECTION+".summary.pagename");
        return stepNames;
    }

    private static Map createTitleMap()
    {
        Map stepTitles = new HashMap();
        stepTitles.put(GENERAL_ID,
            SECTION+".general.title");
        stepTitles.put(IDENTITY_ID,
            SECTION+".identity.title");
        stepTitles.put(CONNECTIONS_ID,
            SECTION+".connections.title");
        stepTitles.put(SUMMARY_ID,
            SECTION+".summary.title");
        return stepTitles;
    }

    private static Map createTextMap()
    {
        Map stepText = new HashMap();
        stepText.put(GENERAL_ID,
            SECTION+".general.text");
        stepText.put(IDENTITY_ID,
            SECTION+".identity.text");
        stepText.put(CONNECTIONS_ID,
            SECTION+".connections.text");
        stepText.put(SUMMARY_ID,
            SECTION+".summary.text");
        return stepText;
    }

    private static Map createInstructionsMap()
    {
        Map stepInstructions = new HashMap();
        stepInstructions.put(GENERAL_ID,
            SECTION+".general.instructions");
        stepInstructions.put(IDENTITY_ID,
            SECTION+".identity.instructions");
        stepInstructions.put(CONNECTIONS_ID,
            SECTION+".connections.instructions");
        stepInstructions.put(SUMMARY_ID,
            SECTION+".summary.instructions");
        return stepInstructions;
    }

    /**
     * Help entries are arrays of resource keys, not single strings. The summary step uses a shared
     * "general.wizard.summary.help" key instead of one under SECTION.
     */
    private static Map createHelpMap()
    {
        Map stepHelp = new HashMap();
        stepHelp.put(GENERAL_ID, new String []
             {SECTION+".general.help"});
        stepHelp.put(IDENTITY_ID, new String []
             {SECTION+".identity.help"});
        stepHelp.put(CONNECTIONS_ID,
            new String [] {SECTION+".connections.help"});
        stepHelp.put(SUMMARY_ID, new String []
              {"general.wizard.summary.help"});
        return stepHelp;
    }

    public NewProxyDataSourceWizard(
        RequestContext requestContext)
    {
        // Each constructor call builds a new WizardPageModel and new maps, so two wizard instances
        // never share step state or map objects.
        super(requestContext, new WizardPageModel(),
            createClassMap(), createNamesMap(), createTitleMap(),
            createTextMap(), createInstructionsMap(),
            createHelpMap(), createIdList());
    }


    ////////////////////////////////////////////////////////////////////////////
    // Wizard Methods
    ////////////////////////////////////////////////////////////////////////////

    /**
    * Answers the string associated with name of this GUI component.
    *
    * @return A String representing the component's name
    */
    public String getName()
    {
        return null;
    }

    public String getTitle()
    {
        return SECTION+".title";
    }

    public String getCancelPrompt(String pageId)
    {
        return null;
    }

    public boolean warnOnRevisitStep()
    {
        return false;
    }

    public boolean done(String wizardName)
    {
        return false;
    }

    public boolean gotoStep(WizardEvent wizardEvent)
    {
        return false;
    }

    /**
     * Method that get called when finish is submitted in this wizard.
     */
    public boolean finishStep(WizardEvent wizardEvent)
    {
        // Add operation
        DataSource dataSource = getActiveDataSource(getModel());
        // Null when no page has stored a data source in the model. In that case no operation
        // starts and no forward happens, yet the method still returns true.
        if (dataSource != null) {
            Set targetSet = new HashSet();

            targetSet.add(dataSource);
            // The set has just received one element, so this branch runs whenever the data source
            // is non-null.
            if (targetSet.size() > 0) {
                // Setup progress
                RequestContext requestContext = wizardEvent.getRequestContext();
                // Setup progress operation
                ViewBeanManager vbManager =
                    requestContext.getViewBeanManager();
                ProgressViewBean progressPage =
                    (ProgressViewBean) vbManager.getViewBean(
                    ProgressViewBean.class);
                // The unique suffix keeps two progress operations in the same session from
                // overwriting each other's model attribute.
                String progressModelName = "Progress Model" +
                    HtmlUtil.getUniqueValue();
                // The operation gets the wizard, localisation and session here. Its target set and
                // server are set before start() is called.
                NewProxyInstanceDataSourceOperation op =
                    new NewProxyInstanceDataSourceOperation(
                    this, getI18n(), getSession());
                op.setTargetSet(targetSet);
                // The cast requires getServer() to return a DPSServerCacheEntry; any other type
                // throws ClassCastException before the operation starts.
                op.setServer((DPSServerCacheEntry)getServer());
                op.start();
                // Set progress page data
                progressPage.setPageSessionAttribute(
                    "Model Name", progressModelName);
                // The progress page finds the operation's model only through the name stored under
                // "Model Name", so this attribute name and the page-session value must be the same
                // string.
                getSession().setAttribute(progressModelName, op.getModel());
                // Forward to Progress Page
                progressPage.forwardTo(wizardEvent.getRequestContext());
            }
        }
        return true;
    }

    public boolean cancelStep(WizardEvent wizardEvent)
    {
        return false;
    }

    public boolean isSubstep(String pageId)
    {
        return false;
    }

    public String getPlaceholderText(String pageId)
    {
        return null;
    }

    public void closeStep(WizardEvent wizardEvent)
    {
    }

    /**
     * Returns help tab status.
     *
     * @return false if help tab click is to be ignore.
     */
    public boolean helpTab(WizardEvent wizardEvent)
    {
        return true;
    }

    /**
     * Returns step tab status.
     *
     * @return false if step tab click is to be ignore.
     */
    public boolean stepTab(WizardEvent wizardEvent)
    {
        return true;
    }

    public boolean canBeStepLink(String pageId)
    {
        return false;
    }

    public String getResultsPageId(String pageId)
    {
        return null;
    }

    /**
     * Whatever is stored under ACTIVE_DATA_SOURCE must be an LdapDataSource or null; any other
     * type makes this cast throw ClassCastException.
     */
    protected LdapDataSource getActiveDataSource(
        Model model)
    {
        return (LdapDataSource) model.getValue(ACTIVE_DATA_SOURCE);
    }

}
