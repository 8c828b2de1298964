/*
 * Runs the add-Directory-Server wizard over page IDs "1" to "4": connection, an optional
 * certificate page, additional settings, and summary. Page 2 is a substep reached only when page
 * 1's model holds a "Cert exception". Otherwise navigation goes from 1 straight to 3, and page 1
 * never lists page 2 ahead. The create*Map methods key views and i18n keys by these same IDs, so
 * renumbering a page means changing all of them.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.sun.directory.nquick.DSMBean;
import com.sun.directory.nquick.NquickCertificateException;
import com.sun.directory.nquick.ServerMBean;
import com.sun.web.ui.model.wizard.WizardInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * This wizard adds a Directory Server to the topology.
 */
public class NewDirectoryServerWizard extends NewServerWizard {
    /** 
     * Constructor function
     */
    public NewDirectoryServerWizard(RequestContext requestContext) {
        super(requestContext);
    }

    /** 
     * Creates an instance of this class.
     */
    public static WizardInterface create(RequestContext requestContext) {
        NewServerWizard wiz = new NewDirectoryServerWizard(requestContext);
        return wiz;
    }

    protected String getSection() {
        return "newserverwizard";
    }

    /**
     * A non-null "Cert exception" on page 1 leads to the certificate page; without one, page 2 is
     * skipped. Other pages follow the inherited order.
     */
    public String getNextPageId(String pageId) {
        String nextPageId = null;
        if (pageId.equals("1")) {
            if (getPageModel(pageId).getValue("Cert exception") != null) {
                nextPageId = "2";
            } else {
                nextPageId = "3";
            }
        } else {
            nextPageId = super.getNextPageId(pageId);
        }
        return nextPageId;
    }

    /**
     * Removes "2" while on page 1, matching getNextPageId, which may skip it. A null list is
     * returned as is.
     */
    public String[] getFuturePages(String currentPageId) {
        String[] futurePages = super.getFuturePages(currentPageId);
        if (futurePages != null) {
            ArrayList pages = new ArrayList(Arrays.asList(
                                        super.getFuturePages(currentPageId)));
            if ("1".equals(currentPageId)) {
                pages.remove("2");
            }
            futurePages = (String[])pages.toArray(new String[pages.size()]);
        }
        return futurePages;
    }

    public boolean isSubstep(String pageId) {
        boolean substep;
        if (pageId.equals("2")) {
            substep = true;
        } else {
            substep = super.isSubstep(pageId);
        }
        return substep;
    }

    List createIdList() {
        List stepId = new ArrayList(4);
        stepId.add("1");
        stepId.add("2");
        stepId.add("3");
        stepId.add("4");
        return stepId;
    }

    /**
     * Page 2 reuses the server-registration certificate view; page 3 is the DS-specific settings
     * view.
     */
    Map createClassMap() {
        Map stepClass = new HashMap(4);
        stepClass.put("1", NewServerWizardPage1View.class);
        stepClass.put("3", NewDirectoryServerWizardAdditionalSettingsView.class);
        stepClass.put("4", NewServerWizardPage3View.class);

        /*  step 2 */
        stepClass.put("2", RegisterServerCertificateView.class);
        return stepClass;
    }

    /**
     * Key suffixes count visible steps, not page IDs: page "3" maps to "newserverwizard.title2"
     * and "4" to "newserverwizard.title3", while page 2 uses "registerserver.certificate" keys.
     * The text, instructions and help maps follow the same pattern.
     */
    Map createTitleMap() {
        Map stepTitle = new HashMap(4);
        String section = getSection();
        stepTitle.put("1", section + ".title1");
        stepTitle.put("3", section + ".title2");
        stepTitle.put("4", section + ".title3");

        /*  step 2 */
        stepTitle.put("2", "registerserver.certificate.title");
        return stepTitle;
    }

    Map createTextMap() {
        Map stepText = new HashMap(4);
        String section = getSection();
        stepText.put("1", section + ".step1");
        stepText.put("3", section + ".step2");
        stepText.put("4", section + ".step3");

        /*  step 2 */
        stepText.put("2", "registerserver.certificate.step");
        return stepText;
    }

    /**
     * Unlike its other page-2 keys, the instructions key is built on the section, giving
     * "newserverwizard.certificate.instructions".
     */
    Map createInstructionsMap() {
        Map stepInstructions = new HashMap(4);
        String section = getSection();
        stepInstructions.put("1", section + ".instructions1");
        stepInstructions.put("3", section + ".instructions2");
        stepInstructions.put("4", section + ".instructions3");

        /*  step 2 */
        stepInstructions.put("2", section + ".certificate.instructions");
        return stepInstructions;
    }

    Map createHelpMap() {
        Map stepHelp = new HashMap(4);
        String section = getSection();
        stepHelp.put("1", new String[] {section + ".help1"});
        stepHelp.put("3", new String[] {section + ".help2"});
        stepHelp.put("4", new String[] {"general.wizard.summary.help"});

        /*  step 2 */
        stepHelp.put("2", new String[] {"registerserver.certificate.help"});
        return stepHelp;
    }

    boolean isMainPageId(String id) {
        return "1".equals(id);
    }

    boolean isCertificatePageId(String id) {
        return "2".equals(id);
    }

    /**
     * Any page other than 1 or 2 returns null.
     */
    protected String getErrorMessageForPage(String pageId) {
        String msg = null;
        if ("1".equals(pageId)) {
            msg = getAgentErrorMessage();
        } else if ("2".equals(pageId)) {
            msg = getCertificateErrorMessage();
        }
        return msg;
    }

    /**
     * Only page 1 gets labels, and its view must be a NewServerWizardPage1View. A message equal to
     * the agent-connection error flags the agent port label. Any other message flags the user ID
     * and password labels.
     */
    protected void setErrorLabels(WizardPage view, String pageId,
                                                        String errorMsg) {
        if ("1".equals(pageId)) {
            if (errorMsg.equals(getErrorMessageConnectingToAgent())) {
                ((NewServerWizardPage1View)view).setShowLabelError(
                                                "CacaoPortLabel", true);
            } else {
                ((NewServerWizardPage1View)view).setShowLabelError(
                                                "Page1LabelUserId", true);
                ((NewServerWizardPage1View)view).setShowLabelError(
                                                "Page1LabelUserPwd", true);
            }
        }
    }

    NewServerOperation createNewServerOperation() {
        return new NewDirectoryServerOperation();
    }

    /**
     * Gets a DS MBean from the shared pool for the wizard's host and agent port, using the system
     * user and password. Certificate, security and I/O failures reach the caller.
     */
    protected ServerMBean connectToAgent()
                throws NquickCertificateException,
                SecurityException, IOException {
        String host = getHostName();
        int port = getAgentPort();
        String uid = getSystemAuthName() ;
        String password = getSystemAuthPwd() ;
        DSMBean dsMBean = getNquickPool().getDSMBean(
                                                host,
                                                port,
                                                false,
                                                uid,
                                                password);
        return dsMBean;
    }

    protected String getDefaultManagerDn() {
        return "cn=Directory Manager";
    }

    protected boolean isDS() {
        return true;
    }

}
