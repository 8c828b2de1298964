/*
 * Drives a branched wizard whose pages are described by nested maps: a top-level list of page
 * maps, where a page may hold named branches, each a further list of pages. When the steps are
 * set, every page is tagged with the id of the page owning its branch (its head), and branch pages
 * also get the id of the page the flow rejoins afterwards (its foot). Navigation walks this tree,
 * taking the next page from the page's own list, from a branch chosen by a condition value read
 * from the shared model, or from the recorded foot. The page accessors find a page anywhere in the
 * tree by case-insensitive id, and nextStep and previousStep hand the shared model to the current
 * page and turn returned messages into an error on the wizard event.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;
import com.sun.web.ui.model.wizard.WizardInterfaceExt;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.directory.DirContext;

/**
 * Subclasses supply the name, title, finish, cancel, done and goto behaviour; all step order comes
 * from the step list given to the constructor or to setSteps.
 */
public abstract class BaseBranchedWizardImpl extends AbstractBaseWizardImpl
        implements WizardInterface, WizardInterfaceExt {

    //wizard meta data keys
    public static final String INSTRUCTIONS_KEY = "instructions";
    public static final String ID_KEY = "id";
    /**
     * Written by setUpBranchHead into every page map: START_HEAD_ID for top-level pages, otherwise
     * the id of the page whose branch map holds the page.
     */
    public static final String BRANCH_HEAD_ID = "headid";
    /**
     * Written by markBranchFoot into branch pages only: the id of the page that follows a branch's
     * last page, or END_FOOT_ID when there is none.
     */
    public static final String BRANCH_FOOT_ID = "footid";
    /**
     * Value is a Map from a branch choice value to a List of page maps.
     */
    public static final String BRANCHES_KEY = "branches";
    /**
     * Value is the name of the model field whose current value picks the branch.
     */
    public static final String BRANCH_CONDITION_KEY = "branchcondition";
    /**
     * Value names the branch used when the model value is missing; at the end of a list it also
     * covers a value that has no matching branch.
     */
    public static final String DEFAULT_BRANCH_CHOICE_KEY = "defaultbranchcoice";

    //wizard page meta data keys
    public static final String CLASS_KEY = "class";
    /**
     * Together with CLASS_KEY, these keys must hold the types the accessors cast to: CLASS_KEY a
     * Class, HELP_KEY a String array, and the rest Strings.
     */
    public static final String TITLE_KEY = "title";
    public static final String TEXT_KEY = "text";
    public static final String HELP_KEY = "help";
    public static final String NAME_KEY = "name";


    /**
     * Head id given to top-level pages; setupBranchFoot stops climbing parent heads when it
     * reaches it.
     */
    private static final String START_HEAD_ID = "0";
    /**
     * Foot id meaning a branch rejoins no page; getNextPageFromId treats it as the end of the
     * wizard.
     */
    private static final String END_FOOT_ID = "-1";



    /**
     * Top-level list of page maps; compileMetaDataForSteps writes head and foot ids into these
     * maps in place.
     */
    private List _steps = null;
    /**
     * Shared model passed to pages in nextStep and previousStep and read for branch condition
     * values.
     */
    private Model _model = null;


    /**
     * Steps are compiled before the model is stored, and _model must be assigned before
     * populateModel runs because that method writes into it; reversing those two lines would fail
     * on a null model.
     */
    public BaseBranchedWizardImpl(RequestContext requestContext,
                                List steps, Model wizardModel) {
        super(requestContext);
        setSteps(steps);
        _model = wizardModel;
        populateModel();

    }


    /*
     * wizard properties
     */
    public abstract String getName();

    public abstract String getTitle();

    public abstract boolean finishStep(WizardEvent event);



    /*
     * (non-Javadoc)
     * @see
     * com.sun.web.ui.model.wizard.WizardInterface#nextStep(com.sun.web.ui.model
     * .wizard.WizardEvent)
     * This method call the onNextStep method on a page.
     */
    public boolean nextStep(WizardEvent wizardEvent) {
        // The step may proceed only when none of the three message sources below, tried in order,
        // yields a message.
        boolean isValid = false;

        /*
         * Error handling. Messages returned by onNextStep are joined;
         * otherwise the page's own error message is used.
         */
        String emsg = null;
        Object view = wizardEvent.getView();

        // Proxy pages validate themselves through onNextStep with the shared model; returned
        // strings are appended in order, so [a, b] becomes a, then the two characters backslash
        // and n, then b.
        if (view instanceof AbstractProxyWizardPage) {
            AbstractProxyWizardPage abPage =
                (AbstractProxyWizardPage) wizardEvent.getView();
            CCI18N i18n = ViewBeanUtils.get18N(abPage.getRequestContext());
            List errorMessages = abPage.onNextStep(i18n, getModel());
            if ((errorMessages != null) && (errorMessages.size() > 0)) {
                Iterator it = errorMessages.iterator();
                while (it.hasNext()) {
                    if (emsg == null) {
                        emsg = (String) it.next();
                    } else {
                        emsg = emsg + "\\n"
                            + (String) it.next();
                    }
                }
            } else {
                // A null or empty list falls back to the message the page already holds.
                emsg = abPage.getErrorMsg();
            }
        } else { // Legacy page, i.e., with WizardPage
            // Get error message
            WizardPage wizardPage = (WizardPage) wizardEvent.getView();
            // Any view that is not a proxy page must be a WizardPage, or the cast above throws
            // ClassCastException.
            emsg = wizardPage.getErrorMsg();
        }

        // Last source is the per-page hook, which yields null unless a subclass overrides it.
        if (emsg == null)
            emsg = getErrorMessageForPage(wizardEvent.getPageId());

        isValid = (emsg == null);

        if (!isValid) {
            // Only a failing step gets a severity and message set on the event; a passing step
            // leaves the event unchanged.
            wizardEvent.setSeverity(0);
            wizardEvent.setErrorMessage(emsg);
        }

        return isValid;
    }

    /**
     * Hook for page-level validation keyed by page id; a non-null result makes nextStep return
     * false.
     */
    public String getErrorMessageForPage(String pageId) {
        return null;
    }


    public abstract boolean done(String pageId);
    public abstract boolean cancelStep(WizardEvent event);

    /**
     * this one should be overriden
     */
    public abstract boolean gotoStep(WizardEvent event);

    /**
     * Default hooks from here on: no cancel prompt, no revisit warning, no placeholder text, tabs
     * not handled, every page allowed as a step link, and no results page.
     */
    public String getCancelPrompt(String pageId) {
        return null;
    }

    public boolean warnOnRevisitStep() {
        return false;
    }

    public String getPlaceholderText(String pageId) {
        return null;
    }

    public void closeStep(WizardEvent event) {

    }

    public boolean helpTab(WizardEvent event) {
        return false;
    }

    public boolean stepTab(WizardEvent event) {
        return false;
    }

    public boolean canBeStepLink(String pageId) {
        return true;
    }

    public String getResultsPageId(String pageId) {
        return null;
    }


   /*
    * wizard properties which are more hard coded.
    */
    public void setSteps(List steps) {
        // Compiling right after assignment means every later lookup sees head and foot ids; the
        // given list and its maps are modified, not copied, and calling setSteps again rewrites
        // those keys.
        _steps = steps;
        compileMetaDataForSteps();
    }

    public Model getModel() {
        return _model;
    }


    /**
     * Stores the directory context under DIRECTORYCONTEXT and the instance id URL-decoded as
     * UTF-8, so for example a%2Fb is stored as a/b and a plus sign becomes a space.
     */
    public void populateModel() {
        DirContext dirContext = getDirContext();
        _model.setValue("DIRECTORYCONTEXT", dirContext);
        String instanceID = getInstanceId();
        try {
            instanceID = URLDecoder.decode(instanceID, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this path is not expected; if it ran, the
            // undecoded id would still be stored below.
            ViewBeanUtils.debug("UTF-8 encoding is not supported.");
            ViewBeanUtils.debug(e);
        }
        _model.setValue(INSTANCE_ID, instanceID);
    }

    /**
     * All pages share the single wizard model.
     */
    public Model getPageModel(String pageId) {
        return getModel();
    }


    /**
     * Does not call populateModel, so a replacement model lacks the directory context and instance
     * id unless the caller adds them.
     */
    public void setModel(Model wizardModel) {
        _model = wizardModel;
    }

    public String getResourceBundle() {
        return "com.sun.web.admin.directory.dcc.resources.Resources";
    }

    /**
     * A page counts as a substep exactly when its id is absent from the top-level list, which
     * includes ids that match no page at all.
     */
    public boolean isSubstep(String pageId) {
        return isPageIdBranch(pageId);
    }

    /**
     * Each getter from here to getStepTitle finds the page anywhere in the tree by
     * case-insensitive id and returns one key from its map, or null for an unknown id.
     */
    public String getPageName(String pageId) {
        String name = null;
        Map page = getPageWithId(_steps, pageId);
        if (page != null)
            return (String) page.get(NAME_KEY);
        return name;
    }

    /**
     * The CLASS_KEY value must be a Class, or the cast throws.
     */
    public Class getPageClass(String pageId) {
        Class result = null;
        Map page = getPageWithId(_steps, pageId);
        if (page != null)
            return (Class) page.get(CLASS_KEY);
        return result;
    }

    public String getStepInstruction(String pageId) {
        String result = null;
        Map page = getPageWithId(_steps, pageId);
        if (page != null)
            return (String) page.get(INSTRUCTIONS_KEY);
        return result;
    }

    public String getStepText(String pageId) {
        String result = null;
        Map page = getPageWithId(_steps, pageId);
        if (page != null)
            return (String) page.get(TEXT_KEY);
        return result;
    }

    /**
     * HELP_KEY must hold a String array for this cast to succeed.
     */
    public String[] getStepHelp(String pageId) {
        String[] result = null;

        Map page = getPageWithId(_steps, pageId);
        if (page != null)
            return (String[]) page.get(HELP_KEY);
        return result;
    }

    public String getStepTitle(String pageId) {
        String title = null;
        Map page = getPageWithId(_steps, pageId);
        if (page != null)
            return (String) page.get(TITLE_KEY);
        return title;
    }



    /**
     * Compares with equals, so unlike the tree lookups this check is case-sensitive.
     */
    public boolean isStartPageId(String pageId) {
        if (pageId != null && _steps != null) {
            if (pageId.equals(getFirstPageId())) {
                return true;
            }
        }
        return false;

    }

    /**
     * The first top-level page is the start; an empty step list throws from get(0).
     */
    public String getFirstPageId() {
        String pageId = null;
        if (_steps != null) {
            Map page = (Map) _steps.get(0);
            return (String) page.get(ID_KEY);
        }
        return pageId;
    }

    public String getNextPageId(String pageId) {
        Map nextPage = getNextPageFromId(pageId, false);
        if (nextPage != null) {
            return (String) nextPage.get(ID_KEY);
        }
        return null;
    }


    /**
     * Follows getNextPageId from the current page until it returns null, so branch choices reflect
     * the model values at call time; e.g. with steps A, B, C where B branches on c to [B1] and c
     * is set to that branch's key, the future pages of A are B, B1, C, and the current page is
     * excluded.
     */
    public String[] getFuturePages(String currentPageId) {
        String[] futurePages = null;
        ArrayList pages = new ArrayList();
        String nextPage = getNextPageId(currentPageId);
        while (nextPage != null) {
            pages.add(nextPage);
            nextPage = getNextPageId(nextPage);
        }
        futurePages = new String[pages.size()];
        for (int i = 0; i < futurePages.length; i++) {
            futurePages[i] = (String)pages.get(i);
        }
        return futurePages;
    }

    /**
     * Maps each future page id to its step text; getFuturePages as written here returns an array,
     * never null.
     */
    public String[] getFutureSteps(String currentPageId) {
        String[] futureSteps = null;
        String[] futurePages = getFuturePages(currentPageId);
        if (futurePages != null) {
            futureSteps = new String[futurePages.length];
            for (int i = 0; i < futureSteps.length; i++) {
                futureSteps[i] = getStepText(futurePages[i]);
            }
        }

        return futureSteps;
    }


    /**
     * True whenever no next page exists, which also holds for an id found in no list.
     */
    public boolean isFinishPageId(String pageId) {
        Map nextPage = getNextPageFromId(pageId, false);
        if (nextPage == null) {
            return true;
        }
        return false;
    }

    /**
     * Any page except the first, including a null id, reports a previous page.
     */
    public boolean hasPreviousPageId(String pageId) {
        return (!isStartPageId(pageId));
    }

    /**
     * return true only if there is a page to resume
     */
    public boolean previousStep (WizardEvent wizardEvent) {
        // Stepping back from the first page is refused and the page is not notified; other pages
        // get onPreviousStep only if they are proxy pages.
        boolean isValid = !(wizardEvent.getPageId().equals(getFirstPageId()));
        if (isValid) {
            Object view = wizardEvent.getView();
            if (view instanceof AbstractProxyWizardPage) {
                AbstractProxyWizardPage abPage =
                    (AbstractProxyWizardPage) wizardEvent.getView();
                CCI18N i18n = ViewBeanUtils.get18N(abPage.getRequestContext());
                abPage.onPreviousStep(i18n, getModel());
            }
        }

        return isValid;
    }


    /**
     * Finds the list that directly holds pageId and the page's position in it, then picks the next
     * page from a branch, the same list, or the branch foot as traced below; the ignoreBranch flag
     * is not read.
     */
    public Map getNextPageFromId(String pageId, boolean ignoreBranch) {
        boolean isInBranch = isPageIdBranch(pageId);

        //get list where pageId resides.
        List pageList = getPageListForPageId(_steps, pageId);
        // -1 means not found; positions are matched by case-insensitive id.
        int currentId =  -1;

        //determine current position in list
        if (pageList != null) {

            for (int x = 0; x < pageList.size(); x++) {
                Map page = (Map) pageList.get(x);
                if ((page.get(ID_KEY) != null)
                        && ((String) page.get(ID_KEY))
                                .equalsIgnoreCase(pageId)) {
                    currentId = x;
                    break;
                }
            }

            if (currentId == -1) {
                return null;
            }

            //determine if next is valid
            if ((currentId + 1) >= pageList.size()) {


                //check to see if there are any branches on the last page.
                //If so, we'll take the default branch, or else the first
                //branch from the list.
                Map currentPage = (Map) pageList.get(currentId);
                // At the end of a list, a branching page goes to the first page of the branch
                // named by the model value; a null or unmatched value falls back to the default
                // branch, then to the first key in the branch map's iteration order.
                if ((currentPage.get(BRANCHES_KEY) != null)
                        && currentPage.get(BRANCH_CONDITION_KEY) != null) {
                    String conditionFlag =
                        (String) currentPage.get(BRANCH_CONDITION_KEY);
                    String conditionValue =
                        (String) getModel().getValue(conditionFlag);
                    String defaultBranchChoice =
                        (String) currentPage.get(DEFAULT_BRANCH_CHOICE_KEY);
                    Map branches = (Map) currentPage.get(BRANCHES_KEY);
                    if (conditionValue == null) {
                      //get default choice first to jump to branch.
                        List chosenBranch = null;
                        if (defaultBranchChoice != null) {
                          chosenBranch = (List) branches
                                  .get(defaultBranchChoice);
                        }

                        if (chosenBranch == null) {
                            //if not found then just grab first
                            Set keySet = branches.keySet();
                            if (keySet != null) {
                                Iterator iter = keySet.iterator();
                                String key = (String) iter.next();
                                chosenBranch = (List) branches.get(key);
                            }
                        }
                        return (Map) chosenBranch.get(0);
                    } else {
                        List branchList = (List)
                        branches.get(conditionValue);
                        if (branchList != null) {
                            return (Map) branchList.get(0);
                        } else {
                            List chosenBranch = null;
                            if (defaultBranchChoice != null) {
                              chosenBranch = (List) branches
                                      .get(defaultBranchChoice);
                            }

                            if (chosenBranch == null) {
                                //if not found then just grab first
                                Set keySet = branches.keySet();
                                if (keySet != null) {
                                    Iterator iter = keySet.iterator();
                                    String key = (String) iter.next();
                                    chosenBranch = (List) branches.get(key);
                                }
                            }
                            return (Map) chosenBranch.get(0);
                        }
                    }
                }

                // A last page with no usable branch: a branch page continues at its foot, so in
                // the getFuturePages example B1 goes to C; top-level last pages and a foot of
                // END_FOOT_ID give null, ending the wizard.
                if (isInBranch) {
                    String footPageId = (String) currentPage.get(BRANCH_FOOT_ID);
                    if ((footPageId != null) &&
                            (!footPageId.equals(END_FOOT_ID))) {
                        //if foot is valid then lets grab it.
                        Map footPage = getPageWithId(_steps, footPageId);
                        return footPage;
                    }
                }
                return null;
            }

            //check to see if there are any branches
            Map currentPage = (Map) pageList.get(currentId);
            // Mid-list, the model value picks a branch and a null value uses the default choice;
            // any choice without a branch list continues with the next page of this list, e.g. c
            // unset and no default sends B to C.
            if ((currentPage.get(BRANCHES_KEY) != null)
                    && currentPage.get(BRANCH_CONDITION_KEY) != null) {
                String conditionFlag =
                    (String) currentPage.get(BRANCH_CONDITION_KEY);
                String defaultBranchChoice =
                    (String) currentPage.get(DEFAULT_BRANCH_CHOICE_KEY);
                String conditionValue =
                    (String) getModel().getValue(conditionFlag);
                if ((conditionValue == null) && (defaultBranchChoice == null)) {
                    //if there are no branches for null then just go to next
                    //in primary branch
                    return (Map) pageList.get(currentId + 1);
                } else if ((conditionValue == null)
                        && (defaultBranchChoice != null)) {
                    // try to use default choice.
                    Map branches = (Map) currentPage.get(BRANCHES_KEY);
                    List branchList = (List)
                    branches.get(defaultBranchChoice);
                    if (branchList != null) {
                        return (Map) branchList.get(0);
                    } else {
                        //no branches for default choice. So go to primary
                        //branch
                        return (Map) pageList.get(currentId + 1);
                    }
                } else {
                    Map branches = (Map) currentPage.get(BRANCHES_KEY);
                    List branchList = (List)
                    branches.get(conditionValue);
                    if (branchList != null) {
                        return (Map) branchList.get(0);
                    } else {
                        //no branches for this value. So go to primary branch
                        return (Map) pageList.get(currentId + 1);
                    }
                }
            }
            //Just go to page as if we did not branch
            Map nextPage = (Map) pageList.get(currentId + 1);
            return nextPage;

        }
        return null;
    }



    /**
     * Scans only the top-level list, so any id not there, whether in a branch or unknown, counts
     * as a branch page.
     */
    private boolean isPageIdBranch(String pageId) {
        boolean isBranch = false;
        boolean found = false;

        if (_steps != null) {
            Iterator iterator = _steps.iterator();
            while (iterator.hasNext()) {
                Map currentPage = (Map) iterator.next();
                if (currentPage.get(ID_KEY) != null
                        && ((String) currentPage.get(ID_KEY))
                                .equalsIgnoreCase(pageId)) {
                    found = true;
                    break;
                }
            }
        }
        if (!found)
            isBranch = true;

        return isBranch;
    }



    /**
     * Depth-first search for the list whose direct element has the id: each page is checked before
     * its branches, which are searched in the map's key order, so with duplicate ids the first
     * match in that order wins.
     */
    private List getPageListForPageId(List pages, String pageId) {
        Iterator iterator = pages.iterator();
        while (iterator.hasNext()) {
            Map currentPage = (Map) iterator.next();
            if (currentPage != null && currentPage.get(ID_KEY) != null) {
                //Check this page for match.
                if (((String) currentPage.get(ID_KEY))
                        .equalsIgnoreCase(pageId)) {
                    return pages;
                }
                //check children of current page
                if (currentPage.get(BRANCHES_KEY) != null) {
                    Map m = (Map) currentPage.get(BRANCHES_KEY);
                    //if branches are valid
                    if (m != null) {
                        Iterator iterator1 = m.keySet().iterator();
                        while (iterator1.hasNext()) {
                            String id = (String) iterator1.next();
                            List l = (List) m.get(id);
                            //we need to search this list for a possible match.
                            List suggestedList = getPageListForPageId(l, pageId);
                            if (suggestedList != null) {
                                return suggestedList;
                            }
                        }
                    }

                }
            }
        }
        return null;
    }

    /**
     * Returns the head id recorded by setUpBranchHead, or null for an unknown page.
     */
    private String getPageIdForHeadOfBranch(String pageId) {
        Map page = getPageWithId(_steps, pageId);
        if (page != null) {
            return (String) page.get(BRANCH_HEAD_ID);
        }
        return null;
    }

    /**
     * Same depth-first, case-insensitive traversal as getPageListForPageId, but returns the
     * matching page map itself; null entries and pages without an id are skipped.
     */
    private Map getPageWithId(List pages, String pageId) {
        Map page = null;
        if (_steps != null) {
            Iterator iterator = pages.iterator();
            while (iterator.hasNext()) {
                Map currentPage = (Map) iterator.next();
                if (currentPage != null && currentPage.get(ID_KEY) != null) {
                    // Check this page for match.
                    if (((String) currentPage.get(ID_KEY))
                            .equalsIgnoreCase(pageId)) {
                        return currentPage;
                    }
                    // check children of current page
                    if (currentPage.get(BRANCHES_KEY) != null) {
                        Map m = (Map) currentPage.get(BRANCHES_KEY);
                        // if branches are valid
                        if (m != null) {
                            Iterator iterator1 = m.keySet().iterator();
                            while (iterator1.hasNext()) {
                                String id = (String) iterator1.next();
                                List l = (List) m.get(id);
                                // we need to search this list for a possible
                                // match.
                                Map suggestedPage =
                                    getPageWithId(l, pageId);
                                if (suggestedPage != null) {
                                    return suggestedPage;
                                }
                            }
                        }

                    }
                }
            }
        }
        return page;
    }



    /*
     * Pull out foot and head information for the pages.
     */
    private void compileMetaDataForSteps() {
        // Heads must be set first because setupBranchFoot reads BRANCH_HEAD_ID from every page and
        // calls equals on it, which would fail on a missing head.
        setUpBranchHead(_steps, START_HEAD_ID);

        setupBranchFoot(_steps);
    }


    /**
     * Tags every page in the list with headId, then recurses into each branch with the owning
     * page's id as the new head, so pages in nested branches point at their nearest branching
     * parent.
     */
    private void setUpBranchHead(List pages, String headId) {
        if (pages != null) {
            Iterator iterator = pages.iterator();
            while (iterator.hasNext()) {
                Map map = (Map) iterator.next();
                map.put(BRANCH_HEAD_ID, headId);
                if (map.get(BRANCHES_KEY) != null) {
                    //need to do our branches before we move to next in primary.
                    Map branches = (Map) map.get(BRANCHES_KEY);

                    Set branchNameSet = branches.keySet();
                    Iterator iterator1 = branchNameSet.iterator();
                    while (iterator1.hasNext()) {
                        String key = (String) iterator1.next();
                        List branch = (List) branches.get(key);

                        setUpBranchHead(branch, (String) map.get(ID_KEY));
                    }

                }
            }
        }

    }


    /*
     * Recursive method that will look through the entire tree and find the
     * rejoin along the way.
     */
    private void setupBranchFoot(List pages) {
        // Lists without a branching page are skipped because feet are written only into branches;
        // their pages already got a foot from the parent call.
        if (pages != null) {
            if (hasBranches(pages)) {
                Iterator iterator = pages.iterator();
                while (iterator.hasNext()) {
                    Map map = (Map) iterator.next();
                    // The rejoin point for a page's branches is the page after it in the same
                    // list.
                    String nextIdInList = getNextIdInList(pages, (String) map
                            .get(ID_KEY));
                    String headPageId = (String) map.get(
                            BRANCH_HEAD_ID);
                    // For the last page of a branch list, climb through head pages until an
                    // ancestor has a follower; e.g. with top list [A, B, C], B branching to [B1,
                    // B2] and B2 branching to [X], B2 has no follower but its head B is followed
                    // by C, so X gets foot C.
                    while (nextIdInList == null
                            && !headPageId.equals(START_HEAD_ID)) {
                        //keep getting parent head pages until we find the next
                        //location in the pages list or we do not get one
                        //before the parent.
                        Map headPage = getPageWithId(_steps, headPageId);
                        List headList = getPageListForPageId(_steps,
                                (String) headPage.get(ID_KEY));
                        nextIdInList = getNextIdInList(headList, (String)
                                headPage.get(ID_KEY));
                        headPageId =
                            (String)
                                headPage.get(
                                        BRANCH_HEAD_ID);

                    }

                    // Reaching the top level with no follower means these branches rejoin no page.
                    if (nextIdInList == null) {
                        nextIdInList = END_FOOT_ID;
                    }

                    if (map != null && map.get(BRANCHES_KEY) != null) {
                        //mark foots for all the sub branches.
                        List subBranches = getSubBranches(map);
                        if (subBranches != null) {
                            Iterator iterator1 = subBranches.iterator();
                            while (iterator1.hasNext()) {
                                List subBranch = (List) iterator1.next();
                                // Each branch list gets this foot before recursing, and the
                                // recursion then sets feet only for branches nested deeper inside
                                // it.
                                markBranchFoot(subBranch, nextIdInList);
                                //setupBranchFoot of the subBranch
                                setupBranchFoot(subBranch);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Overwrites the foot on each direct page of one branch list; pages of nested branches are
     * left to later recursion.
     */
    private void markBranchFoot(List pages, String footPageId) {
        if (pages != null) {
            Iterator iterator = pages.iterator();
            while (iterator.hasNext()) {
                Map map = (Map) iterator.next();
                map.put(BRANCH_FOOT_ID, footPageId);
            }
        }
    }

    /**
     * Collects each non-null branch list in key order; the page must hold a branch map, or keySet
     * is called on null.
     */
    private List getSubBranches(Map page) {
        ArrayList branches = new ArrayList();
        Map branch = (Map) page.get(BRANCHES_KEY);
        Set branchNameSet = branch.keySet();
        if (branchNameSet != null) {
            Iterator iterator1 = branchNameSet.iterator();
            while (iterator1.hasNext()) {
                String key = (String) iterator1.next();
                List branchList = (List) branch.get(key);
                if (branchList != null) {
                    branches.add(branchList);
                }
            }
        }
        return branches;
    }


    /**
     * Returns the id of the page after currentId in this list only, or null when the id is absent
     * or last; matching is case-insensitive.
     */
    private String getNextIdInList(List pages, String currentId) {
        if (pages != null) {
            for (int x = 0; x < pages.size(); x++) {
                Map map = (Map) pages.get(x);
                if (((map != null) && (map.get(ID_KEY) != null))
                        && (((String) map.get(ID_KEY))).equalsIgnoreCase(
                                currentId)) {
                        if ((x + 1) < pages.size()) {
                            Map next = (Map) pages.get(x + 1);
                            return (String) next.get(ID_KEY);
                        }
                }
            }
        }
        return null;
    }

    /*
     * Will check to see if any branching pages are in the list.
     */
    private boolean hasBranches(List pages) {
        // True as soon as one page in the list holds a branch map.
        if (pages != null) {
            Iterator iterator = pages.iterator();
            while (iterator.hasNext()) {
                Map map = (Map) iterator.next();
                if (map != null && map.get(BRANCHES_KEY) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks only the direct elements of the list, not their branches, by case-insensitive id.
     */
    private boolean isInList(List pages, String pageId) {
        if (pageId != null && pages != null) {
            Iterator iterator = pages.iterator();
            while (iterator.hasNext()) {
                Map currentPage = (Map) iterator.next();
                if (currentPage != null && currentPage.get(ID_KEY) != null
                        && ((String) currentPage.get(ID_KEY))
                                .equalsIgnoreCase(pageId)) {
                    return true;
                }
            }
        }
        return false;
    }

}
