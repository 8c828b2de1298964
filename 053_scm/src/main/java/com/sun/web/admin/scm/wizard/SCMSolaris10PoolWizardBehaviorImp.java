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
     *  Returns a handle to the Page Views used in this wizard.
     *
     *  @return  Class[] 
     */    
    public Class[] getPageClasses(){
        // Positions must match getPages: 0 overview, 1 project type, 2 user, 3 group, 4 process, 5
        // zone list, 6 reservation, 7 name entry, 8 summary.
        return new Class[] {
	    SCMOverViewWizardPageView.class,
	    SCMProjectTypeWizardPageView.class,
	    SCMUserProjectWizardPageView.class,
	    SCMGroupProjectWizardPageView.class,
	    SCMProcessProjectWizardPageView.class,
	    SCMZoneListWizardPageView.class,
	    SCMReservationWizardPageView.class,
	    SCMTempCreateWizardPageView.class,
	    SCMContainerSummaryPageView.class                
	};        
    }

}
