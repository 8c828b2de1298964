/*
 * Every per-step map the base wizard needs is keyed by step id and built from the three parallel
 * arrays below, so a step's id, resource sub-key and view class must sit at the same index. The
 * four steps share the WizardPageModel made in the constructor. finishStep is the only callback
 * that does real work: it reads the pool and its associations from that model, starts the creation
 * operation and forwards to the progress page. The progress page finds the operation's model
 * through a name stored both as a page attribute and as a session attribute. The other callbacks
 * return fixed values or do nothing.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.util.HtmlUtil;
import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSourcePool;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wizard that creates a proxy data source pool in four steps: name and data sources, load
 * balancing algorithm, weights and summary. The steps share one page model, holding the pool
 * being built (ACTIVEDATASOURCEPOOL) and the weights of its data sources (ASSOCIATIONS); Finish
 * commits them through NewProxyInstanceDataSourcePoolOperation.
 */
public class NewProxyDataSourcePoolWizard extends BaseWizardImpl
{
    /**
     * Prefix of every resource key this wizard builds, for example
     * newproxydatasourcepoolwizard.title or newproxydatasourcepoolwizard.summary.pagename.
     */
    private static final String SECTION = "newproxydatasourcepoolwizard";

    /** Step ids, in the order the steps are shown, and their resource sub-keys. */
    private static final String[] STEP_IDS = {"1", "2", "3", "4"};
    /**
     * Indexed together with STEP_IDS and STEP_CLASSES, so adding a step means adding one entry to
     * each of the three arrays at the same position.
     */
    private static final String[] STEP_KEYS =
        {"nameandsource", "loadbalancing", "loadbalancingconfig", "summary"};
    /**
     * View class shown for each step, taken by the same index as its id.
     */
    private static final Class[] STEP_CLASSES = {
        NewProxyDataSourcePoolWizardNameAndSourceView.class,
        NewProxyDataSourcePoolWizardLoadBalancingView.class,
        NewProxyDataSourcePoolWizardLoadBalancingConfigView.class,
        NewProxyDataSourcePoolWizardSummaryView.class };

    public static WizardInterface create(RequestContext requestContext)
    {
        return new NewProxyDataSourcePoolWizard(requestContext);
    }

    /** One entry per step: the step's class, or SECTION.key.suffix. */
    private static Map createMap(String suffix)
    {
        Map map = new HashMap();
        for (int i = 0; i < STEP_IDS.length; i++) {
            // With a null suffix the values are view classes; otherwise they are key strings, so
            // step "2" with suffix "title" maps to
            // newproxydatasourcepoolwizard.loadbalancing.title.
            map.put(STEP_IDS[i], (suffix == null) ? (Object)STEP_CLASSES[i]
                    : SECTION + "." + STEP_KEYS[i] + "." + suffix);
        }
        return map;
    }

    private static Map createHelpMap()
    {
        Map stepHelp = new HashMap();
        // The loop stops one short so that the summary step can use the shared key below; steps 1
        // to 3 get one-element arrays such as {newproxydatasourcepoolwizard.nameandsource.help}.
        for (int i = 0; i < STEP_IDS.length - 1; i++) {
            stepHelp.put(STEP_IDS[i],
                         new String[] {SECTION + "." + STEP_KEYS[i] + ".help"});
        }
        stepHelp.put(STEP_IDS[STEP_IDS.length - 1],
                     new String[] {"general.wizard.summary.help"});
        return stepHelp;
    }

    public NewProxyDataSourcePoolWizard(RequestContext requestContext)
    {
        // Arguments are positional: class map, page names, titles, texts, instructions, help, and
        // then the step ids that fix the order of the steps.
        super(requestContext, new WizardPageModel(), createMap(null),
              createMap("pagename"), createMap("title"), createMap("text"),
              createMap("instructions"), createHelpMap(), STEP_IDS);
    }

    public String getName()
    {
        return null;
    }

    public String getTitle()
    {
        // Returned as a resource key, not as translated text.
        return SECTION + ".title";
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
     * Commits the pool and its data source weights, showing the progress page.
     */
    public boolean finishStep(WizardEvent wizardEvent)
    {
        Model model = getModel();
        LdapDataSourcePool pool =
            (LdapDataSourcePool)model.getValue("ACTIVEDATASOURCEPOOL");
        // With no pool in the model nothing is committed, but the method still returns true.
        if (pool != null) {
            Map poolAndSources = new HashMap();
            poolAndSources.put("POOL", pool);
            List associations = (List)model.getValue("ASSOCIATIONS");
            if (associations != null) {
                // The list is copied, so the operation's list is separate from the model's list;
                // without associations the map has no SOURCES key at all.
                poolAndSources.put("SOURCES", new ArrayList(associations));
            }
            // The operation takes a set of targets; here that set always holds one map carrying
            // POOL and, when present, SOURCES.
            Set targetSet = new HashSet();
            targetSet.add(poolAndSources);

            RequestContext requestContext = wizardEvent.getRequestContext();
            ProgressViewBean progressPage = (ProgressViewBean)
                requestContext.getViewBeanManager().getViewBean(ProgressViewBean.class);
            // The progress page finds the operation's model by this name: it is stored below as
            // the page's "Model Name" attribute and as a session attribute.
            String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();
            NewProxyInstanceDataSourcePoolOperation op =
                new NewProxyInstanceDataSourcePoolOperation(this, getI18n(), getSession());
            op.setTargetSet(targetSet);
            op.setServer((DPSServerCacheEntry)getServer());
            // Started before its model is put into the session and before the forward, so the
            // progress page shows an operation that is already running.
            op.start();
            progressPage.setPageSessionAttribute("Model Name", progressModelName);
            getSession().setAttribute(progressModelName, op.getModel());
            progressPage.forwardTo(requestContext);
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

    public boolean helpTab(WizardEvent wizardEvent)
    {
        return true;
    }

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
}
