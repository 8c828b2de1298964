package com.sun.web.admin.scm.wizard;

/**
 * Pool-creation wizard behavior. It overrides only the page layout and page view classes;
 * everything else comes from SCMPoolWizardBehaviorImp.
 */
class SCMSolaris10PoolWizardBehaviorImp  extends SCMPoolWizardBehaviorImp 
{
    /**
     *  Returns a zero based array of ints for the pages that are
     *  used by this wizard.
     *
     *  @return  int[] (pages)
     */
    public int[] getPages(){
        // Page indexes run 0 through 8, nine pages in all. Each index selects the entry at the
        // same position in getPageClasses, so both lists must stay the same length and order.
        int[] pages = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
        return pages;
    }

    /**
     *  Returns last page number used in this wizard.
     *  
     *  @return int last page number used in Wizard.
     */
    public int getLastPage(){
        // This must equal the highest index in getPages; page 8 is the container summary view.
        return 8;
    }

    /**
     *  Returns a two-dimensional array describing the
     *  next pages for a page at an index.
     *
     *  @return  int [][] (index of last page = no nextPages)
     */
    public int[][] getNextPages(){
        // Row i lists the pages reachable from page i. Page 1 branches to 2, 3 or 4, and all three
        // rejoin at 5. Page 8 has no row because it is the last page.
        int[][] nextPages = { { 1 },
			      { 2, 3, 4 }, 
			      { 5 }, { 5 }, { 5, }, 
			      { 6 }, { 7 }, { 8 } };
        return nextPages;
    }

    /**
     *  Returns a two-dimensional array describing the
     *  future pages for a page at an index.
     *
     *  @return  int [][] (first page = no futurePages)
     */
    public int[][] getFuturePages(){
        // Row i lists the pages still ahead of page i along one path. It includes only 2 of the
        // branch pages 2, 3 and 4, so from page 0 the list is 1, 2, 5, 6, 7, 8 rather than every
        // page.
        int[][] futurePages = { { 1, 2, 5, 6, 7, 8 }, 
				{ 2, 5, 6, 7, 8 }, { 5, 6, 7, 8 }, 
				{ 5, 6, 7, 8 }, { 5, 6, 7, 8 }, 
				{ 6, 7, 8 }, { 7, 8 }, { 8 } };
        return futurePages;
    }


    /**
     * These fields cache the loaded page view classes so each one is looked up by name only once.
     * Each starts as null until getPageClasses first runs.
     */
    static Class scmOverViewWizardPageViewClass;
    static Class scmProjectTypeWizardPageViewClass;
    static Class scmUserProjectWizardPageViewClass;
    static Class scmGroupProjectWizardPageViewClass;
    static Class scmProcessProjectWizardPageViewClass; 
    static Class scmZoneListWizardPageViewClass; 
    static Class scmReservationWizardPageViewClass;
    static Class scmTempCreateWizardPageViewClass;
    static Class scmContainerSummaryPageViewClass;
    /**
     *  Returns a handle to the Page Views used in this wizard.
     *
     *  @return  Class[] 
     */    
    public Class[] getPageClasses(){
        // Positions must match getPages: 0 overview, 1 project type, 2 user, 3 group, 4 process, 5
        // zone list, 6 reservation, 7 name entry, 8 summary. Each class is loaded on first use and
        // cached in its static field.
        return new Class[] {
	    scmOverViewWizardPageViewClass ==
	    null?(scmOverViewWizardPageViewClass = classForName("com.sun.web.admin.scm.wizard.SCMOverViewWizardPageView" )):scmOverViewWizardPageViewClass,
	    scmProjectTypeWizardPageViewClass == null?(scmProjectTypeWizardPageViewClass = classForName("com.sun.web.admin.scm.wizard.SCMProjectTypeWizardPageView")):scmProjectTypeWizardPageViewClass,
	    scmUserProjectWizardPageViewClass ==
	    null?(scmUserProjectWizardPageViewClass = classForName("com.sun.web.admin.scm.wizard.SCMUserProjectWizardPageView" )):scmUserProjectWizardPageViewClass,
	    scmGroupProjectWizardPageViewClass ==
	    null?(scmGroupProjectWizardPageViewClass = classForName("com.sun.web.admin.scm.wizard.SCMGroupProjectWizardPageView" )):scmGroupProjectWizardPageViewClass,
	    scmProcessProjectWizardPageViewClass == null?(scmProcessProjectWizardPageViewClass = classForName("com.sun.web.admin.scm.wizard.SCMProcessProjectWizardPageView")):scmProcessProjectWizardPageViewClass,
	    scmZoneListWizardPageViewClass ==
	    null?(scmZoneListWizardPageViewClass = classForName("com.sun.web.admin.scm.wizard.SCMZoneListWizardPageView" )):scmZoneListWizardPageViewClass,
	    scmReservationWizardPageViewClass == null?(scmReservationWizardPageViewClass = classForName("com.sun.web.admin.scm.wizard.SCMReservationWizardPageView" )):scmReservationWizardPageViewClass,
	    scmTempCreateWizardPageViewClass == null?(scmTempCreateWizardPageViewClass = classForName("com.sun.web.admin.scm.wizard.SCMTempCreateWizardPageView" )):scmTempCreateWizardPageViewClass,
	    scmContainerSummaryPageViewClass == null?(scmContainerSummaryPageViewClass = classForName("com.sun.web.admin.scm.wizard.SCMContainerSummaryPageView")):scmContainerSummaryPageViewClass                
	};        
    }

    /**
     * Loads a class by its fully qualified name.
     */
    static Class classForName(String paramString)
    {
        try
        {
            return Class.forName(paramString);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // Turns a checked lookup failure into an Error, so a missing page view class stops the
            // wizard instead of leaving a null entry in the array.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

}
