/*
 * Builds the host-search step of the container wizard and turns its filter fields into a list of
 * matching hosts. Child views are made lazily by createChild, which fills the OS and platform
 * menus from the SCMService held in the wizard model under "_scmservice". getErrorMsg reads the
 * submitted filters, validates the three numeric ones, calls searchHosts, and may narrow the hits
 * using the "_contextObject" wizard value. The surviving hosts are stored in the model as
 * "_hostLists" for a later step. It returns an error key on failure and null on success.
 */
package com.sun.web.admin.scm.wizard;

import com.meltatra.jato.Log;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.manager.SCMHost;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.Vector;

public class SCMHostSearchWizardPageView extends RequestHandlingViewBase
        implements CCWizardPage, SCMConsoleConstant, SCMWizardPageInterface
{
    public static final String PAGE_NAME="SCMHostSearchWizardPageView";
    public static String STEP = "container.wizard.step.hostSearch";
    public static String PAGETITLE = STEP;
    /**
     * Derived from STEP, so this key is "container.wizard.step.hostSearch.instruction".
     */
    public static String INSTRUCTION = STEP+".instruction";
    public static String HELP = "wh.ccw.host.search";
    public static String CHILD_NAMELABEL="nameLabel";
    public static String CHILD_NAME="nameValue";
    public static String CHILD_OSLABEL="osLabel";
    public static String CHILD_OSLIST="osList";
    public static String CHILD_PLABEL="platformLabel";
    public static String CHILD_PLIST="platFormList";
    public static String CHILD_CPULABEL="cpuLabel";
    public static String CHILD_CPU="cpuValue";
    public static String CHILD_MEMLABEL="memLabel";
    public static String CHILD_MEM="memValue";
    public static String CHILD_CLOCKLABEL="clockLabel";
    public static String CHILD_CLOCK="clockValue";

    /**
     * Serves two roles: the menus show it as the label when nothing is chosen, and getErrorMsg
     * treats that same text as "no filter".
     */
    final String ALL = "ALL";

    public SCMHostSearchWizardPageView(View parent, Model model) {
        this(parent,model,PAGE_NAME);
    }

    public SCMHostSearchWizardPageView(View parent, Model model, String name) {
        super(parent,name);
        setDefaultModel(model);
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_NAMELABEL, CCLabel.class);
        registerChild(CHILD_NAME, CCTextField.class);
        registerChild(CHILD_OSLABEL, CCLabel.class);
        registerChild(CHILD_OSLIST, CCDropDownMenu.class);
        registerChild(CHILD_PLABEL, CCLabel.class);
        registerChild(CHILD_PLIST, CCDropDownMenu.class);
        registerChild(CHILD_CPULABEL, CCLabel.class);
        registerChild(CHILD_CPU, CCTextField.class);
        registerChild(CHILD_MEMLABEL, CCLabel.class);
        registerChild(CHILD_MEM, CCTextField.class);
        registerChild(CHILD_CLOCKLABEL, CCLabel.class);
        registerChild(CHILD_CLOCK, CCTextField.class);
    }

    /**
     * Children are chosen by name pattern, and the order of the tests matters. Any name containing
     * "Label" becomes a label first; the two menus are matched exactly; anything else containing
     * "Value" becomes a text field. For example, "cpuValue" has no "Label" and is not a menu name,
     * so it becomes a CCTextField. An unknown name throws.
     */
    protected View createChild(String name) {
        SCMContainerWizardModel model = (SCMContainerWizardModel)getDefaultModel();
        SCMService scmService = (SCMService) model.getWizardValue("_scmservice");
        if (name.indexOf("Label") >= 0)
            return new CCLabel(this,name,null);
        else if (name.equals(CHILD_OSLIST)) {
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            String[] osList=null;
            // A failed or null lookup leaves the menu with no options and without the ALL label;
            // page creation does not fail.
            try {
                osList = scmService.getVersions();
            }
            catch (Exception ex){}
            if (osList!=null) {
                child.setOptions(new OptionList(osList, osList));
                child.setLabelForNoneSelected(ALL);
            }
            return child;
        }
        else if (name.equals(CHILD_PLIST)) {
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            String[] platformList=null;
            try {
                platformList = scmService.getPlatforms();
            }
            catch (Exception ex){}
            if (platformList!=null) {
                child.setOptions(new OptionList(platformList, platformList));
                child.setLabelForNoneSelected(ALL);
            }
            return child;
        }
        else if (name.indexOf("Value") >= 0)
            return new CCTextField(this,name,null);
        else {
            throw new IllegalArgumentException("Invalid child name ["+name+"]");
        }
    }

    public String getPageletUrl() {
        return "/jsp/wizard/SCMHostSearchWizardPage.jsp";
    }

    public String getErrorMsg() {
        String name = (String)getDisplayFieldValue(CHILD_NAME);
        if (name !=null)
            name=name.trim();
        // A null menu value or the "ALL" label means no filter.
        String os = (String)getDisplayFieldValue(CHILD_OSLIST);
        if (os != null && os.equals(ALL))
            os=null;
        String platform = (String)getDisplayFieldValue(CHILD_PLIST);
        if (platform != null && platform.equals(ALL))
            platform=null;
        // An empty or blank field leaves 0, which is passed to searchHosts. The text is parsed
        // untrimmed, so " 4" is rejected while "4" gives 4. The fields are checked in the order
        // cpu, mem, clock, so only the first bad one is reported.
        int cpu = 0;
        String cpuText = (String)getDisplayFieldValue(CHILD_CPU);
        if (cpuText !=null && !cpuText.trim().equals("")) {
            try {
                cpu = Integer.parseInt(cpuText);
            }
            catch (Exception ex) {
                return "error.cpuFormat";
            }
        }
        int mem = 0;
        String memText = (String)getDisplayFieldValue(CHILD_MEM);
        if (memText !=null && !memText.trim().equals("")) {
            try {
                mem = Integer.parseInt(memText);
            }
            catch (Exception ex) {
                return "error.memFormat";
            }
        }
        int clock = 0;
        String clockText = (String)getDisplayFieldValue(CHILD_CLOCK);
        if (clockText !=null && !clockText.trim().equals("")) {
            try {
                clock = Integer.parseInt(clockText);
            }
            catch (Exception ex) {
                return "error.clockFormat";
            }
        }

        SCMContainerWizardModel model = (SCMContainerWizardModel)getDefaultModel();
        SCMService scmService =(SCMService)model.getWizardValue("_scmservice");
        SCMHost[] results = null;
        try {
            // Runs the search with the trimmed name and the possibly null menu filters. An empty
            // or null result is reported as an error rather than stored.
            results = scmService.searchHosts(name, os, platform, cpu, mem, clock);
            if (results==null || results.length==0)
                return "error.searchHost";
            Object context = model.getWizardValue("_contextObject");
            // drop hosts that already hold a container of this node
            if (context !=null &&
                    SCMUtil.mapContextType(context)==2) {
                try {
                    long folderID = ((SCMTreeNode)context).getID();
                    // Hosts from both getContainers calls, with the flag true and false, go into
                    // one exclusion list.
                    SCMContainer[] containers1 = scmService.getContainers(folderID, true);
                    SCMContainer[] containers2 = scmService.getContainers(folderID, false);
                    Vector tmp = new Vector();
                    Vector v = new Vector();
                    if (containers1 != null) {
                        for (int i=0; i<containers1.length; i++)
                            v.add(containers1[i].getHostName());
                    }
                    if (containers2 != null) {
                        for (int i=0; i<containers2.length; i++)
                            v.add(containers2[i].getHostName());
                    }
                    // Vector.contains compares names with equals. For example, hits h1, h2, h3
                    // with a container on h2 leave h1 and h3; if every hit is excluded, the search
                    // counts as failed.
                    for (int i=0; i<results.length; i++) {
                        if (!v.contains(results[i].getHostName()))
                            tmp.add(results[i]);
                    }
                    if (tmp.size()==0)
                        return "error.searchHost";
                    results = new SCMHost[tmp.size()];
                    // toArray fills the presized array, so the result type stays SCMHost[] for the
                    // cast.
                    results = (SCMHost[])tmp.toArray(results);
                }
                catch (Exception ex) {
                }
            }

            // Later steps read the host list from "_hostLists". The array is unfiltered when there
            // is no matching context.
            model.setValue("_hostLists", results);
        }
        catch (Exception ex) {
            // This covers exceptions from searchHosts and from storing the result; any such
            // failure is logged and reported as a search error.
            Log.log("SearchHost error: "+SCMUtil.stackTrace2String(ex));
            return "error.searchHost";
        }
        return null;
    }

}
